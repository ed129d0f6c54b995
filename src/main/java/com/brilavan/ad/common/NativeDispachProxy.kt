/*
 * Wraps a single NativeDispatch behind a lazily created process-wide instance and forwards native
 * ad data, clicks, dispatch and embedded-ad calls to it. Every forwarded call is guarded by a null
 * check and a catch of Throwable, so failures never reach callers: void methods return,
 * getNativeDataById returns null and the Boolean calls return false. If NativeDispatch cannot be
 * constructed, the field stays null and every method becomes that same fallback.
 */
package com.brilavan.ad.common

import com.brilavan.ad.nat.NativeData
import com.brilavan.ad.nat.dispatch.NativeDispatch
import com.brilavan.core.common.utils.HandlerUtil
import com.brilavan.core.common.utils.LogUtil

import kotlin.jvm.internal.m_2

/**
 * NativeDispatch 的代理，调用中的异常均被捕获
 */
class NativeDispachProxy private constructor() {
    /**
     * Null when construction failed in init; never reassigned afterwards.
     */
    private var dispatch: NativeDispatch? = null

    object EventType {
        /**
         * Event code passed to eventCallBack by onClicked.
         */
        const val CLICK = 1
    }


    init {
        try {
            // Only Exception is caught here, so an Error from the constructor propagates out of
            // getInstance and leaves instance null for the next call.
            dispatch = NativeDispatch()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    fun putNativeData(id: Int, data: Any?) {
        if (dispatch != null) {
            try {
                dispatch!!.putNativeData(id, data)
            } catch (e: Throwable) {

            }

        }
    }

    fun removeNativeData(id: Int) {
        // Logs before the null check, so the message appears even when no dispatch exists.
        LogUtil.d("NativeDispachProxy", m_2.b(116, byteArrayOf()))
        try {
            if (dispatch != null) {
                dispatch!!.removeNativeData(id)
            }
        } catch (e: Throwable) {

        }

    }

    fun closeNativeAdById(id: Int) {
        if (dispatch != null) {
            try {
                dispatch!!.closeNativeAdById(id)
            } catch (e: Throwable) {
                e.printStackTrace()
            }

        }
    }

    fun closeNativeAD(adKey: String) {
        if (dispatch != null) {
            try {
                dispatch!!.closeNativeAD(adKey)
            } catch (e: Throwable) {

            }

        }
    }

    fun getNativeDataById(id: Int): Any? {
        if (dispatch != null) {
            try {
                return dispatch!!.getNativeDataById(id)
            } catch (e: Throwable) {
                e.printStackTrace()
            }

        }
        return null
    }

    /**
     * 通知点击事件。
     */
    fun onClicked(id: Int) {
        if (dispatch != null) {
            try {
                // Passes null as the event payload, so a click carries only the ad id.
                dispatch!!.eventCallBack(id, EventType.CLICK, null)
            } catch (e: Throwable) {

            }
        }
    }

    fun dispatchNativeAd(adParam: ADParam, adContainer: ADContainer): Boolean {
        if (dispatch != null) {
            try {
                // False covers both a missing dispatch and an exception, whose message is logged
                // before the stack trace.
                return dispatch!!.dispatchNativeAd(adParam, adContainer)
            } catch (e: Throwable) {
                LogUtil.d("NativeDispachProxy", m_2.b(219, byteArrayOf()) + e.message)
                e.printStackTrace()
            }

        }
        return false
    }

    fun openEmbeddedAd(nativeData: NativeData, adContainer: ADContainer): Boolean {
        if (dispatch != null) {
            try {
                return dispatch!!.openEmbeddedAd(nativeData, adContainer)
            } catch (e: Throwable) {
            }

        }
        return false
    }

    fun closeEmbeddedAd(adParam: ADParam): Boolean {
        if (dispatch != null) {
            try {
                return dispatch!!.closeEmbeddedAd(adParam)
            } catch (e: Throwable) {
                e.printStackTrace()
            }

        }
        return false
    }


    /**
     * 开发则通过这里显示开屏
     */
    fun showNatSplash(nativeData: NativeData) {
        if (dispatch != null) {
            try {
                dispatch!!.showNatSplash(nativeData)
            } catch (e: Throwable) {

            }

        }
    }

    companion object {
        private var instance: NativeDispachProxy? = null

        @JvmStatic
        fun getInstance(): NativeDispachProxy {
            // Created on the first call and returned unchanged on every later call.
            if (instance == null) {
                instance = NativeDispachProxy()
            }
            return instance!!
        }
    }


}
