/*
 * A lazily created singleton that keeps a weak reference to an activity. Later it uses reflection
 * to create an instance of a class and call a method on it that takes one Activity argument. The
 * class and method names are resolved through OBFileUtils mappings. init must run before
 * yxDebugDialog.
 */
package com.brilavan.game.utils

import android.app.Activity
import android.text.TextUtils

import com.brilavan.core.common.utils.LogUtil
import com.brilavan.core.kinetic.futils.OBFileUtils

import strings.StringDecoder

import java.lang.ref.WeakReference

import kotlin.jvm.internal.m_2

class YXHelper private constructor() {
    /**
     * Weak so the helper does not keep the activity alive; get may return null, and that null is
     * then passed as the argument.
     */
    private var activityRef: WeakReference<Activity?>? = null

    companion object {
        private var instance: YXHelper? = null
        fun getInstance(): YXHelper {
            // Locking on the class object ensures only one instance is created, even when several
            // threads make the first call at once.
            synchronized(YXHelper::class.java) {
                if (instance == null) {
                    instance = YXHelper()
                }
                return instance!!
            }
        }
    }

    /**
     * 初始化
     */
    fun init(activity: Activity?) {
        activityRef = WeakReference(activity)
    }

    /**
     * 通过反射打开调试对话框
     */
    fun yxDebugDialog() {
        // This line is outside the try, so calling it before init throws a NullPointerException to
        // the caller.
        val act = activityRef!!.get()
        try {
            LogUtil.d(
                m_2.b(254, byteArrayOf()),
                m_2.b(167, byteArrayOf())
            )
            val stringClass: Class<*> = Class.forName(
                OBFileUtils.getInstance().getMappingPath(
                    StringDecoder.decode(106, byteArrayOf())
                )
            )
            // Needs an accessible no-arg constructor; otherwise the catch below logs the failure.
            val object_ = stringClass.newInstance()
            val filterParams = arrayOfNulls<Class<*>>(1)
            filterParams[0] = Activity::class.java
            val valueParams = arrayOfNulls<Any>(1)
            valueParams[0] = act
            val oby = OBFileUtils.getInstance()
                .getMethodMappingPath(
                    StringDecoder.decode(185, byteArrayOf()),
                    StringDecoder.decode(116, byteArrayOf())
                )
            // An empty mapped method name falls back to a fixed decoded name.
            stringClass.getMethod(
                (if (TextUtils.isEmpty(oby)) StringDecoder.decode(232, byteArrayOf()) else oby),
                *filterParams
            ).invoke(object_, *valueParams)
        } catch (e: Exception) {
            LogUtil.e(StringDecoder.decode(131, byteArrayOf()), m_2.b(183, byteArrayOf()), e)
        }
    }
}
