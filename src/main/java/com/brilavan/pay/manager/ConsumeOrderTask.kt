/*
 * Runs one consume request for an order, meant for a worker thread, and hands a JSON summary back
 * through slot 0 of a caller-supplied array. It then counts down a shared latch, so the caller
 * must wait on the latch before reading the slot.
 */
package com.brilavan.pay.manager

import org.json.JSONException
import org.json.JSONObject
import java.util.concurrent.CountDownLatch

internal class ConsumeOrderTask(
    private val orderId: String,
    private val output: Array<String?>,
    private val latch: CountDownLatch
) : Runnable {

    override fun run() {
        try {
            val result =
                OrderManager.getInstance().consumePayOrderInternal(orderId)
                    ?: run {
                        // A null consume result leaves an empty string in the slot, and the
                        // finally block still releases the latch.
                        output[0] = ""
                        return
                    }
            val objOut = JSONObject()
            objOut.put(e.a_2.a(212, byteArrayOf()), result.errorMsg)
            objOut.put(kotlin.jvm.internal.m_2.b(167, byteArrayOf()), result.nomalMsg)
            objOut.put(kotlin.jvm.internal.m_2.b(232, byteArrayOf()), result.isConsumeSuccess)
            objOut.put(e.a_2.a(219, byteArrayOf()), result.orderId)
            objOut.put(kotlin.jvm.internal.m_2.b(186, byteArrayOf()), result.resultCode)
            output[0] = objOut.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
        } finally {
            latch.countDown()
        }
    }
}
