package com.brilavan.creatorbridge

import android.os.Handler
import android.os.Looper

import com.brilavan.game.AdLiveData
import com.brilavan.game.GameEvent

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import org.json.JSONArray

/**
 * The game API's bridge for a Cocos Creator game: the script's calls to the SDK come in through its
 * statics and run on the UI thread; the SDK's results (GameEvent, AdLiveData) go back to the script
 * through the Cocos script bridge, each type by its own runnable (README, Game API). [init] starts it,
 * for Cocos Creator 3.x (com.cocos.lib) or, with cocos2dx, for 2.x (org.cocos2dx.lib).
 */
object CreatorBridge {
    private val handler = Handler(Looper.getMainLooper())
    private var cocos2dx = false

    @JvmStatic
    fun init(cocos2dx: Boolean) {
        this.cocos2dx = cocos2dx
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    @JvmStatic
    fun checkAndShowDialogIfBlacklist() {
        handler.post(if (cocos2dx) BlacklistDialogTask() else CheckBlacklistDialog())
    }

    @JvmStatic
    fun showCdKeyDialog(cdKey: String) {
        handler.post(if (cocos2dx) CdKeyDialogTask(cdKey) else ShowCdKeyDialogTask(cdKey))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGameEvent(event: GameEvent) {
        scriptCall(event.type, event.args).run()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAdLiveData(data: AdLiveData) {
        (if (cocos2dx) EvalStringTask(data.toString()) else Base64EvalRunnable(data.toString())).run()
    }

    private fun s(value: Any?) = value?.toString() ?: ""

    // Each type has its own runnable pair (README, Game API); the types left over go with their code.
    private fun scriptCall(type: Int, a: Array<out Any?>): Runnable {
        val c = cocos2dx
        return when (type) {
            9, 18 -> if (c) EvalAppendedInt(type) else EvalPrefixedInt(type)
            10 -> if (c) EvalAppendedValue(s(a[0])) else EvalPrefixedString(s(a[0]))
            19 -> if (c) EvalAppendedValueAlt(s(a[0])) else EvalPrefixedStringAlt(s(a[0]))
            30 -> if (c) EvalAppendedValueThird(s(a[0])) else EvalPrefixedStringWithKey(s(a[0]))
            24 -> if (c) PostFlagAndEncoded(a[0] as Boolean) else EvalEncodedBoolean(a[0] as Boolean)
            20 -> if (c) PostFlagAndEncodedText(a[0] as Boolean, s(a[1]))
                else EvalEncodedBooleanString(a[0] as Boolean, s(a[1]))
            23 -> if (c) PostEncodedIntAndText(s(a[0]), a[1] as Int, s(a[2]))
                else EvalEncodedIntString(s(a[0]), a[1] as Int, s(a[2]))
            32 -> if (c) PostEncodedIntAndTextAlt(s(a[1]), a[0] as Int, "")
                else EvalEncodedIntStringAlt(s(a[1]), a[0] as Int, "")
            1 -> if (c) PostEncodedIntMessage(s(a[0]), a[1] as Int, s(a[2]))
                else EvalEncodedIntStringThird(s(a[0]), a[1] as Int, s(a[2]))
            2 -> if (c) PostEncodedIntMessageAlt(s(a[0]), a[1] as Int, s(a[2]))
                else EvalEncodedIntStringFourth(s(a[0]), a[1] as Int, s(a[2]))
            3 -> if (c) RunOnGlThreeStrings(s(a[0]), s(a[1]), s(a[2]))
                else EvalTripleStringsOnGameThread(s(a[0]), s(a[1]), s(a[2]))
            14 -> if (c) EvalThreeStrings(s(a[0]), s(a[1]), s(a[2]))
                else EvalTripleStrings(s(a[0]), s(a[1]), s(a[2]))
            6 -> if (c) RunOnGlEncodedText(s(a[1]), s(a[0]))
                else EvalEncodedStringsOnGameThread(s(a[1]), s(a[0]))
            13 -> if (c) RunOnGlEncodedTextAlt(s(a[1]), s(a[0]))
                else EvalEncodedStringsOnGameThreadAlt(s(a[1]), s(a[0]))
            16 -> if (c) EvalConcatenatedEncoded(s(a[0]), s(a[1])) else EvalJoinedStrings(s(a[0]), s(a[1]))
            25 -> if (c) EvalFormattedTask(s(a[0]), s(a[1])) else ConcatEvalRunnable(s(a[0]), s(a[1]))
            else -> JSONArray(a.map { s(it) }).toString()
                .let { if (c) PostEncodedTwoInts(it, type, a.size) else EvalEncodedIntInt(it, type, a.size) }
        }
    }
}
