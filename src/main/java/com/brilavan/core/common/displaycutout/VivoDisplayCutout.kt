/*
 * Vivo variant whose cutout check queries a feature class through reflection by integer index,
 * keeping the inherited resource-based inset.
 */
package com.brilavan.core.common.displaycutout

import android.annotation.SuppressLint
import android.content.Context

import bytes.ByteStringDecoder

import kotlin.jvm.internal.m_2

/**
 * vivo 安全距离
 */
class VivoDisplayCutout : DefDisplayCutout() {

    @SuppressLint("PrivateApi")
    private fun queryFlag(index: Int): Boolean {
        try {
            val featureClass = Class.forName(m_2.b(253, byteArrayOf()))
            val checkMethod = featureClass.getMethod(m_2.b(134, byteArrayOf()), Int::class.javaPrimitiveType)
            val result = checkMethod.invoke(featureClass, index)
            if (result != null) {
                return result as Boolean
            } else {
                throw NullPointerException(m_2.b(58, ByteStringDecoder.unpack(byteArrayOf())))
            }
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
        } catch (e: NoSuchMethodException) {
            e.printStackTrace()
        }
        return false
    }

    override fun checkHasCutout(context: Context): Boolean {
        // The non-short-circuit or runs both queries; a cutout is reported if index 32 or index 8
        // returns true.
        return queryFlag(32) or queryFlag(8)
    }

}
