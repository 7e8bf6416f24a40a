/*
 * Holds six Boolean flags, each paired with a Float, filled by Gson from the JSON keys in the
 * SerializedName annotations; every field is nullable without a default, so a missing key leaves
 * null.
 */
package com.prirara.funracecaractivitygames.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Keep stops shrinking from stripping the fields Gson reads reflectively; the keys must keep their
 * Probablity spelling to match the JSON.
 */
@Keep
data class Quiz(
    @SerializedName("nextButton")
    var nextButton: Boolean?,
    @SerializedName("nextButtonProbablity")
    var nextButtonProbablity: Float?,
    @SerializedName("previousButton")
    var previousButton: Boolean?,
    @SerializedName("previousButtonProbablity")
    var previousButtonProbablity: Float?,
    @SerializedName("learnButton")
    var learnButton: Boolean?,
    @SerializedName("learnButtonProbablity")
    var learnButtonProbablity: Float?,
    @SerializedName("scoreButton")
    var scoreButton: Boolean?,
    @SerializedName("scoreButtonProbablity")
    var scoreButtonProbablity: Float?,
    @SerializedName("quizButton")
    var quizButton: Boolean?,
    @SerializedName("quizButtonProbablity")
    var quizButtonProbablity: Float?,
    @SerializedName("result")
    var result: Boolean?,
    @SerializedName("resultProbablity")
    var resultProbablity: Float?
)
