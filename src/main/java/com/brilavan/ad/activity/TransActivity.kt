/*
 * Shows a window shrunk to 1×1 pixel at the top-left corner, logs, and schedules its own finish
 * 500 ms after creation through HandlerUtil. Each resume sets the CoreNative active flag to 1, and
 * a restart only logs.
 */
package com.brilavan.ad.activity

import android.app.Activity
import android.os.Bundle
import android.view.Gravity

import com.brilavan.core.common.utils.HandlerUtil
import com.brilavan.core.common.utils.LogUtil
import com.brilavan.core.kinetic.jni.CoreNative

import decoder.StringDecoder

import kotlin.jvm.internal.m_2

open class TransActivity : Activity() {
    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val window = window
        // Top-left gravity with x and y at 0 pins the window to the corner, and the 1×1 size below
        // leaves almost nothing visible.
        window.setGravity(Gravity.LEFT or Gravity.TOP)
        val params = window.attributes
        params.x = 0
        params.y = 0
        params.height = 1
        params.width = 1
        window.attributes = params
        LogUtil.d(StringDecoder.decode(56, byteArrayOf()), StringDecoder.decode(169, byteArrayOf()))
        // Finishing is posted rather than called directly, so onResume and its native call still
        // run first.
        HandlerUtil.postDelayed(Runnable { finish() }, 500L)
    }

    final override fun onRestart() {
        super.onRestart()
        LogUtil.d(m_2.b(32, byteArrayOf()), m_2.b(200, byteArrayOf()))
    }

    final override fun onResume() {
        super.onResume()
        CoreNative.nativeSetActive(1)
        LogUtil.d(StringDecoder.decode(55, byteArrayOf()), StringDecoder.decode(54, byteArrayOf()))
    }
}
