/*
 * Grades the active network: no Wi-Fi gives NO_WIFI, a set HTTP proxy gives UNUSUAL, and otherwise
 * it fetches the DHCP gateway's root page and gives LUCI if that page contains LuCI.
 * getEnumByLevel turns a stored level number back into its constant.
 */
package com.brilavan.envcheck

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.wifi.WifiManager
import com.brilavan.core.common.net.HttpClientManager

/** How unusual the Wi-Fi is: behind a proxy, or behind an OpenWrt (LuCI) router. */
object WifiCheckUtil {
    enum class ERROR_LEVEL(val level: Int) {
        NORMAL(0), NO_WIFI(1), UNUSUAL(2), LUCI(3);

        companion object {
            @JvmStatic
            fun getEnumByLevel(level: Int): ERROR_LEVEL = values().firstOrNull { it.level == level } ?: NORMAL
        }
    }

    @JvmStatic
    fun checkIsUnusual(context: Context): ERROR_LEVEL {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val caps = cm.getNetworkCapabilities(cm.activeNetwork)
        if (caps == null || !caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) return ERROR_LEVEL.NO_WIFI
        if (cm.getLinkProperties(cm.activeNetwork)?.httpProxy != null) return ERROR_LEVEL.UNUSUAL
        val wm = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val gw = wm.dhcpInfo?.gateway ?: 0
        // Missing DHCP info counts as gateway 0, which skips the router probe.
        if (gw == 0) return ERROR_LEVEL.NORMAL
        // The gateway int holds the address low byte first, so 0x0101A8C0 becomes 192.168.1.1.
        val host = "${gw and 0xff}.${gw shr 8 and 0xff}.${gw shr 16 and 0xff}.${gw shr 24 and 0xff}"
        val page = HttpClientManager.getInstance().getDataByUrlsync("http://$host/").body
        // A null body counts as NORMAL, the same as a page without LuCI.
        return if (page != null && page.contains("LuCI")) ERROR_LEVEL.LUCI else ERROR_LEVEL.NORMAL
    }
}
