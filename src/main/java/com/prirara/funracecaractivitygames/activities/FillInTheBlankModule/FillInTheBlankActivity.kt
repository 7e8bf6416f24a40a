package com.prirara.funracecaractivitygames.activities.FillInTheBlankModule

import android.content.Context
import android.content.Intent
import com.prirara.funracecaractivitygames.activities.BaseActivity
import com.prirara.funracecaractivitygames.models.FillInTheBlankModel
import com.prirara.funracecaractivitygames.models.Manifest
import com.prirara.funracecaractivitygames.models.QuizCategory

class FillInTheBlankActivity : BaseActivity() {

    var mRootManifest: Manifest? = null
    var mQuizType = 0
    val mUserSelectedAnswers = ArrayList<ArrayList<String>>()
    val mQuizCategoryQuestions = ArrayList<FillInTheBlankModel>()

    fun blankModel(): FillInTheBlankModel = TODO()
    fun disableButtons(position: Int, enabled: Boolean) {}
    fun setRightWrongAnswer(position: Int) {}
    fun setAnswer(position: Int, answer: ArrayList<String>) {}
    fun updateTimeLine(position: Int, isCorrect: Boolean) {}
    fun hideSystemUI() {}
    fun moveToNextLevel() {}

    companion object {
        fun navigateToMe(context: Context, quizCategory: QuizCategory, moduleId: String?) {
            context.startActivity(Intent(context, FillInTheBlankActivity::class.java))
        }
    }
}
