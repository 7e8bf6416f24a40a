package com.zk.administrator.zeitwert.view.customviews

import android.content.Context
import android.text.InputFilter
import android.view.MotionEvent
import android.view.inputmethod.EditorInfo
import android.widget.EditText

/**
 * A one-letter input box that reports focus, IME done and touches to its KeyboardListener, so an
 * on-screen letter keyboard can type into it in place of the system keyboard.
 */
class CustomEditText(context: Context) : EditText(context) {

    /**
     * Null until setOnKeyboardListener. Events that come earlier are dropped.
     */
    private var mKeyboardListener: KeyboardListener? = null

    init {
        // The system keyboard stays closed on focus. The listener's on-screen keyboard does the
        // typing.
        showSoftInputOnFocus = false
        // Holds at most one character. A second one is rejected until the box is cleared.
        filters = arrayOf(InputFilter.LengthFilter(1))
        setOnFocusChangeListener { _, hasFocus -> mKeyboardListener?.onFocusChange(hasFocus, this) }
        // Returning true for Done consumes it, so the IME does not move focus on its own. Other
        // actions keep their default handling.
        setOnEditorActionListener { _, actionId, _ ->
            val isDone = actionId == EditorInfo.IME_ACTION_DONE
            // Always reports true, since only Done reaches this point.
            if (isDone) mKeyboardListener?.onImeDone(true)
            isDone
        }
    }

    fun setOnKeyboardListener(listener: KeyboardListener) {
        mKeyboardListener = listener
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Only the press counts, so one tap gives one report, not one per move or release.
        if (event.action == MotionEvent.ACTION_DOWN) {
            mKeyboardListener?.onUserInteraction()
            // A tap on the focused box opens the keyboard again.
            if (isFocused) mKeyboardListener?.onFocusChange(true, this)
        }
        // The base class still handles the touch, so focus and cursor keep working.
        return super.onTouchEvent(event)
    }

    interface KeyboardListener {
        fun onImeDone(ifDoneClicked: Boolean)
        fun onFocusChange(ctrl: Boolean, inputField: EditText)
        fun onUserInteraction()
    }
}
