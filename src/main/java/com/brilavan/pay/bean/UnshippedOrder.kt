/*
 * Holds the details of an order awaiting delivery as nullable strings, all mutable and filled in
 * by callers after construction. The no-argument constructor leaves every field null, and the
 * second sets only orderId. toString joins each field with a label string in declaration order and
 * quotes each value.
 */
package com.brilavan.pay.bean

import e.a_2
import kotlin.jvm.internal.m_2

/**
 * @desc ：待发货订单信息
 */
class UnshippedOrder {
    /**
     * 订单流水号
     */
    var orderId: String? = null

    /**
     * 待发货过期时间
     */
    var expireTime: String? = null

    /**
     * 交易结果
     */
    var tradeState: String? = null

    /**
     * 商品信息
     */
    var payDesc: String? = null

    /**
     * 商品id
     */
    var payId: String? = null


    /**
     * 商品价格
     */
    var payPrice: String? = null


    /**
     * 商品类型
     */
    var payType: String? = null


    /**
     * 扩展信息
     */
    var custom: String? = null

    constructor() {}

    /**
     * Only orderId is set; every other field stays null until assigned.
     */
    constructor(orderId: String?) {
        this.orderId = orderId
    }

    /**
     * Fields never assigned print as null inside their quotes, e.g. an order built with only an id
     * shows null for the other seven fields.
     */
    override fun toString(): String {
        return m_2.b(169, byteArrayOf()) +
                orderId +
                '\''.toString() +
                a_2.a(231, byteArrayOf()) +
                expireTime +
                '\''.toString() +
                m_2.b(164, byteArrayOf()) +
                tradeState +
                '\''.toString() +
                m_2.b(23, byteArrayOf()) +
                payDesc +
                '\''.toString() +
                a_2.a(204, byteArrayOf()) +
                payId +
                '\''.toString() +
                m_2.b(55, byteArrayOf()) +
                payPrice +
                '\''.toString() +
                m_2.b(240, byteArrayOf()) +
                payType +
                '\''.toString() +
                m_2.b(134, byteArrayOf()) +
                custom +
                "'}".toString()
    }
}
