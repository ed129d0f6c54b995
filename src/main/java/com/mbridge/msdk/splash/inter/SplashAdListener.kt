package com.mbridge.msdk.splash.inter

import android.view.View
import com.mbridge.msdk.splash.view.MBSplashNativeView

/** What building a splash's view tells: the native view made (it is the view that is ready), or why not. */
interface SplashAdListener {
    fun onError(msg: String?)

    fun onViewReady(view: View?)

    fun onNativeViewCreated(view: MBSplashNativeView) {
        onViewReady(view)
    }
}
