/*
 * Validator offers static helpers: a regex email check, and paired calls that show an error in a
 * TextView while moving focus to the field, or hide the error and clear its text.
 */
package com.prirara.funracecaractivitygames.helper

import android.view.View
import android.widget.EditText
import android.widget.TextView

class Validator {

    companion object{

        @JvmStatic
        fun isEmailValid(email: String): Boolean {
            val pattern = "^[\\w-\\+]+(\\.[\\w]+)*@[\\w-]+(\\.[\\w]+)*(\\.[a-zA-Z]{2,})$"
            val emailRegex = Regex(pattern)
            return emailRegex.matches(email)
        }

        @JvmStatic
        fun showError(editText: EditText, errMessage: String?, errorTextView: TextView) {
            errorTextView.visibility = View.VISIBLE
            errorTextView.text = errMessage
            editText.requestFocus()
        }

        @JvmStatic
        fun hideError(errorTextView: TextView) {
            errorTextView.visibility = View.GONE
            errorTextView.text = ""
        }
    }

}
