package com.prirara.funracecaractivitygames.models

import com.google.gson.annotations.SerializedName

/**
 * A fill-in-the-blank question. keyboardType "lowercase" gives a-z keys, anything else A-Z.
 */
data class FillInTheBlankModel(
    @SerializedName("keyboardType") val keyboardType: String = "uppercase",
    @SerializedName("questionStyle") val questionStyle: TextStyle = TextStyle(),
    @SerializedName("blank") val blank: Blank = Blank(),
    @SerializedName("question") val question: String? = null,
    @SerializedName("image") val image: String? = null
)

/**
 * missingText holds the answer words with "_" per letter to fill; letters holds the solution
 * letters in order. The other fields are filled while the question is shown.
 */
data class Blank(
    @SerializedName("style") val style: TextStyle = TextStyle(),
    @SerializedName("missingText") val missingText: String = "",
    @SerializedName("letters") val letters: List<String> = emptyList()
) {
    /**
     * These are not constructor parameters, so equals, hashCode and copy ignore them. A copy
     * starts them fresh.
     */
    var blankIndices: HashMap<Int, Int>? = null
    var blankPosition: Int = 0
    var charactersPopulated: Int = 0
    /**
     * Null until the question is shown.
     */
    var blankInputs: ArrayList<String>? = null
}
