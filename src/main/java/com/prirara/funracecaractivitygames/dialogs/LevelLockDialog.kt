/*
 * A DialogFragment whose single positive button forwards to the IDialogSingle set through
 * setIDialogSingle. If no listener is set, the button just closes the dialog, as AlertDialog
 * buttons do by default.
 */
package com.prirara.funracecaractivitygames.dialogs

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.prirara.funracecaractivitygames.R

/** Tells that an item is locked; its button hands over to the IDialogSingle listener. */
class LevelLockDialog : DialogFragment() {

    private var mIDialogSingle: IDialogSingle? = null

    fun setIDialogSingle(listener: IDialogSingle) {
        mIDialogSingle = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.locked_title)
            .setPositiveButton(R.string.unlock) { _, _ -> mIDialogSingle?.onDialogButtonClick() }
            .create()
}
