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
 * through the Cocos script bridge, each by the runnable for its values' shape. [init] starts it,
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

    private fun scriptCall(type: Int, a: Array<out Any?>): Runnable {
        val c = cocos2dx
        return when {
            a.isEmpty() -> if (c) EvalAppendedInt(type) else EvalPrefixedInt(type)
            a.size == 1 && a[0] is Boolean -> if (c) PostFlagAndEncoded(a[0] as Boolean) else EvalEncodedBoolean(a[0] as Boolean)
            a.size == 1 && a[0] is Int -> if (c) EvalAppendedInt(a[0] as Int) else EvalPrefixedInt(a[0] as Int)
            a.size == 1 -> if (c) EvalAppendedValue(s(a[0])) else EvalPrefixedString(s(a[0]))
            a.size == 2 && a[0] is Boolean ->
                if (c) PostFlagAndEncodedText(a[0] as Boolean, s(a[1])) else EvalEncodedBooleanString(a[0] as Boolean, s(a[1]))
            a.size == 2 && a[0] is Int ->
                if (c) PostEncodedIntAndText(s(a[1]), a[0] as Int, "") else EvalEncodedIntString(s(a[1]), a[0] as Int, "")
            a.size == 2 -> if (c) RunOnGlEncodedText(s(a[1]), s(a[0])) else EvalEncodedStringsOnGameThread(s(a[1]), s(a[0]))
            a.size == 3 && a[1] is Int && a[2] is Int ->
                if (c) PostEncodedTwoInts(s(a[0]), a[1] as Int, a[2] as Int) else EvalEncodedIntInt(s(a[0]), a[1] as Int, a[2] as Int)
            a.size == 3 && a[1] is Int ->
                if (c) PostEncodedIntAndText(s(a[0]), a[1] as Int, s(a[2])) else EvalEncodedIntString(s(a[0]), a[1] as Int, s(a[2]))
            a.size == 3 -> if (c) EvalThreeStrings(s(a[0]), s(a[1]), s(a[2])) else EvalTripleStrings(s(a[0]), s(a[1]), s(a[2]))
            else -> JSONArray(a.map { s(it) }).toString().let { if (c) EvalStringTask(it) else Base64EvalRunnable(it) }
        }
    }
}
