/*
 * Forwards each chest-box listener callback to the default EventBus as a GameEvent with first
 * argument 32 and a per-callback code: 1 click, 2 show, 3 close, 4 reward result, 5 progress, 6
 * progress finished, 7 ad show.
 */
package com.brilavan.game

import com.brilavan.core.common.router.listener.ChestBoxListener

import concat.StringConcat

import org.greenrobot.eventbus.EventBus

internal class ChestBoxEventBridge : ChestBoxListener {
    override fun onAdShow() {
        EventBus.getDefault().post(GameEvent(32, 7, ""))
    }

    override fun onBoxClick() {
        EventBus.getDefault().post(GameEvent(32, 1, ""))
    }

    override fun onBoxClose() {
        EventBus.getDefault().post(GameEvent(32, 3, ""))
    }

    override fun onBoxShow() {
        EventBus.getDefault().post(GameEvent(32, 2, ""))
    }

    override fun onProgress(progress: Int) {
        // The progress integer is sent as text, so progress 40 reaches subscribers as the string
        // "40".
        EventBus.getDefault().post(GameEvent(32, 5, StringConcat.concat("", progress)))
    }

    override fun onProgressFinish() {
        EventBus.getDefault().post(GameEvent(32, 6, ""))
    }

    override fun onRewardResult(res: String?) {
        EventBus.getDefault().post(GameEvent(32, 4, res))
    }
}
