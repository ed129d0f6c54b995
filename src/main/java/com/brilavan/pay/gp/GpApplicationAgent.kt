/*
 * Application-level hook that opens the GpHelper billing connection when the application is
 * created. attachBaseContext only logs, and getPayType returns 0 rather than GpAgent's 112.
 */
package com.brilavan.pay.gp

import android.app.Application
import android.content.Context

import com.brilavan.core.common.utils.LogUtil
import com.brilavan.pay.manager.BasePayApplicationAgent

import kotlin.jvm.internal.m_2

import strings.StringDecoder

open class GpApplicationAgent() : BasePayApplicationAgent() {

    private val tag = m_2.b(63, byteArrayOf())

    override fun getPayType(): Int {
        return 0;
    }

    override fun onCreate(application: Application?) {
        LogUtil.d(tag, StringDecoder.decode(181, byteArrayOf()))
        GpHelper.getInstance().startConnection()
    }

    override fun attachBaseContext(application: Application?, base: Context?) {
        LogUtil.d(tag, StringDecoder.decode(37, byteArrayOf()))
    }
}
