/*
 * Checks connectivity each time it runs; NetworkDialogManager schedules it every 1000 ms. When
 * connected, it calls the listener and cancels its own future so the repeats stop. When offline,
 * it posts DialogRetryRunnable to bring the dialog back, but only if the dialog exists, is not
 * showing and the check started from the game screen. Both effects depend on dialog, future and
 * the listener having been set before a run.
 */
package com.brilavan.pay.common.network

import android.app.AlertDialog
import com.brilavan.core.common.GlobalHandler
import com.brilavan.core.common.utils.LogUtil
import com.brilavan.core.kinetic.api.CoreManager
import com.brilavan.pay.common.utils.PayUtils
import text.StringDecoder
import java.util.concurrent.Future
import kotlin.jvm.internal.m_2

/**
 * 网络检测的后台线程
 */
class NetworkCheckRunnable : Runnable{
    private var listener: NetworkListener? = null
    private var connected = false
    private var dialogShowing = false

    /**
     * Defaults to true; setting it to false means an offline check never reshows the dialog.
     */
    private var onGameActivity = true //网络检测是否在游戏界面发起
    internal var dialog: AlertDialog? = null
    var future: Future<*>? = null
    internal var tag = StringDecoder.decode(240, byteArrayOf())

    fun addNetworkListener(listener: NetworkListener?) {
        this.listener = listener
    }

    override fun run() {
        connected = PayUtils.isConnectNetwork(CoreManager.getInstance().activity)
        LogUtil.d(tag, m_2.b(82, byteArrayOf()) + connected + StringDecoder.decode(241, byteArrayOf()) + onGameActivity)
        if (dialog != null) {
            // dialogShowing is refreshed only while a dialog is set, so the offline branch below
            // reads the latest state.
            dialogShowing = dialog!!.isShowing
            LogUtil.d(tag, StringDecoder.decode(62, byteArrayOf()) + dialogShowing)
        }
        if (connected) {
            LogUtil.d(tag, m_2.b(127, byteArrayOf()))
            if (listener != null) listener!!.onResumeNetwork()
            // cancel(true) stops further runs and may interrupt the thread running this check; the
            // tip dialog is not dismissed here.
            if (future != null) future!!.cancel(true)
        } else if (!dialogShowing && dialog != null && onGameActivity) {
            GlobalHandler.getInstance().post(DialogRetryRunnable(this))
        }
    }

    fun setDialog(dialog: AlertDialog?) {
        this.dialog = dialog
    }

    fun setOnGameActivity(onGameActivity: Boolean) {
        this.onGameActivity = onGameActivity
    }

    /**
     * 网络检测的监听器
     */
    interface NetworkListener {
        fun onResumeNetwork()
    }
}
