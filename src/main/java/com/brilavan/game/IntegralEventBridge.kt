/*
 * Forwards the three integral callbacks to the default EventBus as GameEvents with first argument
 * 6 and an encoded action string. The data request posts an empty payload, while query and report
 * results pass their response text unchanged, including null.
 */
package com.brilavan.game

import com.brilavan.core.common.router.listener.IntegralInterface

import decoding.StringDecoder

import kotlin.jvm.internal.m_2

import org.greenrobot.eventbus.EventBus

internal class IntegralEventBridge : IntegralInterface {
    override fun getIntegralData() {
        EventBus.getDefault().post(GameEvent(6, StringDecoder.decode(20, byteArrayOf()), ""))
    }

    override fun queryResult(res: String?) {
        EventBus.getDefault().post(GameEvent(6, StringDecoder.decode(124, byteArrayOf()), res))
    }

    override fun reportResult(res: String?) {
        EventBus.getDefault().post(GameEvent(6, m_2.b(36, byteArrayOf(22)), res))
    }
}
