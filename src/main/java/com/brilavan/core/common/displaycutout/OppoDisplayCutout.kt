/*
 * Reports a cutout when the package manager lists one system feature; the inset comes from the
 * inherited resource lookup.
 */
package com.brilavan.core.common.displaycutout

import android.content.Context

import kotlin.jvm.internal.m_2

/**
 * Oppo 安全区域距离屏幕的距离
 */
class OppoDisplayCutout : DefDisplayCutout() {
    /**
     * 是否有刘海
     */
    override fun checkHasCutout(context: Context): Boolean {
        return context.packageManager.hasSystemFeature(m_2.b(249, byteArrayOf()))
    }

}
