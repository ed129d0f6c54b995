/*
 * Receives the touches that a float window's root view passes on.
 */
package com.brilavan.ad.floatbox.listener

import android.view.MotionEvent

interface OnFloatTouchListener {
    fun onTouch(event: MotionEvent)
}
