package com.prirara.funracecaractivitygames.dialogs

import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputConnection
import android.widget.TextView
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayout
import com.google.android.flexbox.JustifyContent
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.prirara.funracecaractivitygames.R
import com.prirara.funracecaractivitygames.models.Manifest
import com.prirara.funracecaractivitygames.models.TextStyle
import com.prirara.funracecaractivitygames.utility.setStyle

/**
 * A letter keyboard in a bottom sheet: a key commits its letter to the input connection of the
 * focused box, the delete key removes the letter before the cursor.
 */
class KeyboardBottomSheet(
    private val mRootManifest: Manifest?,
    private var mKeyboardType: String,
    private val onKeyPressed: () -> Unit,
    private val onBackPressed: () -> Unit,
    private val onDismiss: () -> Unit
) : BottomSheetDialogFragment() {

    /**
     * When this is null, keys only run the callbacks and type nothing.
     */
    private var mInputConnection: InputConnection? = null
    private var mKeysLayout: FlexboxLayout? = null
    private var mIsShown = false

    fun setKeyboardType(type: String) {
        mKeyboardType = type
        // Before the view exists, onCreateView builds the keys; after that, they are rebuilt here.
        mKeysLayout?.let { addKeys(it) }
    }

    fun setInputConnection(inputConnection: InputConnection?) {
        mInputConnection = inputConnection
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FlexboxLayout(requireContext()).apply {
            flexWrap = FlexWrap.WRAP
            justifyContent = JustifyContent.CENTER
            setBackgroundColor(ContextCompat.getColor(context, R.color.blue))
            mKeysLayout = this
            addKeys(this)
        }

    override fun onDestroyView() {
        // Cleared so that a later type change does not touch a layout that no longer exists.
        mKeysLayout = null
        super.onDestroyView()
    }

    private fun addKeys(layout: FlexboxLayout) {
        // Clearing first keeps a rebuild from doubling the keys.
        layout.removeAllViews()
        letters(mKeyboardType).forEach { letter ->
            addKey(layout, letter) {
                // The argument 1 puts the cursor after the committed letter.
                mInputConnection?.commitText(letter, 1)
                onKeyPressed()
            }
        }
        // onBackPressed moves focus left from an empty box first, so Delete empties the box it ends on
        addKey(layout, getString(R.string.delete)) {
            onBackPressed()
            mInputConnection?.deleteSurroundingText(1, 0)
        }
    }

    private fun addKey(layout: FlexboxLayout, text: String, onClick: () -> Unit) {
        val key = TextView(layout.context)
        // With no manifest or style, a default TextStyle is used.
        key.setStyle(text, mRootManifest?.style?.titleStyle ?: TextStyle())
        key.gravity = Gravity.CENTER
        // Each key is at least key_size square; the keys wrap into centred rows.
        key.minWidth = resources.getDimensionPixelSize(R.dimen.key_size)
        key.minHeight = resources.getDimensionPixelSize(R.dimen.key_size)
        key.setOnClickListener { onClick() }
        layout.addView(key)
    }

    /** Focus can reach a box twice before a show takes effect; the sheet is shown once until dismissed. */
    override fun show(manager: FragmentManager, tag: String?) {
        if (mIsShown) return
        // The flag is set before super.show, and only onDismiss clears it.
        mIsShown = true
        super.show(manager, tag)
    }

    /** The fragment dismisses on every focus loss; a sheet that is not shown has nothing to dismiss. */
    override fun dismiss() {
        if (isAdded) super.dismiss()
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Cleared first so the sheet can be shown again; the owner's callback runs last.
        mIsShown = false
        super.onDismiss(dialog)
        onDismiss()
    }

    companion object {
        /** "lowercase" keyboards have a-z, all others A-Z. */
        fun letters(keyboardType: String): List<String> =
            (if (keyboardType == "lowercase") 'a'..'z' else 'A'..'Z').map { it.toString() }
    }
}
