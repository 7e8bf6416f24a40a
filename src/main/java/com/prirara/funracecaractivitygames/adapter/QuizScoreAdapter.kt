/*
 * Shows quiz score records in a RecyclerView, one row per QuizScoreModel, with each row's three
 * text fields styled from the QuizScoreScreen row style. The adapter keeps the caller's list by
 * reference, so getItemCount and onBindViewHolder read whatever that list holds at the time they
 * run. Rows get extra side margins when the manifest orientation is "Landscape".
 */
package com.prirara.funracecaractivitygames.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.prirara.funracecaractivitygames.R
import com.prirara.funracecaractivitygames.helper.LandscapeHelper
import com.prirara.funracecaractivitygames.models.Manifest
import com.prirara.funracecaractivitygames.models.QuizScoreModel
import com.prirara.funracecaractivitygames.models.QuizScoreScreen
import com.prirara.funracecaractivitygames.utility.setStyle

class QuizScoreAdapter(
    activity: Activity,
    data: MutableList<QuizScoreModel>,
    scoreScreen: QuizScoreScreen,
    rootManifest: Manifest
) :
    RecyclerView.Adapter<QuizScoreAdapter.CustomViewHolder>() {

    /**
     * The list is stored as given, not copied, so edits the caller makes to it show up here on the
     * next count or bind.
     */
    private val mQuizScoreModel: MutableList<QuizScoreModel> = data
    private val mActivity: Activity = activity
    private val mScoreScreen: QuizScoreScreen = scoreScreen
    private val mRootManifest: Manifest = rootManifest

    override fun onBindViewHolder(holder: CustomViewHolder, position: Int) {
        val quizScoreModel = mQuizScoreModel[position]
        holder.setData(quizScoreModel)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CustomViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.row_score_adapter, parent, false)
        // Any orientation other than exactly "Landscape" (case-sensitive), including null, keeps
        // the margins from the inflated layout.
        if (mRootManifest.appOrientation != null) {
            if (mRootManifest.appOrientation == "Landscape") {
                // Passes R.dimen.landscape_20 as the first and third margin arguments and 0 as the
                // other two; this runs once per created row view, not on every bind.
                LandscapeHelper(mActivity).setViewMargin(
                    view,
                    R.dimen.landscape_20,
                    0,
                    R.dimen.landscape_20,
                    0
                )
            }
        }
        return CustomViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mQuizScoreModel.size
    }

    inner class CustomViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        /**
         * Fills the three columns: date on the left, time in the centre, and a score such as "7 /
         * 10" (correctAnswer over totalQuestions) on the right. Each column uses the matching
         * rowStyle entry. This runs on every bind, so the findViewById lookups are repeated each
         * time.
         */
        fun setData(mData: QuizScoreModel) {
            itemView.apply {
                findViewById<TextView>(R.id.tv_date).setStyle(
                    mData.date, mScoreScreen.rowStyle.leftText.style
                )

                findViewById<TextView>(R.id.tv_time).setStyle(
                    mData.time, mScoreScreen.rowStyle.centerText.style
                )

                findViewById<TextView>(R.id.tv_question).setStyle(
                    "${mData.correctAnswer} / ${mData.totalQuestions}",
                    mScoreScreen.rowStyle.rightText.style
                )
            }
        }
    }
}
