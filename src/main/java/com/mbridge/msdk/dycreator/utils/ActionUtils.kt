/*
 * Helpers that read action descriptors from views implementing InterBase and act on them: deciding
 * whether a screen click applies, hiding a view, reading values by reflection and building a label
 * string. Both descriptor checks split the text by a regex pattern and need at least two parts,
 * with a known prefix on the first part and an exact token as the second. The descriptor checks
 * and the reflective getter catch their own exceptions, print them and fall back to a default
 * instead of throwing.
 */
package com.mbridge.msdk.dycreator.utils

import android.text.TextUtils
import android.view.View
import com.mbridge.msdk.dycreator.baseview.inter.InterBase
import com.mbridge.msdk.dycreator.viewdata.base.ViewData
import java.lang.reflect.Method
import kotlin.jvm.internal.m_2

object ActionUtils {

    /**
     * 判断是否可以执行点击屏幕
     */
    @JvmStatic
    fun shouldClickScreen(view: View?, viewData: ViewData?): Boolean {
        // Defaults to true, so any failed check or caught exception still allows the click.
        var shouldClickscreen = true
        try {
            if (null != view && view is InterBase && null != viewData) {
                val actionDes = view.getActionDes()
                if (!TextUtils.isEmpty(actionDes)) {
                    val split =
                        actionDes.split(m_2.b(236, byteArrayOf()).toRegex()).toTypedArray()
                    // Fewer than two parts means the descriptor is not in the expected form, and
                    // the default stands.
                    if (split.size >= 2) {
                        if (!TextUtils.isEmpty(split[0])) {
                            if (split[0].startsWith(m_2.b(194, byteArrayOf()))) {
                                if (!TextUtils.isEmpty(split[1])) {
                                    if (split[1] == m_2.b(154, byteArrayOf())) {
                                        val childViewData = viewData.effectData
                                        if (null != childViewData) {
                                            // This is the only place the result can become false,
                                            // taken from the ViewData's effect data; a null
                                            // effectData keeps true.
                                            shouldClickscreen = childViewData.isClickScreen
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return shouldClickscreen
    }
    /**
     * 满足条件且 flag 为 true 时隐藏视图
     */
    @JvmStatic
    fun hideIfNeeded(actionKey: String?, view: View?, flag: Boolean) {
        if (null != view && view is InterBase && !TextUtils.isEmpty(actionKey)) {
            try {
                val split =
                    actionKey!!.split(e.a_2.a(216, byteArrayOf()).toRegex()).toTypedArray()
                if (split.size >= 2) {
                    if (!TextUtils.isEmpty(split[0])) {
                        if (split[0].startsWith(e.a_2.a(3, byteArrayOf()))) {
                            if (!TextUtils.isEmpty(split[1])) {
                                if (split[1] == e.a_2.a(117, byteArrayOf())) {
                                    // The flag only ever hides the view. A false flag or a
                                    // non-matching key leaves visibility unchanged, and nothing
                                    // here makes a view visible again.
                                    if (flag) {
                                        view.setVisibility(View.GONE)
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    // 先在对象自身上查找无参方法，找不到时再到 ViewData 的绑定数据上查找
    @JvmStatic
    fun invokeGetter(sourceObj: Any?, getterMethodName: String?): Any? {
        try {
            var getterMethod: Method
            try {
                // getMethod finds only public methods, including inherited ones. A null object or
                // a null name throws here and lands in the outer catch, which returns null.
                getterMethod = sourceObj!!.javaClass.getMethod(getterMethodName)
                return getterMethod.invoke(sourceObj)
            } catch (e: NoSuchMethodException) {
            }
            // Only ViewData gets the second lookup on its bound data; any other object without the
            // method returns null. A getter that itself returns null looks the same as a failed
            // lookup.
            if (sourceObj is ViewData) {
                getterMethod = sourceObj.getBindData().javaClass.getMethod(getterMethodName)
                return getterMethod.invoke(sourceObj.getBindData())
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    @JvmStatic
    fun buildLabel(isHighAPI: Boolean, flag: Int, rateLabel: String?, labelFormat: String?): String {
        var label = rateLabel
        // A null or empty rateLabel becomes an empty string, so with rateLabel null and flag 4 the
        // high-API builder starts as "4".
        if(TextUtils.isEmpty(label)){
            label = ""
        }
        // The branch depends only on whether labelFormat contains the marker. A null or empty
        // format takes the else path, where the label comes first and the flag is added through
        // the helper call.
        return if (null != labelFormat && !TextUtils.isEmpty(labelFormat) && labelFormat.contains(
                m_2.b(148, byteArrayOf())
            )
        ) {
            // On the high-API path the label is placed before the flag. On the other path the
            // builder starts with the flag, and the label is passed to the helper separately.
            if (isHighAPI) {
                val builder = StringBuilder().append(label).append(flag)
                P0.a_2.f(27, byteArrayOf(), builder)
            } else {
                val builder = StringBuilder().append(flag)
                S0.a_2.e(114, byteArrayOf(1, 33), builder, label)
            }
        } else {
            val builder = StringBuilder().append(label)
            P0.a_2.p(114, byteArrayOf(82), builder, flag)
            P0.a_2.f(221, byteArrayOf(), builder)
        }
    }
}
