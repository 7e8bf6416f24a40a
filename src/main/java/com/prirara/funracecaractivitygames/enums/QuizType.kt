/*
 * Mode codes; LearnAndQuizActivity stores and compares the Int, not the enum.
 */
package com.prirara.funracecaractivitygames.enums

enum class QuizType(val quizType: Int) {
    LEARN(0), QUIZ(1), REVIEW(2)
}
