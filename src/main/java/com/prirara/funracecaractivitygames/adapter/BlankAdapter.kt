package com.prirara.funracecaractivitygames.adapter

import android.content.Context
import android.graphics.Color
import android.text.InputType
import android.util.Log
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexboxLayout
import com.prirara.funracecaractivitygames.R
import com.prirara.funracecaractivitygames.enums.QuizType
import com.prirara.funracecaractivitygames.models.FillInTheBlankModel
import com.prirara.funracecaractivitygames.utility.AppUtility
import com.prirara.funracecaractivitygames.utility.setStyle
import com.zk.administrator.zeitwert.view.customviews.CustomEditText

class BlankAdapter(
    private val mItems: ArrayList<String>,
    private val mSelectedAnswers: ArrayList<String>,
    private val quizType: Int,
    private val blankModel: FillInTheBlankModel,
    private val context: Context,
    private val keyboardListener: CustomEditText.KeyboardListener
) :
    RecyclerView.Adapter<BlankAdapter.FlexBoxViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FlexBoxViewHolder {
        return FlexBoxViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item, parent, false))
    }

    override fun onBindViewHolder(holder: FlexBoxViewHolder, position: Int) {
        // Holders are never recycled because onBind removes the default TextView and appends
        // EditTexts, which a reused holder would still carry.
        holder.setIsRecyclable(false)
        holder.onBind(position)
    }
    val TAG="FITB_TAG"

    override fun getItemCount(): Int {
        return mItems.size
    }

    inner class FlexBoxViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The item view first has a TextView to show default text. If user has to populate the blank
         * then it creates edittext inside flexboxlayout.
         */
        private val textName: TextView = itemView.findViewById(R.id.text)
        val parentLayout: FlexboxLayout = itemView.findViewById(R.id.parentLayout)

        /**
         * This method adds text and edittexts in the parent flexboxlayout
         */
        fun onBind(position: Int) {
            try {
                // Apply the blank style to the textview.
                textName.setStyle("", blankModel.blank.style, true, AppUtility.getBiggerFontSize(textName.context))
                // If the blank is a parent item then remove the textview which shows default text as textview will be populated only on static text.
                if (mItems[position].contains("_")) {
                    parentLayout.removeView(textName)
                    // Create an edittext for each blank in the item.
                    for (character in mItems[position]) {
                        if (character == '_') {
                            // Each underscore becomes its own EditText, so "__" gives two input
                            // boxes.
                            createEditText()
                        }
                    }
                    with(blankModel.blank) {
                        // The blank's ordinal is the number of blank words before it, so a blank
                        // bound again keeps its own start offset.
                        blankPosition = mItems.subList(0, position).count { it.contains("_") }
                        // count is the starting letter index of the current blank, e.g.
                        // blankIndices[1] = 3 fills letters 3, 4, … in this blank's boxes.
                        var count = blankIndices?.get(blankPosition) ?: 0
                        // Iterate through the flexboxlayout to populate the edittexts based on the quiz type and blank type.
                        while (charactersPopulated < parentLayout.childCount) {
                            val editText: EditText? = parentLayout.getChildAt(charactersPopulated) as? EditText
                            if (quizType == QuizType.LEARN.quizType) {
                                editText?.isEnabled = false
                                // Populate edittext with exact letter, if user has selected letters from wordbank, else populate with answer letters.
                                if (mSelectedAnswers.isNotEmpty()) {
                                    // In learn mode a non-empty selection is expected to hold an
                                    // entry at every letter index used here.
                                    editText?.setText(mSelectedAnswers[count])
                                    if (mSelectedAnswers[count] == letters[count]) {
                                        // Color code the text based on answer.
                                        editText?.setTextColor(context.resources.getColor(R.color.neonGreen))
                                    } else {
                                        // Color code the text based on answer.
                                        editText?.setTextColor(context.resources.getColor(R.color.neonRed))
                                    }
                                } else {
                                    editText?.setText(letters[count])
                                    editText?.setTextColor(Color.BLACK)
                                }
                            } else {
                                // If learn is not selected then populate the blanks based on blank type.
                                editText?.setText(blankInputs?.get(count))
                            }
                            ++charactersPopulated
                            ++count
                            // Filling stops once count passes the last input, even if boxes remain
                            // empty.
                            if (count >= blankInputs!!.size) break
                        }
                        // The counter is reset so the next blank starts filling from its first
                        // child.
                        charactersPopulated = 0
                        ++blankPosition
                        // blankPosition is capped at the last index.
                        if (blankPosition >= blankIndices!!.size && blankPosition > 0) {
                            --blankPosition
                        }
                    }
                }
                // Also set on blank items, but the TextView has already been removed from the
                // layout there.
                textName.text = mItems[position]
            } catch (e: Exception) {
                e.printStackTrace()
                Log.e(TAG, "Exception: $e")
            }
        }

        /**
         * Create new edittext and add it in flexboxlayout.
         */
        private fun createEditText() {
            // The theme wrapper applies the input style at construction, before setStyle overrides
            // font and size.
            val editText = CustomEditText(ContextThemeWrapper(context, R.style.input_white_small_regular))
            editText.setStyle(editText.text.toString(), blankModel.blank.style, true, AppUtility.getBiggerFontSize(editText.context))
            parentLayout.addView(editText)
            editText.setOnKeyboardListener(keyboardListener)
            // Raw input type sets the keyboard class without changing how the text is shown.
            editText.setRawInputType(InputType.TYPE_CLASS_TEXT)
            editText.setTextIsSelectable(true)
        }
    }

}
