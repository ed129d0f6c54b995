/*
 * Queries the pay result for one order on its own thread and reports an analytics event through
 * TJManager, carrying the caller's parameter map. The map may first be extended. This happens when
 * the response is non-empty JSON, one of its fields equals an expected value ignoring case, and
 * its nested data object holds a given key. Then two values from the top-level response are
 * written into the map. A parse failure sends a different event with the map as it stands.
 */
package com.brilavan.pay.manager

import android.text.TextUtils
import com.brilavan.core.common.utils.LogUtil
import com.brilavan.core.kinetic.api.CoreManager
import com.brilavan.tj.TJManager
import org.json.JSONException
import org.json.JSONObject

/**
 * The params map belongs to the caller and is changed in place by this thread.
 */
internal class PayResultQueryThread(
    private val orderId: String,
    private val params: HashMap<String, String?>
) : Thread() {

    override fun run() {
        val payCenterOrderId = OrderManager.getInstance().queryOrderPayResult(orderId)
        try {
            if (!TextUtils.isEmpty(payCenterOrderId)) {
                LogUtil.i(
                    kotlin.jvm.internal.m_2.b(80, byteArrayOf()),
                    e.a_2.a(113, byteArrayOf()) + payCenterOrderId
                )
                // The emptiness check above means the value is non-null here.
                val jsorder = JSONObject(payCenterOrderId!!)
                if (jsorder.has(kotlin.jvm.internal.m_2.b(96, byteArrayOf()))
                    && jsorder.getString(kotlin.jvm.internal.m_2.b(154, byteArrayOf()))
                        .equals(e.a_2.a(100, byteArrayOf()), ignoreCase = true)
                ) {
                    if (jsorder.has(e.a_2.a(36, byteArrayOf()))) {
                        val data = JSONObject(
                            jsorder.getString(e.a_2.a(156, byteArrayOf()))
                        )
                        if (data.has(kotlin.jvm.internal.m_2.b(167, byteArrayOf()))) {
                            // The values are read from the outer response object; the nested data
                            // object is used only to test for the key.
                            params[kotlin.jvm.internal.m_2.b(77, byteArrayOf())] =
                                jsorder.getString(e.a_2.a(23, byteArrayOf()))
                            params[e.a_2.a(172, byteArrayOf())] =
                                jsorder.getString(kotlin.jvm.internal.m_2.b(225, byteArrayOf()))
                        }
                    }
                }
            }
            // This event is sent whether or not any values were added, including when the query
            // returned nothing.
            TJManager.getInstance().event(CoreManager.getInstance().context, kotlin.jvm.internal.m_2.b(86, byteArrayOf()), params)
        } catch (e: JSONException) {
            // If the second lookup throws, the map already holds the first added value when this
            // event is sent.
            e.printStackTrace()
            TJManager.getInstance()
                .event(CoreManager.getInstance().context, kotlin.jvm.internal.m_2.b(48, byteArrayOf()), params)
        }
    }
}
