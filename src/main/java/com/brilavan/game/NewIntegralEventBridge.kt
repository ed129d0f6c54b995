/*
 * Bridges the four order and product callbacks of the new integral interface onto the default
 * EventBus. Each one posts a GameEvent with first argument 6, which the integral and redeem
 * bridges also use, plus an encoded action string and the untouched response text. Subscribers
 * therefore tell these callbacks apart only by the second argument.
 */
package com.brilavan.game

import com.brilavan.core.common.router.listener.NewIntegralInterface

import decoding.StringDecoder

import kotlin.jvm.internal.m_2

import org.greenrobot.eventbus.EventBus

internal class NewIntegralEventBridge : NewIntegralInterface {
    override fun getLostOrderDataCallback(res: String?) {
        EventBus.getDefault().post(GameEvent(6, m_2.b(67, byteArrayOf(118)), res))
    }

    override fun getOrderDataCallback(res: String?) {
        EventBus.getDefault().post(GameEvent(6, StringDecoder.decode(236, byteArrayOf()), res))
    }

    override fun getProdouctDataCallback(res: String?) {
        EventBus.getDefault().post(GameEvent(6, m_2.b(9, byteArrayOf(58)), res))
    }

    override fun updateOrderStateCallback(res: String?) {
        EventBus.getDefault().post(GameEvent(6, StringDecoder.decode(63, byteArrayOf()), res))
    }
}
