/*
 * Hands a splash view, its request data and a listener to the inherited showSplash through one
 * shared instance. A null view is reported through the listener's onError, and nothing is shown.
 */
package com.mbridge.msdk.splash.manager

import com.mbridge.msdk.splash.common.SplashRequestData
import com.mbridge.msdk.splash.inter.SplashAdListener
import com.mbridge.msdk.splash.view.MBSplashView

/** Builds a dynamic splash's view through SplashBaseManager.showSplash. */
class DynamicViewLoader private constructor() : SplashBaseManager() {
    fun load(splashView: MBSplashView?, data: SplashRequestData, listener: SplashAdListener) {
        if (splashView == null) {
            listener.onError("no splash view")
            return
        }
        showSplash(splashView, data, listener)
    }

    companion object {
        private val INSTANCE = DynamicViewLoader()

        @JvmStatic
        fun getInstance(): DynamicViewLoader = INSTANCE
    }
}
