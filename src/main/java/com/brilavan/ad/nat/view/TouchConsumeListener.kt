/*
 * Consumes every touch on the view it is attached to. onTouch logs and returns true, so the view's
 * own touch handling does not run.
 */
package com.brilavan.ad.nat.view

import android.view.MotionEvent
import android.view.View
import com.brilavan.core.common.utils.LogUtil

/**
 * OnTouchListener that consumes all touch events.
 */
internal class TouchConsumeListener : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        LogUtil.d(e.a_2.a(158, byteArrayOf()), kotlin.jvm.internal.m_2.b(51, byteArrayOf()))
        return true
    }
}
