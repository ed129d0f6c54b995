/*
 * Relays the ADManager splash-ad callbacks to subscribers. Each callback writes a debug log line
 * and then posts a GameEvent with first argument 25 and encoded strings. Only the open-failure
 * path carries live data, which is the error code, and it appends that code to its log message as
 * well.
 */
package com.brilavan.game

import com.brilavan.ad.common.ADManager
import com.brilavan.core.common.utils.LogUtil

import concat.StringConcat
import decoding.StringDecoder

import kotlin.jvm.internal.m_2

import org.greenrobot.eventbus.EventBus

internal class CoolSplashEventBridge : ADManager.CoolSplashCallback {
    override fun onAdLoading() {
        LogUtil.d(m_2.b(88, byteArrayOf()), m_2.b(247, byteArrayOf()))
        EventBus.getDefault().post(GameEvent(25, StringDecoder.decode(90, byteArrayOf()), StringDecoder.decode(148, byteArrayOf())))
    }

    override fun onAdOpenFail(errorCode: Int) {
        LogUtil.d(m_2.b(34, byteArrayOf()), StringDecoder.decode(245, byteArrayOf()) + errorCode)
        // The error code is converted to text before posting, so code 3 arrives as the string "3"
        // rather than an int.
        EventBus.getDefault().post(GameEvent(25, m_2.b(53, byteArrayOf()), StringConcat.concat("", errorCode)))
    }

    override fun onAdOpenSuccess() {
        LogUtil.d(StringDecoder.decode(23, byteArrayOf()), m_2.b(28, byteArrayOf()))
        EventBus.getDefault().post(GameEvent(25, m_2.b(8, byteArrayOf()), StringDecoder.decode(196, byteArrayOf())))
    }

    override fun onAdShow() {
        LogUtil.d(m_2.b(157, byteArrayOf()), m_2.b(20, byteArrayOf()))
        EventBus.getDefault().post(GameEvent(25, m_2.b(49, byteArrayOf()), StringDecoder.decode(191, byteArrayOf())))
    }
}
