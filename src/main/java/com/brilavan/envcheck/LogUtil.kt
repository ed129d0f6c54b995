package com.brilavan.envcheck

import e.a_2
import kotlin.jvm.internal.m_2

object LogUtil {
    @JvmStatic
    fun LOGD(data: String?) {
        com.brilavan.core.common.utils.LogUtil.d(m_2.b(108, byteArrayOf()), data)
    }

    @JvmStatic
    fun LOGE(errtag: String?) {
        com.brilavan.core.common.utils.LogUtil.e(m_2.b(29, byteArrayOf()), errtag)
    }

    @JvmStatic
    fun LOGE(errTag: String?, data: Exception?) {
        com.brilavan.core.common.utils.LogUtil.e(a_2.a(234, byteArrayOf()), errTag, data)
    }
}
