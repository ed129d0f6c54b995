/*
 * Implements the consume callback by writing the consume result and then the affected order to the
 * debug log, each as its own entry behind a fixed label.
 */
package com.brilavan.pay.manager

import com.brilavan.core.common.utils.LogUtil
import com.brilavan.pay.bean.OrderConsumeResult
import com.brilavan.pay.bean.UnshippedOrder
import com.brilavan.pay.callback.ConsumeCallback

internal class ConsumeLogCallback : ConsumeCallback {
    override fun onResult(result: OrderConsumeResult, order: UnshippedOrder) {
        val resultInfo = e.a_2.a(11, byteArrayOf()) + result.toString()
        LogUtil.d(e.a_2.a(89, byteArrayOf()), resultInfo)
        val orderInfo = e.a_2.a(138, byteArrayOf()) + order.toString()
        LogUtil.d(e.a_2.a(244, byteArrayOf()), orderInfo)
    }
}
