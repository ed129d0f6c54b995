/*
 * Static view helpers for rounded division, dp-to-pixel conversion, turning XML attributes into an
 * action map, acting on that map, and splitting an option string into boolean flags.
 * parseAttributes builds the map that bindActions reads, looking event values up in
 * ChannelSourceTask.valueMap. divide and dpToPx log failures and return a default value (1.0 or 0)
 * instead of throwing.
 */
package com.mbridge.msdk.dycreator.utils

import android.content.Context
import android.content.res.Resources
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import com.mbridge.msdk.dycreator.binding.BindingManager
import com.mbridge.msdk.foundation.tools.Logger2
import java.math.BigDecimal
import java.util.HashMap
import kotlin.jvm.internal.m_2

object ViewUtils {

    /**
     * 保留小数位数
     * @param i 保留小数位数
     * @param dividend 被除数
     * @param divisor 除数
     * @return 计算结果
     */
    @JvmStatic
    fun divide(dividend: Double, divisor: Double, i: Int): Double {
        var result = 1.0
        // A negative scale returns 1.0 without dividing.
        if (i < 0) {
            return result
        }
        try {
            // 精确计算，除不尽的情况下舍入模式为四舍五入；返回Double类型的结果
            val number: BigDecimal =
                BigDecimal(dividend.toString()).divide(BigDecimal(divisor.toString()), i, BigDecimal.ROUND_HALF_UP)
            result = number.toDouble()
        } catch (ex: Exception) {
            Logger2.logError(e.a_2.a(249, byteArrayOf()), ex.message)
        }
        return result
    }

    //dp 转 px
    @JvmStatic
    fun dpToPx(context: Context?, dp: Float): Int {
        if (context == null) return 0
        return try {
            val resources: Resources = context.resources ?: return 0
            val density: Float = resources.displayMetrics.density
            (dp * density + 0.5f).toInt()
        } catch (ex: Exception) {
            Logger2.logError(e.a_2.a(16, byteArrayOf()), ex.message)
            0
        }
    }

    // 读取属性；事件类属性的值去掉前 8 个字符后查表
    @JvmStatic
    fun parseAttributes(context: Context?, attrs: AttributeSet?): Map<String, String?> {
        val map: MutableMap<String, String?> = HashMap()
        // Missing context or attributes yield an empty map, never null.
        if (context == null || attrs == null) return map
        for (i in 0 until attrs.attributeCount) {
            val key: String? = attrs.getAttributeName(i)
            if (!TextUtils.isEmpty(key)) {
                if (key == e.a_2.a(132, byteArrayOf())) {
                    val eventAction: String? = attrs.getAttributeValue(i)
                    try {
                        // The first 8 characters of the value are dropped, and the rest is the
                        // lookup key; for example, abcdefghXYZ looks up XYZ. A null value or one
                        // shorter than 8 characters throws and is skipped, while an unknown key
                        // stores null under the output key.
                        val action = ChannelSourceTask.valueMap[eventAction!!.substring(8)]
                        map[e.a_2.a(49, byteArrayOf())] = action
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                // The next three event attributes use the same lookup, each writing its own output
                // key. A repeated attribute overwrites the earlier entry.
                if (key == e.a_2.a(208, byteArrayOf())) {
                    val eventAction: String? = attrs.getAttributeValue(i)
                    try {
                        val action = ChannelSourceTask.valueMap[eventAction!!.substring(8)]
                        map[m_2.b(230, byteArrayOf())] = action
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                if (key == e.a_2.a(100, byteArrayOf())) {
                    val eventAction: String? = attrs.getAttributeValue(i)
                    try {
                        val action = ChannelSourceTask.valueMap[eventAction!!.substring(8)]
                        map[m_2.b(18, byteArrayOf())] = action
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                if (key == e.a_2.a(99, byteArrayOf())) {
                    val eventAction: String? = attrs.getAttributeValue(i)
                    try {
                        val action = ChannelSourceTask.valueMap[eventAction!!.substring(8)]
                        map[m_2.b(92, byteArrayOf())] = action
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                if (key == e.a_2.a(170, byteArrayOf())) {
                    val eventAction: String? = attrs.getAttributeValue(i)
                    try {
                        // This attribute is stored as its raw value, with no prefix stripping or
                        // lookup.
                        map[m_2.b(68, byteArrayOf())] = eventAction
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
        return map
    }

    @JvmStatic
    fun bindActions(map: Map<String, String?>?, view: View?) {
        if (null != map && null != view) {
            // containsKey is used, so an entry whose looked-up value was null still triggers the
            // call. The checks are independent and run in the fixed order bind, attach, register,
            // observe, so one map may trigger several of them.
            if (map.containsKey(e.a_2.a(94, byteArrayOf()))) {
                BindingManager.getInstance().bind(view)
            }
            if (map.containsKey(e.a_2.a(22, byteArrayOf()))) {
                BindingManager.getInstance().attach(view)
            }
            if (map.containsKey(m_2.b(237, byteArrayOf()))) {
                BindingManager.getInstance().register(view)
            }
            if (map.containsKey(e.a_2.a(228, byteArrayOf()))) {
                BindingManager.getInstance().observe(view)
            }
        }
    }


    @JvmStatic
    fun parseBooleanFlags(strValue: String?): Map<String, Boolean> {
        val map: MutableMap<String, Boolean> = HashMap()
        if (!TextUtils.isEmpty(strValue)) {
            // Trailing empty pieces are removed after splitting, so a trailing separator adds no
            // option.
            val options = strValue!!.split(m_2.b(198, byteArrayOf()).toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            if (options != null && options.isNotEmpty()) {
                for (str in options) {
                    // Each recognised option sets its key to true. Unknown options are ignored and
                    // no flag is ever set to false, so an absent key means false.
                    if (str == e.a_2.a(7, byteArrayOf())) {
                        map[m_2.b(116, byteArrayOf())] = true
                    }
                    if (str == m_2.b(52, byteArrayOf())) {
                        map[m_2.b(238, byteArrayOf())] = true
                    }
                }
            } else {
                // Reached only when every piece of the split was empty; the whole string is then
                // compared instead.
                if (strValue == m_2.b(23, byteArrayOf())) {
                    map[m_2.b(203, byteArrayOf())] = true
                }
                if (strValue == e.a_2.a(166, byteArrayOf())) {
                    map[e.a_2.a(216, byteArrayOf())] = true
                }
            }
        }
        return map
    }


}
