/*
 * Xiaomi variant that reads a string system property through a reflectively loaded class to detect
 * a cutout. For the inset it prefers its own dimension resource and falls back to the inherited
 * lookup when that gives 0.
 */
package com.brilavan.core.common.displaycutout

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect

import codec.StringDecoder

import kotlin.jvm.internal.m_2

/**
 * 小米安全距离
 */
class XiaomiDisplayCutout : DefDisplayCutout() {
    /**
     * Class name resolved once per instance and used by every getProperty call.
     */
    private val propertyClassName = m_2.b(155, byteArrayOf())

    override fun checkHasCutout(context: Context): Boolean {
        // True only when the property equals one fixed string; a failed lookup returns the given
        // default instead.
        return getProperty(m_2.b(63, byteArrayOf()), StringDecoder.decode(218, byteArrayOf())) == StringDecoder.decode(104, byteArrayOf())
    }

    /**
     * @param key          the key to lookup
     * @param defaultValue the value to return if the key does not exist
     * @return the string value for the given key
     */
    @SuppressLint("PrivateApi")
    fun getProperty(key: String, defaultValue: String): String {
        var value = defaultValue
        try {
            val mClass = Class.forName(propertyClassName)
            value = mClass.getMethod(m_2.b(145, byteArrayOf()), String::class.java, String::class.java)
                .invoke(mClass, key, defaultValue) as String
        } catch (e: Exception) {
            // The return in finally hands back defaultValue whenever the reflective call fails.
            e.printStackTrace()
        } finally {
            return value
        }
    }

    override fun getSafeInsetRect(context: Context): Rect {
        var result = 0
        val resourceId = context.resources.getIdentifier(StringDecoder.decode(153, byteArrayOf()), m_2.b(47, byteArrayOf()), m_2.b(242, byteArrayOf()))
        if (resourceId > 0) {
            result = context.resources.getDimensionPixelSize(resourceId)
        }
        // A missing resource or a zero-sized dimension both give 0 and defer to DefDisplayCutout's
        // lookup.
        return if (result == 0) super.getSafeInsetRect(context) else createRect(context, result)
    }
}
