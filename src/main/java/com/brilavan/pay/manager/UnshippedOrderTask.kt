/*
 * Fetches the unshipped orders and serialises them to a JSON string in slot 0 of a caller-supplied
 * array, then releases a latch so a waiting caller can read it. A non-empty list yields code 200
 * and an array with one object per order under one key. A null or empty list yields code -1 and an
 * empty array under a different key.
 */
package com.brilavan.pay.manager

import com.brilavan.core.common.utils.LogUtil
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.concurrent.CountDownLatch

internal class UnshippedOrderTask(
    private val result: Array<String?>,
    private val latch: CountDownLatch
) : Runnable {

    override fun run() {
        val objOut = JSONObject()
        val list = OrderManager.getInstance().queryUnshippedOrder()
        try {
            val arrayOut: JSONArray
            val arrayName: String
            // A null list and an empty list both take the else branch.
            if (list != null && list.size != 0) {
                arrayOut = JSONArray()
                // Each order becomes an object of seven fields stored at its own list index, so
                // two orders fill positions 0 and 1 in list order.
                for (i in list.indices) {
                    val objInner = JSONObject()
                    objInner.put(kotlin.jvm.internal.m_2.b(220, byteArrayOf()), list[i].orderId)
                    objInner.put(e.a_2.a(79, byteArrayOf()), list[i].expireTime)
                    objInner.put(kotlin.jvm.internal.m_2.b(211, byteArrayOf()), list[i].tradeState)
                    objInner.put(e.a_2.a(36, byteArrayOf()), list[i].payDesc)
                    objInner.put(kotlin.jvm.internal.m_2.b(14, byteArrayOf()), list[i].payId)
                    objInner.put(kotlin.jvm.internal.m_2.b(153, byteArrayOf()), list[i].payPrice)
                    objInner.put(e.a_2.a(109, byteArrayOf()), list[i].payType)
                    arrayOut.put(i, objInner)
                }
                objOut.put(e.a_2.a(110, byteArrayOf()), 200)
                arrayName = e.a_2.a(20, byteArrayOf())
            } else {
                objOut.put(kotlin.jvm.internal.m_2.b(8, byteArrayOf()), -1)
                arrayName = e.a_2.a(48, byteArrayOf())
                arrayOut = JSONArray()
            }
            // The array key depends on the branch taken, so readers must check the code before
            // choosing which key to read.
            objOut.put(arrayName, arrayOut)
            result[0] = objOut.toString()
        } catch (ex: JSONException) {
            // On a JSON error, slot 0 is left untouched and the error only reaches the debug log.
            LogUtil.d(kotlin.jvm.internal.m_2.b(81, byteArrayOf()), e.a_2.a(14, byteArrayOf()) + ex.toString())
        } finally {
            // Counting down in finally releases the waiting caller on both the success path and
            // the error path.
            latch.countDown()
        }
    }
}
