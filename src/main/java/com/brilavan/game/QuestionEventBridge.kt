/*
 * Posts question callbacks as GameEvents with first argument 13. Download completion sends two
 * encoded strings, and the win-config callback forwards its response text. It matches
 * QuestionAltEventBridge except for that number and the strings.
 */
package com.brilavan.game

import com.brilavan.core.common.router.listener.QuestionInterface

import decoding.StringDecoder

import kotlin.jvm.internal.m_2

import org.greenrobot.eventbus.EventBus

internal class QuestionEventBridge : QuestionInterface {
    override fun downComplete() {
        EventBus.getDefault().post(GameEvent(13, m_2.b(108, byteArrayOf()), StringDecoder.decode(95, byteArrayOf())))
    }

    override fun getWinConfigCallback(res: String?) {
        EventBus.getDefault().post(GameEvent(13, m_2.b(244, byteArrayOf()), res))
    }
}
