/*
 * Huawei variant that answers both questions through reflection. A class loaded from the context's
 * class loader supplies a boolean cutout flag and an int array of sizes, and the second size
 * becomes the inset placed by createRect.
 */
package com.brilavan.core.common.displaycutout

import android.content.Context
import android.graphics.Rect

import codec.StringDecoder

import kotlin.jvm.internal.m_2

class HuaWeiDisplayCutout : DefDisplayCutout() {

    override fun checkHasCutout(context: Context): Boolean {
        // Only a missing class or method is caught and yields false; other exceptions from the
        // reflective call or the cast propagate.
        try {
            val mContext = context.classLoader
            val notchClass = mContext.loadClass(StringDecoder.decode(237, byteArrayOf()))
            val get = notchClass.getMethod(StringDecoder.decode(222, byteArrayOf()))
            val result = get.invoke(notchClass)
            if (result != null) {
                return result as Boolean
            } else {
                throw NullPointerException(m_2.b(208, byteArrayOf()))
            }
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
        } catch (e: NoSuchMethodException) {
            e.printStackTrace()
        }
        return false
    }


    override fun getSafeInsetRect(context: Context): Rect {
        var safeInsetHeight = 0
        try {
            val mContext = context.classLoader
            val notchClass = mContext.loadClass(m_2.b(63, byteArrayOf()))
            val get = notchClass.getMethod(m_2.b(180, byteArrayOf()))
            val result = get.invoke(notchClass)
            if (result == null) {
                throw NullPointerException(m_2.b(220, byteArrayOf()))
            }
            var hasNotch = result as Boolean
            val sizeMethod = notchClass.getMethod(m_2.b(92, byteArrayOf()))
            val ret = sizeMethod.invoke(notchClass)
            if (ret == null) {
                throw NullPointerException(m_2.b(155, byteArrayOf()))
            }
            val sizes = ret as IntArray
            // The second element is used as the inset height only when the flag is true; for
            // example, sizes [x, 80] give 80.
            if (hasNotch) {
                safeInsetHeight = Integer.parseInt(sizes[1].toString())
            }
        } catch (e: Exception) {
            // Any failure, including a null result, leaves the height at 0, so the Rect carries no
            // inset.
            e.printStackTrace()
        }
        return createRect(context, safeInsetHeight)
    }
}
