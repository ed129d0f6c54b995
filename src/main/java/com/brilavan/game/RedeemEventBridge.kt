/*
 * Bridges the four redeem order and product callbacks onto the default EventBus, using the same
 * method set as NewIntegralEventBridge. Each one posts a GameEvent with first argument 6, an
 * encoded action string and the response text passed through untouched, null included.
 */
package com.brilavan.game

import com.brilavan.core.common.router.listener.RedeemInterface

import decoding.StringDecoder

import kotlin.jvm.internal.m_2

import org.greenrobot.eventbus.EventBus

internal class RedeemEventBridge : RedeemInterface {
    override fun getLostOrderDataCallback(res: String?) {
        EventBus.getDefault().post(GameEvent(6, StringDecoder.decode(61, byteArrayOf()), res))
    }

    override fun getOrderDataCallback(res: String?) {
        EventBus.getDefault().post(GameEvent(6, StringDecoder.decode(156, byteArrayOf()), res))
    }

    override fun getProdouctDataCallback(res: String?) {
        EventBus.getDefault().post(GameEvent(6, m_2.b(82, byteArrayOf(97)), res))
    }

    override fun updateOrderStateCallback(res: String?) {
        EventBus.getDefault().post(GameEvent(6, m_2.b(254, byteArrayOf(-56)), res))
    }
}
