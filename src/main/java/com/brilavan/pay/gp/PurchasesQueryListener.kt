/*
 * Receives the result of a purchases query, logs the result and the purchase list, and passes both
 * to GpHelper.handlePurchases.
 */
package com.brilavan.pay.gp

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.brilavan.core.common.utils.LogUtil

import kotlin.jvm.internal.m_2

import strings.StringDecoder

/**
 * Purchase查询结果回调
 */
internal class PurchasesQueryListener(internal val helper: GpHelper) : PurchasesResponseListener {
    
    override fun onQueryPurchasesResponse(result: BillingResult, list: List<Purchase>) {
        LogUtil.d(StringDecoder.decode(95, byteArrayOf()), StringDecoder.decode(187, byteArrayOf()) + result + m_2.b(162, byteArrayOf()) + list)
        // Both trailing flags are always true for results from this listener.
        GpHelper.handlePurchases(this.helper, result, list, true, true)
    }
}
