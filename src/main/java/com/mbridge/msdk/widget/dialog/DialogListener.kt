package com.mbridge.msdk.widget.dialog

/** The buttons of the feedback dialog. */
interface DialogListener {
    fun onConfirm()
    fun onCancel()
    fun onPrivacy()
}
