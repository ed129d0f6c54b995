package com.brilavan.game

import android.content.Context

import com.brilavan.core.kinetic.jni.CoreNative

/**
 * Cross-promotion (xyx) config: the config the native core keeps, handed to the game on request
 * through the response callback; ad clicks and closes are reported as exposures.
 */
class XyxManager private constructor() {
    interface XyxResponseCallback {
        fun onResponse(config: String)
    }

    private var responseCallback: XyxResponseCallback? = null

    fun setXyxResponseCallback(callback: XyxResponseCallback) {
        responseCallback = callback
    }

    fun getXyxConfigString(): String = CoreNative.nativeGetXYXCfg()

    fun requestXyxConfig(context: Context, config: String) {
        responseCallback?.onResponse(getXyxConfigString())
    }

    fun xyxAdClickExposure(isClose: Boolean, cooperateOrderId: String) {
        CoreNative.exposure(cooperateOrderId, if (isClose) "1" else "0")
    }

    companion object {
        private var instance: XyxManager? = null

        @JvmStatic
        fun getInstance(): XyxManager {
            if (instance == null) instance = XyxManager()
            return instance!!
        }
    }
}
