package com.brilavan.pay.manager

import com.brilavan.pay.bean.OrderConsumeResult
import com.brilavan.pay.bean.UnshippedOrder
import com.brilavan.pay.callback.ConsumeCallback

/** Told which unshipped orders a replenish round handed on. */
interface ConsumeAllCallback {
    fun onFinish(orders: List<UnshippedOrder>)
}

/**
 * Replenish, new Unity layout: the server's unshipped orders are handed on as paid orders; the game
 * consumes each one when it reports the charge (PayManager.TJChargeResult).
 */
internal class ConsumeAllTask(private val orderManager: OrderManager, private val callback: ConsumeAllCallback?) : Runnable {
    override fun run() {
        val orders = orderManager.queryUnshippedOrder() ?: emptyList()
        for (order in orders) {
            PayManagerUtils.getPayParams(order)?.let { PayManagerImpl.getInstance().onGotInventoryFinish(it) }
        }
        callback?.onFinish(orders)
    }
}

/** Old layout: each unshipped order is consumed on the server; the consumed ones are handed on as paid orders. */
internal class AutoConsumeListener(private val callback: ConsumeAllCallback?) : ConsumeCallback {
    private val consumed = ArrayList<UnshippedOrder>()

    override fun onResult(result: OrderConsumeResult?, order: UnshippedOrder) {
        if (result != null && result.isConsumeSuccess) {
            consumed.add(order)
            PayManagerUtils.getPayParams(order)?.let { PayManagerImpl.getInstance().onGotInventoryFinish(it) }
        }
    }

    fun onFinish() {
        callback?.onFinish(consumed)
    }
}

internal class AutoConsumeTask(private val orderManager: OrderManager, private val listener: AutoConsumeListener) : Runnable {
    override fun run() {
        for (order in orderManager.queryUnshippedOrder() ?: emptyList()) {
            listener.onResult(orderManager.consumePayOrderInternal(order.orderId), order)
        }
        listener.onFinish()
    }
}
