/*
 * Styles of the quiz score table's rows, with a TextStyle for each of the left, centre and right
 * texts.
 */
package com.prirara.funracecaractivitygames.models

import com.google.gson.annotations.SerializedName

data class QuizScoreScreen(@SerializedName("rowStyle") val rowStyle: RowStyle = RowStyle())

data class RowStyle(
    @SerializedName("leftText") val leftText: RowText = RowText(),
    @SerializedName("centerText") val centerText: RowText = RowText(),
    @SerializedName("rightText") val rightText: RowText = RowText()
)

/**
 * Every level has a non-null default, so a missing key never leaves a null style.
 */
data class RowText(@SerializedName("style") val style: TextStyle = TextStyle())
