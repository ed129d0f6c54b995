/*
 * Runnable that defers one orderPay call on the GameApiImpl singleton with the product id first
 * and a trailing encoded string, unlike IntOrderPayTask, which leads with an integer pay type.
 */
package com.brilavan.game

import decoding.StringDecoder

internal class StringOrderPayTask(
    private val productId: String,
    private val price: Int,
    private val productName: String,
    private val description: String,
    private val count: Int,
    private val subject: String,
    private val body: String,
    private val extra: String,
) : Runnable {
    override fun run() {
        GameApiImpl.getInstance().orderPay(productId, price, productName, description, count, subject, body, extra, StringDecoder.decode(108, byteArrayOf()))
    }
}
