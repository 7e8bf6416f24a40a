package com.prirara.funracecaractivitygames.models

import com.google.gson.annotations.SerializedName

/** A quiz question of a Quiz module's questions file. */
data class QuizQuestion(
    @SerializedName("question") val question: String = "",
    @SerializedName("answers") val answers: List<Answers> = emptyList()
)
