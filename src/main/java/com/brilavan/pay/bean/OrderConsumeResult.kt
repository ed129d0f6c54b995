/*
 * Carries the outcome of consuming an order: a result code, a success flag, an order id and two
 * messages. Values are gathered through the nested Builder's chained setters and copied into the
 * result once, when build() passes the builder to the constructor. Later builder changes do not
 * reach results already built, though the result's own properties stay mutable.
 */
package com.brilavan.pay.bean

import e.a_2
import kotlin.jvm.internal.m_2

class OrderConsumeResult(builder: Builder) {
    /**
     * Always overwritten in init by the builder's value, whose own default is also -1.
     */
    var resultCode = -1

    /**
     * 消耗状态
     * true-消耗成功
     * false- 消耗失败
     */
    var isConsumeSuccess = false

    var errorMsg: String? = null

    /**
     * 订单id
     */
    var orderId: String? = null

    var nomalMsg: String? = null

    /**
     * Runs after the property initializers above, so each builder value replaces the default; the
     * builder is read only here.
     */
    init {
        resultCode = builder.getResultCode()
        errorMsg = builder.getErrorMsg()
        isConsumeSuccess = builder.isConsumeSuccess()
        orderId = builder.getOrderId()
        nomalMsg = builder.getNomalMsg()
    }

    override fun toString(): String {

        // Null properties appear as the text null, because Kotlin string concatenation converts
        // null that way.
        return m_2.b(47, byteArrayOf()) +
                resultCode +
                m_2.b(163, byteArrayOf()) +
                errorMsg +
                '\''.toString() +
                a_2.a(102, byteArrayOf()) +
                isConsumeSuccess +
                m_2.b(79, byteArrayOf()) +
                orderId +
                '\''.toString() +
                m_2.b(179, byteArrayOf()) +
                nomalMsg +
                "'}".toString()
    }

    class Builder {
        private var resultCode = -1

        private var consumeSuccess = false
        private var errorMsg: String? = null
        private var orderId: String? = null
        private var nomalMsg: String? = null

        /**
         * Each call makes a new independent snapshot, so one builder can produce several results.
         */
        fun build(): OrderConsumeResult {
            return OrderConsumeResult(this)
        }

        fun getErrorMsg(): String? {
            return errorMsg
        }

        fun getNomalMsg(): String? {
            return nomalMsg
        }

        fun getOrderId(): String? {
            return orderId
        }

        fun getResultCode(): Int {
            return resultCode
        }

        fun isConsumeSuccess(): Boolean {
            return consumeSuccess
        }

        /**
         * Each setter stores its argument and returns the same builder, so calls can be chained
         * before build().
         */
        fun setResultCode(a: Int): Builder {
            resultCode = a
            return this
        }

        fun setErrorMsg(b: String?): Builder {
            errorMsg = b
            return this
        }

        fun setConsumeSuccess(c: Boolean): Builder {
            consumeSuccess = c
            return this
        }

        fun setOrderId(d: String?): Builder {
            orderId = d
            return this
        }

        fun setNomalMsg(e1: String?): Builder {
            nomalMsg = e1
            return this
        }

    }


}
