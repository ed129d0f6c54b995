/*
 * NetworkCheckRunnable posts this to GlobalHandler to cancel and then reshow its dialog, and it
 * throws if that dialog is null.
 */
package com.brilavan.pay.common.network

import com.brilavan.core.common.utils.LogUtil
import kotlin.jvm.internal.m_2

internal class DialogRetryRunnable(private val checkRunnable: NetworkCheckRunnable) : Runnable {
    override fun run() {
        LogUtil.d(checkRunnable.tag, m_2.b(215, byteArrayOf()))
        checkRunnable.dialog!!.cancel()
        checkRunnable.dialog!!.show()
    }

}
