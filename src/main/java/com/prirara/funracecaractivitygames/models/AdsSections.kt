package com.prirara.funracecaractivitygames.models

import com.google.gson.annotations.SerializedName

/** Interstitial settings of the Matching, Blanks and Html screens in the ads config. */
data class Matching(
    @SerializedName("nextButton") var nextButton: Boolean?,
    @SerializedName("nextButtonProbablity") var nextButtonProbablity: Float?
)

/**
 * Same shape as Matching. Missing keys leave the fields null.
 */
data class Blanks(
    @SerializedName("nextButton") var nextButton: Boolean?,
    @SerializedName("nextButtonProbablity") var nextButtonProbablity: Float?
)

/**
 * The JSON keys must match the SerializedName spelling; renaming a property keeps its key.
 */
data class Html(
    @SerializedName("content") var content: Boolean?,
    @SerializedName("contentProbablity") var contentProbablity: Float?
)
