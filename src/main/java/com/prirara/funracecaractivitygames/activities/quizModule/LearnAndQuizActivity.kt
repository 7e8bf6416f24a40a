/*
 * One screen runs learn, quiz and review modes over a single question list, with mQuizType holding
 * the current mode. onCreate loads the questions from Module/<module id>/<the category's questions
 * file>. Every button goes through onTap, which plays a selection sound before acting. start sets
 * the mode, clears the result and shows question 0, and loadQuestion builds a new answer adapter
 * for each question it shows. In quiz mode, tapping an answer stores its index. Next on the last
 * question calls finishQuiz, which counts the right answers, appends a dated score to the list
 * saved for this quiz id and switches to review.
 */
package com.prirara.funracecaractivitygames.activities.quizModule

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.prirara.funracecaractivitygames.R
import com.prirara.funracecaractivitygames.activities.BaseActivity
import com.prirara.funracecaractivitygames.adapter.QuizAnswerAdapter
import com.prirara.funracecaractivitygames.adapter.QuizScoreAdapter
import com.prirara.funracecaractivitygames.enums.QuizType
import com.prirara.funracecaractivitygames.models.QuizCategory
import com.prirara.funracecaractivitygames.models.QuizQuestion
import com.prirara.funracecaractivitygames.models.QuizScoreModel
import com.prirara.funracecaractivitygames.utility.MusicUtility
import com.prirara.funracecaractivitygames.utility.SharedPrefManager
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Learn mode (right answers only), quiz mode, review of the last quiz and the saved scores. */
class LearnAndQuizActivity : BaseActivity() {

    /**
     * Holds one entry per question, -1 until that question is answered. It is reset only when the
     * Quiz button is tapped, so during review it still holds the last quiz's choices.
     */
    val mUserSelectedAnswers = ArrayList<Int>()
    private var mQuizType = QuizType.LEARN.quizType
    private var mQuestions: List<QuizQuestion> = emptyList()
    /**
     * Index of the shown question; only loadQuestion changes it, and only when that question
     * exists.
     */
    private var mPosition = 0
    private lateinit var mTvQuestion: TextView
    private lateinit var mTvResult: TextView
    private lateinit var mRvAnswers: RecyclerView
    private lateinit var mRvScores: RecyclerView

    /**
     * Read again from the intent on every call.
     */
    fun quizCategory(): QuizCategory = intent.getSerializableExtra(ARG_QUIZ_CATEGORY) as QuizCategory

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_learn_and_quiz)
        mTvQuestion = findViewById(R.id.tv_question)
        mTvResult = findViewById(R.id.tv_result)
        mRvAnswers = findViewById<RecyclerView>(R.id.rv_answers).apply { layoutManager = LinearLayoutManager(context) }
        mRvScores = findViewById<RecyclerView>(R.id.rv_scores).apply { layoutManager = LinearLayoutManager(context) }
        // For example, module id "m1" and a questions file "q.json" give the path
        // "Module/m1/q.json".
        val questionsPath = "Module/" + intent.getStringExtra(ARG_MODULE_ID) + "/" + quizCategory().questions
        // A file that cannot be read gives an empty list, and loadQuestion then shows nothing.
        mQuestions = readJson(this, questionsPath, Array<QuizQuestion>::class.java)?.toList().orEmpty()
        onTap(R.id.tv_back) { finish() }
        onTap(R.id.tv_learn) { start(QuizType.LEARN.quizType) }
        onTap(R.id.tv_quiz) {
            mUserSelectedAnswers.clear()
            // Reset to one -1 per question before each quiz, so choices from an earlier run never
            // count.
            mUserSelectedAnswers.addAll(List(mQuestions.size) { -1 })
            start(QuizType.QUIZ.quizType)
        }
        onTap(R.id.tv_score) { showScores() }
        // Previous does nothing on the first question.
        onTap(R.id.tv_previous) { if (mPosition > 0) loadQuestion(mPosition - 1) }
        onTap(R.id.tv_next) {
            // On the last question, Next does nothing in learn or review mode. With 5 questions,
            // Next at position 4 in quiz mode calls finishQuiz.
            if (mPosition < mQuestions.size - 1) loadQuestion(mPosition + 1)
            else if (mQuizType == QuizType.QUIZ.quizType) finishQuiz()
        }
        start(QuizType.LEARN.quizType)
    }

    private fun onTap(id: Int, action: () -> Unit) {
        findViewById<View>(id).setOnClickListener {
            MusicUtility(this).onSelection()
            action()
        }
    }

    private fun start(quizType: Int) {
        mQuizType = quizType
        mTvResult.text = ""
        loadQuestion(0)
    }

    private fun loadQuestion(position: Int) {
        // Every question load hides the score list, so any navigation leaves the scores view.
        mRvScores.visibility = View.GONE
        mRvAnswers.visibility = View.VISIBLE
        // An index out of range, including any index on an empty list, leaves both the screen and
        // mPosition unchanged.
        val question = mQuestions.getOrNull(position) ?: return
        mPosition = position
        mTvQuestion.text = question.question
        // A new adapter is built for each question, and its callback ignores taps outside quiz
        // mode.
        mRvAnswers.adapter = QuizAnswerAdapter(this, question.answers, this, mQuizType, position) { _, index ->
            if (mQuizType == QuizType.QUIZ.quizType) {
                MusicUtility(this).onSelection()
                mUserSelectedAnswers[position] = index
                // Rebuilds the same question's answer list after the choice has been stored.
                loadQuestion(position)
            }
        }
    }

    /** Shows and saves the result, then opens the quiz for review. */
    private fun finishQuiz() {
        val correct = correctAnswers(mQuestions, mUserSelectedAnswers)
        val now = Date()
        // The whole stored list is read, one score is appended, and the full list is written back,
        // so earlier scores are kept.
        val scores = savedScores()
        scores.add(
            QuizScoreModel(
                SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(now),
                SimpleDateFormat("HH:mm", Locale.getDefault()).format(now),
                correct, mQuestions.size
            )
        )
        // Scores are stored per quiz id; for example, quizId "7" uses the key "quiz_scores_7".
        SharedPrefManager.getInstance(this).setStringForKey(Gson().toJson(scores), scoreKey())
        // start clears mTvResult, so the result text has to be set after this call, not before.
        start(QuizType.REVIEW.quizType)
        mTvResult.text = getString(R.string.quiz_result, correct, mQuestions.size)
    }

    private fun showScores() {
        // Without a root manifest the score list is not shown at all.
        val rootManifest = rootManifest(this) ?: return
        mRvScores.adapter = QuizScoreAdapter(this, savedScores(), rootManifest.quizScoreScreen, rootManifest)
        mRvAnswers.visibility = View.GONE
        mRvScores.visibility = View.VISIBLE
    }

    /**
     * When nothing is stored yet, an empty list is returned, ready to be appended to.
     */
    private fun savedScores(): MutableList<QuizScoreModel> =
        SharedPrefManager.getInstance(this).getStringByKey(scoreKey())
            ?.let { Gson().fromJson<MutableList<QuizScoreModel>>(it, object : TypeToken<MutableList<QuizScoreModel>>() {}.type) }
            ?: ArrayList()

    private fun scoreKey() = "quiz_scores_" + quizCategory().quizId

    companion object {
        private const val ARG_QUIZ_CATEGORY = "arg_quiz_category"
        private const val ARG_MODULE_ID = "arg_module_id"

        /**
         * moduleId becomes part of the path to the questions file that onCreate reads.
         */
        fun navigateToMe(context: Context, quizCategory: QuizCategory, moduleId: String?) {
            val intent = Intent(context, LearnAndQuizActivity::class.java)
            intent.putExtra(ARG_QUIZ_CATEGORY, quizCategory)
            intent.putExtra(ARG_MODULE_ID, moduleId)
            context.startActivity(intent)
        }

        /** The questions whose chosen answer is right; one not answered (-1 or missing) counts wrong. */
        fun correctAnswers(questions: List<QuizQuestion>, selected: List<Int>): Int =
            questions.indices.count { questions[it].answers.getOrNull(selected.getOrElse(it) { -1 })?.result == true }
    }
}
