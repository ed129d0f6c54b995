/*
 * Posts question callbacks as GameEvents with first argument 16. Download completion sends two
 * encoded strings, and the win-config callback forwards its response text. It matches
 * QuestionEventBridge except for that number and the strings.
 */
package com.brilavan.game

import com.brilavan.core.common.router.listener.QuestionInterface

import decoding.StringDecoder

import kotlin.jvm.internal.m_2

import org.greenrobot.eventbus.EventBus

internal class QuestionAltEventBridge : QuestionInterface {
    override fun downComplete() {
        EventBus.getDefault().post(GameEvent(16, m_2.b(125, byteArrayOf()), StringDecoder.decode(126, byteArrayOf())))
    }

    override fun getWinConfigCallback(res: String?) {
        EventBus.getDefault().post(GameEvent(16, m_2.b(203, byteArrayOf()), res))
    }
}
