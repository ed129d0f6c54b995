/*
 * Runnable that defers one orderPay call on the GameApiImpl singleton, passing the eight stored
 * fields in order plus a trailing encoded string; its first argument is an integer pay type.
 */
package com.brilavan.game

import kotlin.jvm.internal.m_2

internal class IntOrderPayTask(
    private val payType: Int,
    private val price: Int,
    private val productId: String,
    private val productName: String,
    private val count: Int,
    private val subject: String,
    private val body: String,
    private val extra: String,
) : Runnable {
    override fun run() {
        GameApiImpl.getInstance().orderPay(payType, price, productId, productName, count, subject, body, extra, m_2.b(113, byteArrayOf(64)))
    }
}
