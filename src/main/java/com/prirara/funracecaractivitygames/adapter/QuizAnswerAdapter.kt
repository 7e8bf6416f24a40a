/*
 * Shows the answer options of one quiz question as RecyclerView rows and reports taps back through
 * a callback. The constructor and init block fix the mode, the answer list and the stored
 * selection. Rows are then created and bound, and each row's look depends on that mode and
 * selection. The root manifest is loaded when a row is created and is later read while binding to
 * pick the right or wrong tick image.
 */
package com.prirara.funracecaractivitygames.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prirara.funracecaractivitygames.R
import com.prirara.funracecaractivitygames.activities.BaseActivity
import com.prirara.funracecaractivitygames.activities.quizModule.LearnAndQuizActivity
import com.prirara.funracecaractivitygames.enums.QuizType
import com.prirara.funracecaractivitygames.helper.LandscapeHelper
import com.prirara.funracecaractivitygames.models.Answers
import com.prirara.funracecaractivitygames.models.Manifest
import com.prirara.funracecaractivitygames.models.QuizQAScreen
import com.prirara.funracecaractivitygames.utility.AppUtility
import com.prirara.funracecaractivitygames.utility.setBackgroundFromFile
import com.prirara.funracecaractivitygames.utility.setImageFromFile
import com.prirara.funracecaractivitygames.utility.setStyle

class QuizAnswerAdapter(private val mActivity: Activity,
                        data: List<Answers>,
                        private val mQuestionParent: LearnAndQuizActivity,
                        quizType: Int, questionPosition: Int,
                        callBack: (Answers, Int) -> Unit) : RecyclerView.Adapter<QuizAnswerAdapter.CustomViewHolder>() {
    private var mAnswers: List<Answers> = data
    private val mQuizQAScreen: QuizQAScreen
    private var mRootManifest: Manifest? = null
    /**
     * Stays -1 unless the parent's mUserSelectedAnswers has an entry for this question. When it
     * stays -1, no row counts as selected.
     */
    var selectedIndex = -1
    /**
     * This default is replaced in init by the quizType argument, because property initializers run
     * before the init block at the end of the class.
     */
    private var mQuizType = QuizType.LEARN.quizType
    private var mUserSelectedAnswers = mQuestionParent.mUserSelectedAnswers
    var onItemClick: ((Answers, Int) -> Unit)? = null

    inner class CustomViewHolder(itemView: View, mAnswers: List<Answers>) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        fun setData(parent: QuizAnswerAdapter, data: Answers, position: Int) {
            // Rows start dimmed, and the branches below decide whether to show them at full
            // opacity.
            itemView.alpha = 0.5f
            val alpha = .5f
            val tvAnswer = itemView.findViewById<TextView>(R.id.tv_answer)
            tvAnswer.setStyle(data.answer, mQuizQAScreen.optionStyle!!, true, AppUtility.getBiggerFontSize(mActivity))
            val ivOption = itemView.findViewById<ImageView>(R.id.iv_option)
            ivOption.setImageFromFile(data.icon, true)
            val llParent = itemView.findViewById<LinearLayout>(R.id.ll_parent)
            llParent.setBackgroundFromFile(mQuizQAScreen.optionImage!!)
            val ivOptionCheck = itemView.findViewById<ImageView>(R.id.iv_option_check)
            // The tick image is picked from the answer's result, but the branches below decide
            // whether it is shown.
            ivOptionCheck.setImageFromFile(if (data.result) mRootManifest?.quizRightTickImage else mRootManifest?.quizWrongTickImage, true)
            // In review every row is disabled. Example: if the user picked row 2 and row 0 is
            // correct, rows 0 and 2 show at full opacity with their ticks, and the others stay
            // dimmed.
            if (mQuizType == QuizType.REVIEW.quizType) {
                itemView.isEnabled = false
                itemView.alpha = if (selectedIndex == position || data.result) 1.0f else alpha
                ivOptionCheck.visibility = if (data.result || position == selectedIndex) View.VISIBLE else View.GONE
            } else {
                // Outside learn and review modes, every row except the selected one is dimmed.
                // With selectedIndex -1, all rows are dimmed.
                if (position != selectedIndex && mQuizType != QuizType.LEARN.quizType) {
                    itemView.alpha = 0.5f
                } else {
                    itemView.isEnabled = true
                    itemView.alpha = 1.0f
                    ivOptionCheck.visibility = View.GONE
                }
            }
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // adapterPosition is NO_POSITION when the holder is no longer bound, and
                    // indexing the list with it would throw.
                    if (adapterPosition != RecyclerView.NO_POSITION) {
                        // The answer comes from the holder's current adapter position, while the
                        // second argument is the position captured when the row was bound.
                        onItemClick?.invoke(mAnswers[adapterPosition], position)
                    }
                }
            })
        }

        override fun onClick(view: View) {}

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CustomViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.row_quiz_answer, parent, false)
        // Loaded here because setData reads it for the tick images, and a holder is always created
        // before it is bound.
        mRootManifest = BaseActivity.rootManifest(mActivity)
        // The match is case-sensitive, so "landscape" in lower case leaves the row at its layout
        // height.
        if (mRootManifest?.appOrientation != null && mRootManifest?.appOrientation.equals(
                        "Landscape", ignoreCase = false)) {
            val landscapeHelper = LandscapeHelper(mActivity)
            landscapeHelper.setWidthHeight(view, 0, R.dimen.landscape_height_quiz_answer)
        }
        return CustomViewHolder(view, mAnswers)
    }

    override fun onBindViewHolder(holder: CustomViewHolder, position: Int) {
        holder.setData(this, mAnswers[position], position)
    }

    override fun getItemCount(): Int {
        return mAnswers.size
    }

    init {
        mQuizQAScreen = mQuestionParent.quizCategory().quizQAScreen!!
        mQuizType = quizType
        onItemClick = callBack
        // Learn mode lists only the correct answers
        if (mQuizType == QuizType.LEARN.quizType) {
            // Example: four answers with one correct become a one-item list, so the positions
            // passed to setData and selectedIndex index this filtered list.
            mAnswers = ArrayList<Answers>().apply { mAnswers.filterTo(this) { it.result } }
        }
        // This guard avoids an out-of-range read when no answer has been stored yet for this
        // question.
        if (mUserSelectedAnswers.size > questionPosition)
            selectedIndex = mUserSelectedAnswers[questionPosition]
    }
}
