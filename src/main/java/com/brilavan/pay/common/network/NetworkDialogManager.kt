/*
 * A singleton holding one NetworkCheckRunnable, a lazily made single-thread scheduler and the
 * current tip dialog. showNetworkTipDialog builds and shows a non-cancelable no-network dialog,
 * then schedules the checker every 1000 ms starting at once. It hands the checker the future and
 * the dialog so the checker can stop itself and reshow the dialog. closeNetworkTipDialog only
 * dismisses the dialog; it leaves any scheduled checks running.
 */
package com.brilavan.pay.common.network

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import com.brilavan.core.common.utils.LogUtil
import com.brilavan.pay.common.R
import text.StringDecoder
import binary.ByteStringDecoder
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.m_2
import logging.LogFormatter

/**
 * 管理网络弹窗的单实例对象
 */
class NetworkDialogManager private constructor() {
    private var checker: NetworkCheckRunnable? = null
    private var executor: ScheduledExecutorService? = null
    private var tipDialog: AlertDialog? = null

    init {
        checker = NetworkCheckRunnable()
    }

    /**
     * 关闭网络提示弹窗
     */
    fun closeNetworkTipDialog() {
        if (tipDialog != null && tipDialog!!.isShowing) {
            LogUtil.d(StringDecoder.decode(138, byteArrayOf()), m_2.b(179, byteArrayOf()))
            tipDialog!!.dismiss()
        }
    }

    /**
     * 显示网络提示弹窗并启动网络检测线程
     * @param activity                  为空时直接返回
     * @param networkListener           网络重连的监听器
     */
    fun showNetworkTipDialog(activity: Activity?, networkListener: NetworkCheckRunnable.NetworkListener?) {
        if (activity == null) return
        LogFormatter.log(byteArrayOf(), 10, m_2.b(172, byteArrayOf()))

        // Returning while a dialog is on screen keeps a second call from building another dialog
        // or scheduling another repeating check.
        if (tipDialog != null && tipDialog!!.isShowing) {
            LogFormatter.log(byteArrayOf(), 200, m_2.b(182, ByteStringDecoder.decode(byteArrayOf())))
            return
        }

        val builder = AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
        builder.setTitle(R.string.vi_no_net)
        builder.setMessage(R.string.vi_network_fail)
        // Clicking the button starts an activity for the Intent action decoded in
        // StartActivityListener.
        builder.setNegativeButton(R.string.vi_forum, StartActivityListener(activity))
        tipDialog = builder.create()
        if (tipDialog == null) return
        // Back press will not close it; it goes away through closeNetworkTipDialog or its button.
        tipDialog!!.setCancelable(false)
        tipDialog!!.show()
        // The checker holds one listener, so this replaces any earlier one.
        checker!!.addNetworkListener(networkListener)
        // The pool is created once and reused, so later calls schedule onto the same single
        // thread.
        if (executor == null) executor = Executors.newScheduledThreadPool(1)
        // Each call that gets past the guard starts a new repeating task, and the checker's future
        // field then refers only to the newest one.
        val future = executor!!.scheduleWithFixedDelay(checker, 0, 1000, TimeUnit.MILLISECONDS)
        checker!!.future = future
        checker!!.dialog = tipDialog
    }

    /**
     * 点击按钮时启动对应 action 的界面
     */
    private class StartActivityListener(private val activity: Activity) : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            val mIntent = Intent(StringDecoder.decode(225, byteArrayOf()))
            activity.startActivity(mIntent)
        }
    }

    companion object {
        private var instance: NetworkDialogManager? = null

        @JvmStatic
        fun getInstance(): NetworkDialogManager {
            // Double-checked locking: the outer check skips the lock once the instance exists, and
            // the inner check stops two threads that both saw null from each creating an instance.
            if (instance == null) {
                synchronized(NetworkDialogManager::class.java) {
                    if (instance == null) {
                        instance = NetworkDialogManager()
                    }
                }
            }
            return instance!!
        }
    }
}
