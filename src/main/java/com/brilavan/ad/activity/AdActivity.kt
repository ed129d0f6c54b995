/*
 * Hosts an ad described by a string extra in the launching intent. onCreate parses the extra into
 * a map and finishes at once if the map has no id entry. Otherwise it asks SDKManager to open the
 * ad and registers a callback with ADManager that finishes the activity when opening fails, or
 * when the ad with that id reports closed. onDestroy removes that same callback instance. Every
 * resume after the first clears the window background and then makes a chain of reflective calls
 * on Activity, stopping quietly at the first step that throws.
 */
package com.brilavan.ad.activity

import channel.ChannelSourceTask

import android.app.Activity
import android.app.ActivityOptions
import android.graphics.drawable.ColorDrawable
import android.os.Bundle

import com.brilavan.ad.common.ADDefine
import com.brilavan.ad.common.ADError
import com.brilavan.ad.common.ADManager
import com.brilavan.ad.common.ADParam
import com.brilavan.ad.common.SDKManager
import com.brilavan.ad.util.CommonUtils
import com.brilavan.mediation.ad.manager.R

import decoder.StringDecoder

import java.lang.reflect.Method

import kotlin.jvm.internal.m_2

/**
 * 功能描述:activity广告展示类
 */
open class AdActivity : Activity(), ChannelSourceTask {

    /**
     * Starts true, so the first onResume only clears it and every later resume runs the background
     * and reflection path.
     */
    private var firstResume = true
    /**
     * Kept so onDestroy removes the exact instance added in onCreate; it stays null when the
     * intent was null or the id entry was missing.
     */
    private var adParamCallback: ADManager.ADParamCallback? = null

    final override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.ad_activity)
        val intent = intent
        if (intent != null) {
            // The raw string is parsed here and also passed whole to openAD below.
            val adStr = intent.getStringExtra(m_2.b(237, byteArrayOf()))
            val map = CommonUtils.string2Map(adStr)
            // Without the id entry the activity closes before any ad is opened or any callback is
            // registered.
            if (map[StringDecoder.decode(139, byteArrayOf())] == null) {
                finish()
                return
            }
            // A non-numeric value makes parseInt throw, and nothing here catches it.
            val adId = Integer.parseInt(map[StringDecoder.decode(139, byteArrayOf())])
            SDKManager.getInstance().openAD(adStr)
            // The callback is registered after openAD returns; only two of its four hooks do
            // anything.
            adParamCallback = object : ADManager.ADParamCallback {
                override fun onNativeLoaded(adParam: ADParam?) {
                }

                override fun onClicked(adParam: ADParam?) {
                }

                override fun onOpenResult(adParam: ADParam?, result: ADDefine.ADResult?, error: ADError?) {
                    // Only FAIL closes the screen; any other result leaves it up until a closed
                    // status arrives for this id.
                    if (result === ADDefine.ADResult.FAIL) {
                        finish()
                    }
                }

                override fun onStatusChanged(adParam: ADParam?, status: Int) {
                    // Matching the id keeps a close reported by another ad from finishing this
                    // activity; adParam is only dereferenced once the status already equals
                    // closed.
                    if (status == ADParam.ADItemStaus_Closed && adParam!!.id == adId) {
                        finish()
                    }
                }
            }
            ADManager.getInstance().addADParamCallback(adParamCallback)
        }
    }

    final override fun onDestroy() {
        super.onDestroy()
        ADManager.getInstance().removeADParamCallback(adParamCallback)
    }

    final override fun onResume() {
        super.onResume()
        if (!firstResume) {
            try {
                // If clearing the background throws, the return also skips the reflective calls
                // below.
                window.setBackgroundDrawable(ColorDrawable(0))
                window.decorView.background = null
            } catch (e: Throwable) {
                e.printStackTrace()
                return
            }
            // 通过反射调用Activity的非公开方法
            var targetMethod: Method? = null
            var `object`: Any? = null
            var matchedClass: Class<*>? = null
            // A no-argument declared Activity method is invoked on this, and its result is kept as
            // the options argument for the final call.
            val optionsMethodName = m_2.b(203, byteArrayOf())
            try {
                val optionsMethod = Activity::class.java.getDeclaredMethod(optionsMethodName)
                optionsMethod.isAccessible = true
                `object` = optionsMethod.invoke(this)
                val classes = Activity::class.java.declaredClasses
                // The loop keeps the last nested class whose simple name matches, not the first;
                // with no match matchedClass stays null.
                for (clazz in classes) {
                    if (clazz.simpleName.contains(StringDecoder.decode(188, byteArrayOf()))) {
                        matchedClass = clazz
                    }
                }
            } catch (e: Throwable) {
                e.printStackTrace()
                return
            }
            val targetMethodName = m_2.b(159, byteArrayOf())
            try {
                // A two-parameter declared method, typed by the matched class and ActivityOptions,
                // is called with null and the object obtained above; any failure is only printed.
                targetMethod = Activity::class.java.getDeclaredMethod(targetMethodName, matchedClass, ActivityOptions::class.java)
                targetMethod?.setAccessible(true)
                targetMethod?.invoke(this, null, `object`)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        } else {
            firstResume = false
        }
    }
}
