package com.prirara.funracecaractivitygames.dialogs

/** The single button of a dialog such as LevelLockDialog. */
interface IDialogSingle {
    /**
     * Called from the dialog's only button; the dialog then closes.
     */
    fun onDialogButtonClick()
}
