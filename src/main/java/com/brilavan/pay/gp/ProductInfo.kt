/*
 * Holds a product's local currency and raw price. GpAgent divides the price by 1,000,000 before
 * use and ignores it when it is 0.0.
 */
package com.brilavan.pay.gp

import kotlin.jvm.internal.m_2

import outline.BuilderUtils

open class ProductInfo {
    /**
     * 当地货币单位
     */
    @JvmField
    var currencyType: String? = null

    /**
     * 当地货币价格
     */
    @JvmField
    var price: Double = 0.0

    /**
     * Writes the price first, then the currency, and closes with "'}".
     */
    override fun toString(): String {
        return BuilderUtils.appendAndBuild(
            StringBuilder().append(m_2.b(195, byteArrayOf())).append(price).append(m_2.b(121, byteArrayOf())),
            currencyType, "'}")
    }
}
