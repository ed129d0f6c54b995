/*
 * Callback that CrashAgent registers with the analytics manager service; when analytics
 * initialisation succeeds it logs and has CrashCollector check for a native crash.
 */
package com.brilavan.tj.crash

import androidx.support.crash.CrashCollector
import com.brilavan.core.common.router.listener.DNAnalyticsInitCallBack
import com.brilavan.core.common.utils.LogUtil
import stringcodec.StringDecoder
import kotlin.jvm.internal.m_2

internal class InitSuccessListener : DNAnalyticsInitCallBack {
    override fun onSuccess() {
        LogUtil.d(m_2.b(86, byteArrayOf()), StringDecoder.decode(5, byteArrayOf()))
        //检查是否有native崩溃
        CrashCollector.checkNativeCrash()
    }
}
