/*
 * Payment agent that hands a purchase request to the GpHelper singleton and turns the helper's
 * result callback into a finished PayParams. pay stores the request in payParams, wraps its
 * tradeId in JSON and starts either the in-app or the subscription flow. The callback registered
 * by init fills in the local currency and price, sets payResult (0 success, 1 failed, 2
 * cancelled), reports the outcome and clears payParams. Only one request is tracked at a time, and
 * results reach this agent only after init has registered the callback.
 */
package com.brilavan.pay.gp

import android.app.Activity
import android.content.Context
import android.text.TextUtils

import builders.PairAppender
import com.brilavan.core.common.utils.LogUtil
import com.brilavan.pay.manager.BasePayAgent
import com.brilavan.pay.manager.PayManagerImpl
import com.brilavan.pay.manager.PayParams

import kotlin.jvm.internal.m_2

import org.json.JSONException
import org.json.JSONObject
import outline.BuilderUtils
import strings.StringDecoder

open class GpAgent : BasePayAgent() {

    /**
     * Registered with GpHelper in init; each handler acts on whatever request payParams holds at
     * that moment.
     */
    private var resultCallback: GpPayResultCallback
    /**
     * 存储当前调用信息
     */
    private var payParams: PayParams? = null


    companion object {
        @JvmField
        val TAG: String? = null
        @JvmField
        val PAYFILE: String? = null
        /**
         * Returned by getPayAttribute; PAYTYPE below is returned by getPayType.
         */
        const val PAYATTR = 3;
        const val PAYTYPE = 112;

        /**
         * Looks up the product by tradeId, not payCode. The stored price is divided by 1,000,000,
         * so 4990000.0 becomes 4.99; a price of exactly 0.0 leaves purchaseGoodsPrice as it was,
         * while the currency is copied whenever the product is found.
         */
        private fun applyProductInfo(agent: GpAgent, params: PayParams?) {
            if (params == null) {
                return
            }
            val productInfo = GpHelper.getInstance().getProductInfo(params.tradeId)
            LogUtil.d(StringDecoder.decode(86, byteArrayOf()), m_2.b(250, byteArrayOf()) + productInfo)
            if (productInfo != null) {
                params.purchaseGoodsCurrencyType = productInfo!!.currencyType
                val price = productInfo!!.price
                if (price != 0.0) {
                    params.purchaseGoodsPrice = price / 1000000.0
                }
            }
        }
    }


    init {
        m_2.b(56, byteArrayOf())
        // Each handler does nothing when payParams is null, and it clears payParams after
        // reporting, so a second result for the same request is dropped.
        this.resultCallback = object : GpPayResultCallback {
            override fun onCancel() {
                if (payParams != null) {
                    applyProductInfo(this@GpAgent, payParams)
                    payParams!!.payResult = 2
                    payParams!!.reason = m_2.b(158, byteArrayOf())
                    this@GpAgent.onPayFinish(payParams!!)
                    payParams = null
                }
            }

            override fun onFailed(s: String?) {
                if (payParams != null) {
                    applyProductInfo(this@GpAgent, payParams)
                    payParams!!.payResult = 1
                    payParams!!.reason = s
                    this@GpAgent.onPayFinish(payParams!!)
                    payParams = null
                }
            }

            // payResult is 0 in both branches; a true flag reports through
            // PayManagerImpl.onGotInventoryFinish instead of onPayFinish.
            override fun onSuccess(z: Boolean) {
                if (payParams != null) {
                    applyProductInfo(this@GpAgent, payParams)
                    if (z) {
                        payParams!!.payResult = 0
                        PayManagerImpl.getInstance().onGotInventoryFinish(payParams!!)
                    } else {
                        payParams!!.payResult = 0
                        this@GpAgent.onPayFinish(payParams!!)
                    }
                    payParams = null
                }
            }
        }
    }

    override fun getFeeInfoFileName(): String {
        return StringDecoder.decode(83, byteArrayOf())
    }

    override fun getPayAttribute(): Int {
        return PAYATTR
    }

    override fun getPayType(): Int {
        return PAYTYPE
    }

    /**
     * Returns true at once if the agent is already initialised. The callback is registered before
     * the fee info loads, so it stays registered even when initFeeInfo fails and false is
     * returned.
     */
    override fun init(context: Context?): Boolean {
        if (isInited()) {
            LogUtil.d(StringDecoder.decode(156, byteArrayOf()), StringDecoder.decode(223, byteArrayOf()))
            return true
        }
        LogUtil.d(StringDecoder.decode(47, byteArrayOf()), StringDecoder.decode(169, byteArrayOf()))
        GpHelper.getInstance().setPayResultCallback(this.resultCallback)
        if (initFeeInfo(context)) {
            onInitFinish()
            return true
        }
        return false
    }

    override fun onDestroy(activity: Activity?) {
        super.onDestroy(activity)
    }

    override fun onPause(activity: Activity?) {
        super.onPause(activity)
    }

    override fun onResume(activity: Activity?) {
        super.onResume(activity)
        // Lets the helper act on resume after the base class has handled it.
        GpHelper.getInstance().onResume()
    }

    /**
     * A null request is ignored and no callback fires. Any request still pending is overwritten.
     */
    override fun pay(activity: Activity?, d: PayParams?) {
        if (d == null) {
            return
        }
        payParams = d
        // A map value that is not a String makes this cast throw.
        val s = d.map.get(m_2.b(208, byteArrayOf())) as String?
        val payCode = d.payCode
        val s1 = m_2.b(170, byteArrayOf())
        val builder = StringBuilder()
        PairAppender.appendPair(28, byteArrayOf(), builder, s)
        BuilderUtils.appendPair(176, byteArrayOf(), builder, payCode)
        LogUtil.d(s1, builder.append(StringDecoder.decode(134, byteArrayOf())).append(this.payParams!!.tradeId).toString())
        val json = JSONObject()
        // Stays empty if the JSON put throws, and the flow is still started with it.
        var tradeId = ""
        try {
            json.put(m_2.b(218, byteArrayOf()), d.tradeId)
            LogUtil.d(m_2.b(59, byteArrayOf()), StringDecoder.decode(219, byteArrayOf()) + json)
            tradeId = json.toString()
        } catch (e: JSONException) {
        }

        // The in-app flow runs when the map entry is empty, missing or equal to a fixed value.
        // Otherwise the subscription flow runs only when activity is non-null, and a null activity
        // leaves payParams pending.
        if (TextUtils.isEmpty(s) || StringDecoder.decode(136, byteArrayOf()).equals(s)) {
            GpHelper.getInstance().startInAppPay(activity, payCode, tradeId, this.payParams!!.tradeId)
        } else if (activity != null) {
            GpHelper.getInstance().startSubsPay(activity, payCode, tradeId, this.payParams!!.tradeId)
        }
    }

}
