/*
 * One stored quiz result: when it was taken and its score.
 */
package com.prirara.funracecaractivitygames.models

data class QuizScoreModel(
    val date: String,
    val time: String,
    val correctAnswer: Int,
    val totalQuestions: Int
)
