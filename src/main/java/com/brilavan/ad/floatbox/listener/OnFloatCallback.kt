package com.brilavan.ad.floatbox.listener

import android.view.MotionEvent
import android.view.View

/** What a float window tells its owner: shown, hidden, dismissed, dragged and dropped. */
interface OnFloatCallback {
    fun show(view: View)

    fun hide(view: View)

    fun dismiss()

    fun drag(view: View, event: MotionEvent)

    fun dragEnd(view: View)
}
