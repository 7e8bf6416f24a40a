/*
 * The look of a quiz's answer options: their text style and image.
 */
package com.prirara.funracecaractivitygames.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class QuizQAScreen(
    @SerializedName("optionStyle") val optionStyle: TextStyle? = null,
    @SerializedName("optionImage") val optionImage: String? = null
) : Serializable
