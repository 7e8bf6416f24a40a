/*
 * Describes one quiz, parsed by Gson and passed as Serializable; arguments left out default to
 * empty strings, a zero id and a new QuizQAScreen.
 */
package com.prirara.funracecaractivitygames.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class QuizCategory(
    @SerializedName("lockedGroupId")
    var lockedGroupId: String? = "",
    @SerializedName("questions")
    val questions: String? = "",
    @SerializedName("quizDesc")
    val quizDesc: String? = "",
    @SerializedName("quizIcon")
    val quizIcon: String? = "",
    @SerializedName("quizId")
    val quizId: Int? = 0,
    @SerializedName("quizName")
    val quizName: String? = "",
    @SerializedName("quizQAScreen")
    val quizQAScreen: QuizQAScreen? = QuizQAScreen()
):Serializable{
    /**
     * Transient excludes appAd from Java serialization and from Gson's default parsing, so it
     * stays null until set in code.
     */
    @Transient
     var appAd: AppAd?=null
}
