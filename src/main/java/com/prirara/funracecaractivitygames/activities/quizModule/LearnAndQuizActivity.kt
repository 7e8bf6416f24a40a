package com.prirara.funracecaractivitygames.activities.quizModule

import android.content.Context
import android.content.Intent
import com.prirara.funracecaractivitygames.activities.BaseActivity
import com.prirara.funracecaractivitygames.models.QuizCategory

class LearnAndQuizActivity : BaseActivity() {

    val mUserSelectedAnswers = ArrayList<Int>()

    fun quizCategory(): QuizCategory = intent.getSerializableExtra(ARG_QUIZ_CATEGORY) as QuizCategory

    companion object {
        private const val ARG_QUIZ_CATEGORY = "arg_quiz_category"
        private const val ARG_MODULE_ID = "arg_module_id"

        fun navigateToMe(context: Context, quizCategory: QuizCategory, moduleId: String?) {
            val intent = Intent(context, LearnAndQuizActivity::class.java)
            intent.putExtra(ARG_QUIZ_CATEGORY, quizCategory)
            intent.putExtra(ARG_MODULE_ID, moduleId)
            context.startActivity(intent)
        }
    }
}
