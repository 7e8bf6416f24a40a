/*
 * Drives the quiz screens under Robolectric: opening a quiz from the home list, the learn view,
 * taking the quiz, the result, the review of each answer and the score list. A separate test
 * checks LearnAndQuizActivity.correctAnswers directly. The helpers idle the main looper after each
 * click, so that posted updates and RecyclerView layout finish before views are read. The first,
 * second and third questions of quiz1 are right at rows 0, 1 and 2, so picks 0, 0 and -1 score 1
 * of 3.
 */
package com.prirara.funracecaractivitygames.quiz

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prirara.funracecaractivitygames.R
import com.prirara.funracecaractivitygames.activities.ModuleActivity
import com.prirara.funracecaractivitygames.activities.quizModule.LearnAndQuizActivity
import com.prirara.funracecaractivitygames.models.Answers
import com.prirara.funracecaractivitygames.models.QuizQuestion
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LearnAndQuizActivityTest {

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * A missing id makes findViewById return null, and the click then throws.
     */
    private fun Activity.tap(id: Int) = findViewById<View>(id).performClick().also { idle() }

    /**
     * Reads only the rows attached at that moment, in child order, not every adapter item.
     */
    private fun Activity.rows(id: Int) = findViewById<RecyclerView>(id).let { rv -> (0 until rv.childCount).map { rv.getChildAt(it) } }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Takes the quiz1 quiz choosing picks[i] (-1 = no answer) and ends it. */
    private fun takeQuiz(activity: Activity, picks: List<Int>) {
        activity.tap(R.id.tv_quiz)
        // Each pick answers one question, and tv_next then moves on. After the last pick, tv_next
        // ends the quiz, as 163 shows.
        picks.forEach { pick ->
            if (pick >= 0) activity.rows(R.id.rv_answers)[pick].performClick().also { idle() }
            activity.tap(R.id.tv_next)
        }
    }

    /** Opens quiz1 from its home screen tile (the 7th). */
    private fun openQuiz1(): LearnAndQuizActivity {
        val home = Robolectric.buildActivity(ModuleActivity::class.java).setup().get()
        val list = home.findViewById<RecyclerView>(R.id.list_horizontal)
        // Scrolling and idling lays out the seventh holder. Without it,
        // findViewHolderForAdapterPosition(6) can return null and the !! throws.
        list.scrollToPosition(6)
        idle()
        list.findViewHolderForAdapterPosition(6)!!.itemView.findViewById<View>(R.id.itemIv).performClick()
        // Robolectric records the tile's startActivity without launching anything, so the recorded
        // intent is used to build the quiz screen.
        return Robolectric.buildActivity(LearnAndQuizActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
            .also { idle() }
    }

    @Test
    fun homeTileOpensQuizThatLearnsScoresReviewsAndListsTheScore() {
        val quiz = openQuiz1()
        assertEquals("Which flag ends the race?", quiz.findViewById<TextView>(R.id.tv_question).text.toString())
        // In learn mode only the right answer is listed.
        assertEquals(listOf("Chequered flag"), quiz.rows(R.id.rv_answers).map { it.text(R.id.tv_answer) })

        takeQuiz(quiz, listOf(0, 0, -1))
        assertEquals("You got 1 of 3 right", quiz.findViewById<TextView>(R.id.tv_result).text.toString())
        // The review opens on the first question with all three answers listed.
        assertEquals(3, quiz.rows(R.id.rv_answers).size)

        quiz.tap(R.id.tv_score)
        assertEquals(View.GONE, quiz.findViewById<View>(R.id.rv_answers).visibility)
        // One score row means one finished attempt. The row shows its score in a view with the
        // tv_question id.
        assertEquals(listOf("1 / 3"), quiz.rows(R.id.rv_scores).map { it.text(R.id.tv_question) })
    }

    @Test
    fun scoringCountsOnlyRightChoicesAndUnansweredAsWrong() {
        // Question i has answers a0 to a2, and only answer i is right. Picks 0, 1, 2 therefore
        // score 3, and changing any pick loses one point.
        val questions = (0..2).map { right -> QuizQuestion("q", (0..2).map { Answers("", "a$it", it == right) }) }
        assertEquals(3, LearnAndQuizActivity.correctAnswers(questions, listOf(0, 1, 2)))
        assertEquals(2, LearnAndQuizActivity.correctAnswers(questions, listOf(0, 0, 2)))
        // -1 marks an unanswered question, which counts as wrong, so picks 0, 1, -1 score 2.
        assertEquals(2, LearnAndQuizActivity.correctAnswers(questions, listOf(0, 1, -1)))
        // With no picks at all, every question counts as unanswered, which gives 0.
        assertEquals(0, LearnAndQuizActivity.correctAnswers(questions, emptyList()))
    }

    @Test
    fun reviewShowsTheChosenAndTheRightRowsOnly() {
        val quiz = openQuiz1()
        takeQuiz(quiz, listOf(0, 0, -1))
        // A row counts as shown when it is fully opaque and its check icon is visible.
        fun shown() = quiz.rows(R.id.rv_answers).map { it.alpha == 1f && it.findViewById<View>(R.id.iv_option_check).visibility == View.VISIBLE }
        assertEquals(listOf(true, false, false), shown())
        quiz.tap(R.id.tv_next)
        // The second question was answered with row 0 but is right at row 1, so both rows are
        // shown.
        assertEquals(listOf(true, true, false), shown())
        quiz.tap(R.id.tv_next)
        assertEquals(listOf(false, false, true), shown())
        // Review rows are disabled, so a choice cannot be changed after the quiz ends.
        assertEquals(false, quiz.rows(R.id.rv_answers)[0].isEnabled)
    }
}
