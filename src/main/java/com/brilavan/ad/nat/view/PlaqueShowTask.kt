/*
 * Runnable that makes the plaque view's closeContainer visible. It does nothing when adParam's
 * extraMap holds one fixed value under one fixed key. Any Throwable thrown along the way is caught
 * and its stack trace printed.
 */
package com.brilavan.ad.nat.view

import android.text.TextUtils
import android.view.View
import kotlin.jvm.internal.m_2

internal class PlaqueShowTask(private val plaqueView: NewNativePlaqueView) : Runnable {
    override fun run() {
        try {
            if (plaqueView.adParam != null) {
                val extras = plaqueView.adParam.extraMap
                if (null != extras && extras.size > 0 && TextUtils.equals(extras.get(m_2.b(219, byteArrayOf())), m_2.b(204, byteArrayOf()))) {
                    return
                }
            }
            if (plaqueView.closeContainer != null) {
                plaqueView.closeContainer?.visibility = View.VISIBLE
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}
