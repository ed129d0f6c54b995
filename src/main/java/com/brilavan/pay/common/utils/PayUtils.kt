package com.brilavan.pay.common.utils

import android.content.Context
import android.net.ConnectivityManager

object PayUtils {
    /** Whether a pay channel's real-name auth is open: no channel here has one. */
    @JvmStatic
    fun authOpen(): Boolean = false

    /** Whether a pay channel's login is open: no channel here has one. */
    @JvmStatic
    fun loginOpen(): Boolean = false

    @JvmStatic
    fun isConnectNetwork(context: Context?): Boolean {
        val cm = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager? ?: return false
        val info = cm.activeNetworkInfo
        return info != null && info.isConnected
    }

    @JvmStatic
    fun sleep(millis: Int) {
        try {
            Thread.sleep(millis.toLong())
        } catch (e: InterruptedException) {
            Thread.currentThread().interrupt()
        }
    }
}
