/*
 * Maps a JSON label animation: an integer style code, a duration and delay as doubles, and nested
 * text styling.
 */
package com.prirara.funracecaractivitygames.models

import com.google.gson.annotations.SerializedName

data class AnimatedLabel(
    @SerializedName("style") val style: Int,
    @SerializedName("animationDuration") val animationDuration: Double,
    @SerializedName("animationDelay") val animationDelay: Double,
    @SerializedName("textStyle") val textStyle: TextStyle
)
