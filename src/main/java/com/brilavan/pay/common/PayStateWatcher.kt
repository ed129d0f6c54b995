/*
 * Polls once per second on whatever thread runs it until MMKVUtils reports
 * GAME_OPEN_ACTIVITY_HAS_SHOW as true, and keeps looping until then. At that point, if
 * PayUtils.authOpen() and PayUtils.loginOpen() are both false, it posts one task to GlobalHandler
 * that logs, sets an SPUtil flag, sends a UmengNative event and shows the vi_welcom toast. If
 * either of them is true, it just stops.
 */
package com.brilavan.pay.common

import android.app.Activity
import com.brilavan.core.common.GlobalHandler
import com.brilavan.core.common.ui.Toast
import com.brilavan.core.common.utils.LogUtil
import com.brilavan.core.common.utils.MMKVUtils
import com.brilavan.core.common.utils.SPUtil
import com.brilavan.core.kinetic.jni.UmengNative
import com.brilavan.pay.common.utils.PayUtils
import text.StringDecoder
import kotlin.jvm.internal.m_2

/**
 * 支付模块状态监听线程。
 * 每秒检查一次，游戏界面已显示且授权、登录都未开启时，记录状态并弹出提示后结束。
 */
internal class PayStateWatcher(private val activity: Activity): Runnable{

    override fun run() {
        var blocked = true
        while (blocked) {
            val gameOpen = MMKVUtils.getBoolean(PayComManager.GAME_OPEN_ACTIVITY_HAS_SHOW, false)
            // The name aside, this is true only when both auth and login are off.
            val payInitialized = !PayUtils.authOpen() && !PayUtils.loginOpen()
            LogUtil.i(m_2.b(233, byteArrayOf()), StringDecoder.decode(9, byteArrayOf()) + gameOpen + StringDecoder.decode(164, byteArrayOf()) + payInitialized)
            if (gameOpen && payInitialized) {
                // The side effects run on GlobalHandler's thread, not on the polling thread.
                GlobalHandler.getInstance().post(object : Runnable {
                    override fun run() {
                        LogUtil.i(StringDecoder.decode(47, byteArrayOf()), StringDecoder.decode(34, byteArrayOf()))
                        SPUtil.setBoolean(m_2.b(71, byteArrayOf()), StringDecoder.decode(201, byteArrayOf()), true)
                        UmengNative.event(m_2.b(135, byteArrayOf()))
                        Toast.show(activity, activity.getResources().getString(R.string.vi_welcom))
                    }
                })
                blocked = false
            } else if (gameOpen && !payInitialized) {
                blocked = false
            }
            // Both branches above end the loop, so the method returns at once instead of sleeping
            // another second.
            if (!blocked) return
            PayUtils.sleep(1000)
        }
    }
}
