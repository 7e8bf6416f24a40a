/*
 * Shows one fill-in-the-blank question from the host FillInTheBlankActivity and collects letters
 * typed into per-letter input boxes through a bottom-sheet keyboard. onViewCreated builds the
 * keyboard with three callbacks and calls loadQuestion, which splits the blank's missingText on
 * spaces, seeds blankInputs and blankIndices from the underscores, and hands the words to a
 * BlankAdapter laid out by a FlexboxLayoutManager. The key, backspace and dismiss callbacks walk
 * that same word list and look up each underscore word's view holder by its index, then move
 * focus, copy inputs into the model, or tell the host whether any box is still empty.
 * setRightWrongAnswer compares stored answers with blank.letters, and incPosition either reloads
 * the view for the next question or hands off to the host after the last one.
 */
package com.prirara.funracecaractivitygames.quiz

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.prirara.funracecaractivitygames.R
import com.prirara.funracecaractivitygames.activities.App
import com.prirara.funracecaractivitygames.activities.FillInTheBlankModule.FillInTheBlankActivity
import com.prirara.funracecaractivitygames.adapter.BlankAdapter
import com.prirara.funracecaractivitygames.dialogs.KeyboardBottomSheet
import com.prirara.funracecaractivitygames.enums.AdSubType
import com.prirara.funracecaractivitygames.enums.AdType
import com.prirara.funracecaractivitygames.enums.QuizType
import com.prirara.funracecaractivitygames.models.FillInTheBlankModel
import com.prirara.funracecaractivitygames.utility.AppUtility
import com.prirara.funracecaractivitygames.utility.FirebaseAnalyticsTracking
import com.prirara.funracecaractivitygames.utility.MusicUtility
import com.prirara.funracecaractivitygames.utility.setImageFromFile
import com.prirara.funracecaractivitygames.utility.setStyle
import com.zk.administrator.zeitwert.view.customviews.CustomEditText

/**
 * Passed to BlankAdapter as its last argument, and receives the KeyboardListener callbacks
 * onImeDone, onFocusChange and onUserInteraction.
 */
class FillInTheBlankFragment : Fragment(), CustomEditText.KeyboardListener {
    lateinit var mQuestionParent: FillInTheBlankActivity
    /**
     * Index into the host's per-question lists such as mUserSelectedAnswers and
     * mQuizCategoryQuestions; incPosition advances it and clamps it to the last index.
     */
    var mQuestionPosition: Int = 0
    /**
     * Created in onViewCreated, so loadQuestion and onFocusChange must not run before that.
     */
    lateinit var bottomKeyboard: KeyboardBottomSheet
    /**
     * Refreshed from the host at each loadQuestion, while the key and scoring methods read
     * mQuestionParent.blankModel() directly.
     */
    var mBlankModel: FillInTheBlankModel? = null
    /**
     * Cached from the last layout pass so onResume can restore the arrow without waiting for a new
     * layout.
     */
    var mIsScrollable: Boolean = false

    companion object {
        const val TAG = "FRAGMENT_BLANK_QUESTION"
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // If parent not Quiz Activity, throw exception
        if (activity is FillInTheBlankActivity) {
            mQuestionParent = activity as FillInTheBlankActivity
        } else {
            throw ClassCastException("parent must be learn and quiz activity")
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_fitb, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val mRootManifest =mQuestionParent.mRootManifest
        val keyboardType = mQuestionParent.blankModel().keyboardType
        // The three lambdas handle a key press, a backspace and the sheet being dismissed, in that
        // order.
        bottomKeyboard= KeyboardBottomSheet(mRootManifest, keyboardType, {onKeyPressed()}, {onBackPressed()}, {onKeyboardDismiss()})
        mQuestionParent.firebaseAnalyticsInstance()

        view.findViewById<TextView>(R.id.question).apply {
            setStyle(this ,"", mQuestionParent.blankModel().questionStyle,true,AppUtility.getBiggerFontSize(this.context))
        }
        // loadQuestion calls requireView, so it can only run once the view exists, as it does
        // here.
        loadQuestion()
        checkScroll(view)
    }


    private fun checkScroll(root: View) {
        val scrollView=root.findViewById<ScrollView>(R.id.scrollView)
        val observer: ViewTreeObserver = scrollView.getViewTreeObserver()
        // The listener is added and not removed here, so the arrow is re-evaluated on each layout
        // pass, including after a new question is loaded.
        observer.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Direction 1 means downward, so this is true only while content extends below the
                // visible area.
                mIsScrollable = scrollView.canScrollVertically(1)
                setArrowVisibility(mIsScrollable)
            }
        })
    }

    private fun setArrowVisibility(scrollable: Boolean) {
        val view=requireView().findViewById<ImageView>(R.id.iv_scroll_down)
        if(scrollable){
            view.visibility=View.VISIBLE
        }else{
            view.visibility=View.GONE
        }
    }

    override fun onResume() {
        super.onResume()
        setArrowVisibility(mIsScrollable)
    }


     //None of this action will change state until done is pressed.
     //So, we are just updating list for now
    private fun onKeyPressed() {
        // Word index i matches the adapter position because loadQuestion passes this same split
        // list to BlankAdapter. For each non-empty box that has a next box, focus moves forward
        // with no break, so the last filled box wins: boxes ["a","b",""] move focus to index 1 and
        // then to index 2.
        val answer = mQuestionParent.blankModel().blank.missingText.split(" ")
        for (i in answer.indices) {
            val s_split = answer[i]
            if (s_split.contains("_")) {
                val layout =requireView().findViewById<RecyclerView>(R.id.rv_answer)
                // Returns null for words not currently laid out, and such words are skipped.
                val holder = layout.findViewHolderForLayoutPosition(i)
                if (holder is BlankAdapter.FlexBoxViewHolder) {
                    val viewGroup = holder.parentLayout
                    if (viewGroup != null) {
                        for (j in 0 until viewGroup.childCount) {
                            // Every child of parentLayout is expected to be an EditText, one box
                            // per letter.
                            val editText = viewGroup.getChildAt(j) as EditText
                            if (editText.text.toString().isNotEmpty()) {
                                if (viewGroup.childCount - 1 > j) {
                                    val newEditText = viewGroup.getChildAt(j + 1) as EditText
                                    newEditText.requestFocus()
                                }
                            }
                        }
                    }
                }
            }
        }
        // Copies the typed letters into blankInputs only; nothing is written to the host's answers
        // here.
        getAnswerFromAdapter(false)
    }

    /**
     * Moves focus back from the focused empty box to the box before it, unless that box is first
     * in its word. With ["a","",""] and focus on index 1, focus goes to index 0, and the break
     * stops the scan of that word.
     */
    private fun onBackPressed() {
        val answer = mQuestionParent.blankModel().blank.missingText.split(" ")
        for (i in answer.indices) {
            val s_split = answer[i]
            if (s_split.contains("_")) {
                val layout = requireView().findViewById<RecyclerView>(R.id.rv_answer)
                val holder = layout.findViewHolderForLayoutPosition(i)
                if (holder is BlankAdapter.FlexBoxViewHolder) {
                    val viewGroup = holder.parentLayout
                    if (viewGroup != null) {
                        for (j in 0 until viewGroup.childCount) {
                            val editText = viewGroup.getChildAt(j) as EditText
                            if (editText.text.toString().isEmpty()) {
                                if (editText.isFocused && j != 0) {
                                    val newEditText = viewGroup.getChildAt(j - 1) as EditText
                                    newEditText.requestFocus()
                                    break
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The break leaves only the inner loop, but the flag stays set, so one empty box anywhere
     * makes the result false. Boxes of words that are not laid out are not counted, and any
     * exception is printed and swallowed.
     */
    private fun onKeyboardDismiss() {
        try {
            val answer = mQuestionParent.blankModel().blank.missingText.split(" ")
            var isAnyEmptyEditText = false
            for (i in answer.indices) {
                val s_split = answer[i]
                if (s_split.contains("_")) {
                    val layout =requireView().findViewById<RecyclerView>(R.id.rv_answer)
                    val holder = layout.findViewHolderForLayoutPosition(i)
                    if (holder is BlankAdapter.FlexBoxViewHolder) {
                        val viewGroup = holder.parentLayout
                        if (viewGroup != null) {
                            for (j in 0 until viewGroup.childCount) {
                                val editText = viewGroup.getChildAt(j) as EditText
                                if (editText.text.toString().isEmpty()) {
                                    isAnyEmptyEditText = true
                                    break
                                }
                            }
                        }
                    }
                }
            }
            // isAnyEmptyEditText==false means every blank has been filled
            mQuestionParent.disableButtons(mQuestionPosition, !isAnyEmptyEditText)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Called from onViewCreated and from incPosition, and rebuilds every view for the question at
     * mQuestionPosition.
     */
    public fun loadQuestion() {
        mBlankModel = mQuestionParent.blankModel()
        requireView().findViewById<ScrollView>(R.id.scrollView).fullScroll(ScrollView.FOCUS_UP) //Bring scroll to the top

        bottomKeyboard.setKeyboardType(mBlankModel!!.keyboardType)

        // The second argument is true only when the host's quiz type equals the LEARN type.
        mQuestionParent.disableButtons(
            mQuestionPosition,
            mQuestionParent.mQuizType == QuizType.LEARN.quizType
        )

        // Passes the next position here, while incPosition passes the current one.
        mQuestionParent.setRightWrongAnswer(mQuestionPosition + 1)


        val tv = requireView().findViewById<TextView>(R.id.question)
        tv.text = mBlankModel?.question

        val questionImage = requireView().findViewById<ImageView>(R.id.image)
        val filePath = mBlankModel?.image
        // The image is hidden when the path is null or empty.
        if (filePath.isNullOrEmpty()) {
            questionImage.visibility = View.GONE
        } else {
            questionImage.visibility = View.VISIBLE
            setImageFromFile(questionImage, filePath, true)
        }

        // Setting the listener on each load replaces the previous one, and a click scrolls to the
        // bottom.
        requireView().findViewById<ImageView>(R.id.iv_scroll_down).setOnClickListener {
            requireView().findViewById<ScrollView>(R.id.scrollView).fullScroll(View.FOCUS_DOWN)
        }
        val answerRecyclerView = requireView().findViewById<RecyclerView>(R.id.rv_answer)
        //The flex box manages the wrapping of the edit text views

        val flexBox = FlexboxLayoutManager(requireContext())
        // Rows wrap onto new lines and are centered, so long sentences fold instead of scrolling
        // sideways.
        flexBox.flexDirection = FlexDirection.ROW
        flexBox.justifyContent = JustifyContent.CENTER
        answerRecyclerView.layoutManager = flexBox
        val words: ArrayList<String> = ArrayList()

        val blankModel = mBlankModel!!.blank
        words.addAll(blankModel.missingText.split(" "))


        // blankInputs gets one empty string per underscore, and blankIndices maps the ordinal of
        // each blank word to the absolute index of its first underscore. For "c_t is h__" the
        // words are ["c_t","is","h__"], so "c_t" puts 0→0 and absPos becomes 1, "is" is skipped,
        // and "h__" puts 1→1 and absPos becomes 3, leaving three empty inputs.
        blankModel.blankInputs = ArrayList()
        blankModel.blankIndices = HashMap()
        var wordPos = 0
        var absPos = 0
        for (i in words.indices) {
            val s_split = words[i]
            if (s_split.contains("_")) {
                blankModel.blankIndices?.put(wordPos, absPos)
                for (element in s_split) {
                    if (element == '_') {
                        ++absPos
                        blankModel.blankInputs?.add("")
                    }
                }
                ++wordPos
            }
        }

        answerRecyclerView.setHasFixedSize(true)

        // The host's saved answers for this question are passed in with the words and the model.
        answerRecyclerView.adapter = BlankAdapter(
            words,
            mQuestionParent.mUserSelectedAnswers[mQuestionPosition],
            mQuestionParent.mQuizType,
            mBlankModel!!,
            requireContext(),
            this
        )

        //----------Firebase Screen Hierarchy Analytics Start------------.
        FirebaseAnalyticsTracking.removeLastItem()
        // The last hierarchy entry is removed before appending, so moving between questions
        // replaces the entry instead of growing the list; the number is zero-based.
        FirebaseAnalyticsTracking.append("Question $mQuestionPosition")
        FirebaseAnalyticsTracking.screenTracking(
            "Screen_Hierarchy",
            "",
            false,
            mQuestionParent.firebaseAnalytics
        )
        //----------Firebase Screen Hierarchy Analytics End------------.

    }

    /**
     * Collects box texts word by word, then box by box. With setAnswer true they go to the host;
     * otherwise they replace blankInputs only when at least one box was found, so an empty scan
     * keeps the old list. Exceptions are printed and swallowed.
     */
    fun getAnswerFromAdapter(setAnswer: Boolean) {
        try {
            val answer = ArrayList<String>()
            val split = mQuestionParent.blankModel().blank.missingText.split(" ")
            for (i in split.indices) {
                if (split[i].contains("_")) {
                    val layout = requireView().findViewById<RecyclerView>(R.id.rv_answer)
                    val holder = layout.findViewHolderForLayoutPosition(i)
                    if (holder is BlankAdapter.FlexBoxViewHolder) {
                        val viewGroup = holder.parentLayout
                        if (viewGroup != null) {
                            for (j in 0 until viewGroup.childCount) {
                                val editText = viewGroup.getChildAt(j) as EditText
                                answer.add(editText.text.toString())
                            }
                        }
                    }
                }
            }
            if (setAnswer) {
                mQuestionParent.setAnswer(mQuestionPosition, answer)
            } else {
                if (answer.isNotEmpty()) {
                    mBlankModel?.blank?.blankInputs = answer

                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Compares the user's letters with the solution, updates the timeline and plays the result sound
     */
    fun setRightWrongAnswer() {
        val userAnswers = mQuestionParent.mUserSelectedAnswers[mQuestionPosition]

        // isCorrect becomes true only after a comparison matches and stays true only if no later
        // one fails, so an empty answer list stays false.
        var isCorrect = false
        try {

            //If all letters in all of the text boxes match the solutions letter,
            //then the isCorrect is assured
            for (indexBlankAnswer in userAnswers.indices) {
                Log.d("FITB","Letter: ${mQuestionParent.blankModel().blank.letters[indexBlankAnswer]}")
                Log.d("FITB","Answer: ${userAnswers[indexBlankAnswer]}")
                if (mQuestionParent.blankModel().blank.letters[indexBlankAnswer] != userAnswers[indexBlankAnswer]) {
                    isCorrect = false
                    break
                }
                isCorrect = true
            }
        } catch (e: java.lang.Exception) {
            // Index out of Bound
            e.printStackTrace()
        }


        Log.d("FITB","isCorrect: $isCorrect")




        // The timeline is updated before the result sound is played.
        mQuestionParent.updateTimeLine(mQuestionPosition, isCorrect)
        /* Play Audio for the result */
        if (isCorrect) {
            MusicUtility(mQuestionParent).onSelection("button-25.mp3")
        } else {
            MusicUtility(mQuestionParent).onSelection("wronganswer.mp3")
        }

    }

    /**
     * The flag is not read; the immersive UI is restored and the sheet is closed.
     */
    override fun onImeDone(ifDoneClicked: Boolean) {
        mQuestionParent.hideSystemUI()
        bottomKeyboard.dismiss()
    }

    /**
     * The system keyboard is hidden and the sheet is pointed at the newly focused field on every
     * focus change. While the sheet is visible, the early return skips both show and dismiss, so a
     * false ctrl does not close it.
     */
    override fun onFocusChange(ctrl: Boolean, inputField: EditText) {
        /* Hides Device's System Keyboard */
        AppUtility.hideSystemKeyboard(mQuestionParent, requireView())
        val inputConnection = inputField.onCreateInputConnection(EditorInfo())
        bottomKeyboard.setInputConnection(inputConnection)
        if (bottomKeyboard.isVisible) {
            return
        }
        if (ctrl) {
            bottomKeyboard.show(parentFragmentManager, "Fill In The Blank Activity")
        } else {
            bottomKeyboard.dismiss()
        }
    }

    override fun onUserInteraction() {
        (activity?.application as App).onUserInteracted()
    }

    /**
     * Reports the current position to the host before advancing. With 5 questions and position 4,
     * the position becomes 5, is clamped back to 4, and moveToNextLevel runs without reloading the
     * view.
     */
    fun incPosition() {
        mQuestionParent.setRightWrongAnswer(mQuestionPosition)
        mQuestionPosition++
        if (mQuestionPosition >= mQuestionParent.mQuizCategoryQuestions.size) {
            mQuestionPosition = mQuestionParent.mQuizCategoryQuestions.size - 1
            mQuestionParent.moveToNextLevel()
        } else {
            checkForAd()
            loadQuestion()
        }
    }

    fun checkForAd() {
        Log.d("AdQuiz", "mQuestionPosition: $mQuestionPosition")
        // An interstitial is loaded only when the host allows ads of this type and subtype.
        if (mQuestionParent.showAds(AdType.INTERSTITIAL, AdSubType.BLANKS_NEXT)) {
            mQuestionParent.loadInterstitialAd()
        }
    }
}
