/*
 * Receives the billing library's consume result and passes it to the GpHelper given at
 * construction: an OK response code reports success, and any other code reports failure.
 */
package com.brilavan.pay.gp

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeResponseListener
import com.brilavan.core.common.utils.LogUtil

import kotlin.jvm.internal.m_2

import strings.StringDecoder

/**
 * 消耗结果回调
 */
internal class ConsumeResultListener(internal val helper: GpHelper, internal val restore: Boolean) : ConsumeResponseListener {
    
    override fun onConsumeResponse(result: BillingResult, s: String) {
        LogUtil.d(m_2.b(250, byteArrayOf()), m_2.b(138, byteArrayOf()) + result + StringDecoder.decode(69, byteArrayOf()) + s)

        if (result == null) return

        val responseCode = result.responseCode
        val gpHelper = this.helper
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            LogUtil.d(StringDecoder.decode(191, byteArrayOf()), StringDecoder.decode(1, byteArrayOf()))
            // The restore flag given at construction is passed on unchanged, so the same listener
            // class serves both restored and newly made purchases.
            GpHelper.notifySuccess(gpHelper, restore)

        } else {
            // The debug message is only logged; the failure sent to the helper carries a fixed
            // text instead.
            LogUtil.d(m_2.b(251, byteArrayOf()), StringDecoder.decode(201, byteArrayOf()) + result.getDebugMessage())
            GpHelper.notifyFailed(gpHelper, StringDecoder.decode(218, byteArrayOf()))
        }
    }
}
