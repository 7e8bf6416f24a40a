package com.prirara.funracecaractivitygames.activities.FillInTheBlankModule

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.prirara.funracecaractivitygames.R
import com.prirara.funracecaractivitygames.activities.BaseActivity
import com.prirara.funracecaractivitygames.enums.QuizType
import com.prirara.funracecaractivitygames.models.FillInTheBlankModel
import com.prirara.funracecaractivitygames.models.Manifest
import com.prirara.funracecaractivitygames.models.QuizCategory
import com.prirara.funracecaractivitygames.quiz.FillInTheBlankFragment
import com.prirara.funracecaractivitygames.utility.FirebaseAnalyticsTracking

/**
 * The fill-in-the-blank questions of a Blanks category, one at a time in FillInTheBlankFragment:
 * learn mode shows the letters, quiz mode judges the typed letters on next and marks the timeline.
 */
class FillInTheBlankActivity : BaseActivity() {

    var mRootManifest: Manifest? = null
    /**
     * The screen opens in quiz mode.
     */
    var mQuizType = QuizType.QUIZ.quizType
    /**
     * Holds one entry per question, in question order, after every read.
     */
    val mUserSelectedAnswers = ArrayList<ArrayList<String>>()
    val mQuizCategoryQuestions = ArrayList<FillInTheBlankModel>()
    /** Per question: true right, false wrong, null not judged yet. */
    private val mResults = ArrayList<Boolean?>()
    private var mQuestionsPath = ""
    private lateinit var mFragment: FillInTheBlankFragment
    private lateinit var mTimeline: LinearLayout
    private lateinit var mNextButton: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fill_in_the_blank)
        mRootManifest = rootManifest(this)
        val quizCategory = intent.getSerializableExtra(ARG_QUIZ_CATEGORY) as QuizCategory
        // For example, module "m1" with questions "q.json" reads "Module/m1/q.json" under the
        // files directory.
        mQuestionsPath = "Module/${intent.getStringExtra(ARG_MODULE_ID)}/${quizCategory.questions}"
        FirebaseAnalyticsTracking.append(quizCategory.quizName)
        mTimeline = findViewById(R.id.timeline)
        mNextButton = findViewById(R.id.btn_next)
        mNextButton.setOnClickListener { onNext() }
        findViewById<View>(R.id.btn_learn).setOnClickListener { startMode(QuizType.LEARN.quizType) }
        findViewById<View>(R.id.btn_quiz).setOnClickListener { startMode(QuizType.QUIZ.quizType) }
        hideSystemUI()
        // With no questions, the screen closes before any fragment is added.
        if (!readQuestions(mQuizType)) {
            finish()
            return
        }
        // The one fragment stays for the whole screen: a mode change reloads its question.
        mFragment = FillInTheBlankFragment()
        // commitNow attaches the fragment at once, so mFragment is usable when onCreate returns.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fitb_container, mFragment, FillInTheBlankFragment.TAG)
            .commitNow()
    }

    private fun startMode(quizType: Int) {
        if (!readQuestions(quizType)) return
        // Both modes start again from the first question.
        mFragment.mQuestionPosition = 0
        mFragment.loadQuestion()
    }

    /**
     * Reads the questions afresh (so no answer state is carried over), resets the answers and the
     * timeline for the given mode; false when there are none.
     */
    private fun readQuestions(quizType: Int): Boolean {
        mQuizType = quizType
        mQuizCategoryQuestions.clear()
        // A missing file reads as null and gives an empty question list.
        mQuizCategoryQuestions.addAll(readJson(this, mQuestionsPath, Array<FillInTheBlankModel>::class.java).orEmpty())
        mUserSelectedAnswers.clear()
        mResults.clear()
        mTimeline.removeAllViews()
        // With a mark size of 20px, each mark gets 5px on each side, so marks sit 30px apart.
        val size = resources.getDimensionPixelSize(R.dimen.blanks_mark_size)
        repeat(mQuizCategoryQuestions.size) {
            mUserSelectedAnswers.add(ArrayList())
            mResults.add(null)
            mTimeline.addView(View(this), LinearLayout.LayoutParams(size, size).apply { setMargins(size / 4, 0, size / 4, 0) })
        }
        // The current mode's button is fully opaque and the other is dimmed.
        findViewById<View>(R.id.btn_learn).alpha = if (quizType == QuizType.LEARN.quizType) 1f else 0.5f
        findViewById<View>(R.id.btn_quiz).alpha = if (quizType == QuizType.LEARN.quizType) 0.5f else 1f
        return mQuizCategoryQuestions.isNotEmpty()
    }

    private fun onNext() {
        // Only quiz mode judges answers. Learn mode just moves on.
        if (mQuizType == QuizType.QUIZ.quizType) {
            // The typed letters are read before judging and judged before moving on, so the mark
            // lands on the question just answered.
            mFragment.getAnswerFromAdapter(true)
            mFragment.setRightWrongAnswer()
        }
        mFragment.incPosition()
    }

    fun blankModel(): FillInTheBlankModel = mQuizCategoryQuestions[mFragment.mQuestionPosition]

    fun disableButtons(position: Int, enabled: Boolean) {
        mNextButton.isEnabled = enabled
        mNextButton.alpha = if (enabled) 1f else 0.5f
    }

    /**
     * Colours the first [count] marks of the timeline by their answers (an unjudged one as the
     * current question) and the rest as not reached.
     */
    fun setRightWrongAnswer(count: Int) {
        // With 5 marks and count 3, marks 0–2 are coloured by their results and marks 3–4 are
        // white.
        for (i in 0 until mTimeline.childCount) {
            val color = when {
                i >= count -> R.color.white
                mResults[i] == true -> R.color.neonGreen
                mResults[i] == false -> R.color.neonRed
                else -> R.color.colorAccent
            }
            mTimeline.getChildAt(i).setBackgroundColor(ContextCompat.getColor(this, color))
        }
    }

    fun setAnswer(position: Int, answer: ArrayList<String>) {
        mUserSelectedAnswers[position] = answer
    }

    fun updateTimeLine(position: Int, isCorrect: Boolean) {
        mResults[position] = isCorrect
        // Colours the marks up to and including this question.
        setRightWrongAnswer(position + 1)
    }

    @Suppress("DEPRECATION")
    fun hideSystemUI() {
        // With sticky immersive mode, a swipe shows the bars briefly and they hide again on their
        // own.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
            View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
    }

    /** The last question is done: shows the score (or the end of learning) and closes the level. */
    fun moveToNextLevel() {
        // Colours every mark, including the last one.
        setRightWrongAnswer(mResults.size)
        val message = if (mQuizType == QuizType.LEARN.quizType) getString(R.string.blanks_learn_done)
        else getString(R.string.blanks_score, mResults.count { it == true }, mResults.size)
        // OK closes the screen.
        showSimpleAlertDialog(getString(R.string.blanks_level_done), message) { _, _ -> finish() }
    }

    companion object {
        private const val ARG_QUIZ_CATEGORY = "arg_quiz_category"
        private const val ARG_MODULE_ID = "arg_module_id"

        fun navigateToMe(context: Context, quizCategory: QuizCategory, moduleId: String?) {
            val intent = Intent(context, FillInTheBlankActivity::class.java)
            intent.putExtra(ARG_QUIZ_CATEGORY, quizCategory)
            intent.putExtra(ARG_MODULE_ID, moduleId)
            context.startActivity(intent)
        }
    }
}
