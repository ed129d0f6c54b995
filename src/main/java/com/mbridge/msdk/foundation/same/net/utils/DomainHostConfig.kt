/*
 * Holds the SDK's network endpoints in one process-wide instance. Default hosts and ports come
 * from DomainNameUtils, and each URL field joins a host string with a fixed path suffix.
 * applySettings reads the fetched AppSetting and overwrites hosts, ports and transport mode. After
 * each host change it calls the matching refresh method so the derived URLs follow, and it starts
 * event reporting when a monitor setting is present. switchToNextHost moves a setting host onto a
 * spare-list entry, picking the HTTP or TCP list by tcpMode, while getHostUrl and buildUrl turn
 * the header-bidding URLs into request URLs.
 */
package com.mbridge.msdk.foundation.same.net.utils

import android.net.Uri
import android.text.TextUtils

import builders.ValueFormatter
import com.mbridge.msdk.foundation.controller.SdkController
import com.mbridge.msdk.foundation.same.DomainNameUtils
import com.mbridge.msdk.tracker.ReportFilter
import com.mbridge.msdk.foundation.same.report.ReportConfig
import com.mbridge.msdk.foundation.same.report.ReportRequestFactory
import com.mbridge.msdk.foundation.same.report.ReportStorage
import com.mbridge.msdk.foundation.same.report.TcpTransport
import com.mbridge.msdk.foundation.tools.ConfigProvider
import com.mbridge.msdk.foundation.tools.Logger2
import com.mbridge.msdk.setting.AppSetting
import com.mbridge.msdk.setting.SettingManager2
import com.mbridge.msdk.tracker.EventSender
import com.mbridge.msdk.tracker.ReportScheduler
import com.mbridge.msdk.tracker.TrackerConfig
import com.mbridge.msdk.tracker.network.toolbox.HostManager
import com.mbridge.msdk.tracker.network.toolbox.HttpTransport
import configs.ConfigHelper
import strings.StringDecoder

import java.util.regex.Matcher
import java.util.regex.Pattern

import kotlin.jvm.internal.m_2

/**
 * Only the private InstanceHolder creates this class, so every caller of getInstance shares one
 * set of hosts, ports and URLs.
 */
class DomainHostConfig private constructor() {

    private val tag = StringDecoder.decode(192, byteArrayOf())

    /**
     * Host fields start from the DomainNameUtils defaults and can be replaced by applySettings or
     * switchToNextHost. The URL fields below do not follow a host change on their own.
     */
    var AnalyticsHost: String? = DomainNameUtils.getInstance().DEFAULT_HOST_ANALYTICS

    var ApiHost: String? = DomainNameUtils.getInstance().DEFAULT_HOST_API

    var MonitorHost = DomainNameUtils.getInstance().DEFAULT_HOST_MONITOR_DEFAULT

    var PrivacyHost = DomainNameUtils.getInstance().DEFAULT_HOST_PRIVACY

    var RevenueHost = DomainNameUtils.getInstance().DEFAULT_HOST_REVENUE_DEFAULT

    var SettingHost: String? = DomainNameUtils.getInstance().DEFAULT_HOST_SETTING

    var tcpAnalyticsHost: String? = DomainNameUtils.getInstance().DEFAULT_HOST_TCP_ANALYTICS

    var tcpMonitorHost = DomainNameUtils.getInstance().DEFAULT_HOST_TCP_MONITOR

    var tcpRevenueHost = DomainNameUtils.getInstance().DEFAULT_HOST_TCP_REVENUE

    var tcpSettingHost = DomainNameUtils.getInstance().DEFAULT_HOST_TCP_SETTING

    /**
     * monitorPort pairs with tcpMonitorHost in the TCP event sender and is overwritten from the
     * monitor setting's buffer size. revenuePort is overwritten from the revenue setting's send
     * interval.
     */
    var monitorPort = 9377

    @JvmField
    var settingPort = 9377

    @JvmField
    var analyticsPort: Int = 9377

    var revenuePort = 9988

    /**
     * This is the raw network type from settings. applySettings also sets tcpMode to true exactly
     * when this value is 2.
     */
    var networkType = 1

    /**
     * When true, running past the end of either spare list resets both spare indices to 0,
     * although that call still returns false.
     */
    var cycleHosts = false

    /**
     * Chooses which spare list switchToNextHost reads: the TCP list when true, the HTTP setting
     * list when false.
     */
    var tcpMode = false

    /**
     * applySettings can insert the configured spare setting host at position 0, which shifts every
     * existing entry one place relative to spareSettingIndex.
     */
    var spareSettingHosts: ArrayList<String> =
        DomainNameUtils.getInstance().SPARE_SETTING_HOST;
    var spareSettingIndex = 0

    var spareTcpSettingHosts: ArrayList<String> =
        DomainNameUtils.getInstance().SPARE_TCP_SETTING_HOST;
    var spareTcpIndex = 0

    var appletsHost = DomainNameUtils.getInstance().DEFAULT_HOST_APPLETS

    var hbHost: String? = DomainNameUtils.getInstance().DEFAULT_HB_HOST

    /**
     * Kotlin runs property initializers in declaration order, so this must stay above revenueUrl.
     * Declared later, it would still be null when revenueUrl is built.
     */
    private val revenueSuffix = ""

    /**
     * Each URL is computed once at construction from the default hosts above. Later host changes
     * reach these fields only through the refresh methods.
     */
    var hbUrl: String = "$hbHost${StringDecoder.decode(209, byteArrayOf())}"
    var hbTcpUrl: String = "$hbHost${StringDecoder.decode(148, byteArrayOf())}"

    var settingUrl: String =
        "$SettingHost${StringDecoder.decode(102, byteArrayOf())}"
    var revenueUrl: String =
        RevenueHost + revenueSuffix
    var tcpSettingUrl: String =
        tcpSettingHost + StringDecoder.decode(102, byteArrayOf())
    var tcpRevenueUrl: String =
        RevenueHost + StringDecoder.decode(227, byteArrayOf())
    var settingTcpUrl: String =
        SettingHost + m_2.b(25, byteArrayOf())
    var tcpSettingTcpUrl: String =
        tcpSettingHost + m_2.b(25, byteArrayOf())
    var cdnSpareSettingUrl = DomainNameUtils.getInstance().DEFAULT_CDN_SPARE_SETTING_URL
    var settingAltUrl = SettingHost + StringDecoder.decode(164, byteArrayOf())
    var tcpSettingAltUrl = tcpSettingHost + StringDecoder.decode(164, byteArrayOf())
    var analyticsUrl = SettingHost + StringDecoder.decode(45, byteArrayOf())
    var revenueAltUrl = ApiHost + m_2.b(83, byteArrayOf())
    var apiUrl = ApiHost + m_2.b(124, byteArrayOf())
    var privacyUrl = ApiHost + m_2.b(10, byteArrayOf())
    var monitorUrl = SettingHost + StringDecoder.decode(22, byteArrayOf())
    var tcpAnalyticsUrl = tcpSettingHost + StringDecoder.decode(45, byteArrayOf())
    var tcpMonitorUrl = tcpSettingHost + StringDecoder.decode(22, byteArrayOf())
    var tcpRevenueUrl2 = ApiHost + m_2.b(108, byteArrayOf())

    /**
     * Only setRetryCount writes this value and getRetryCount reads it; nothing else here uses it.
     */
    private var retryCount = 0
    private var useTcp = true

    companion object {
        /**
         * The holder object is initialized by the JVM on first access, so the single instance is
         * created lazily, and only once even when several threads call this at the same time.
         */
        @JvmStatic
        fun getInstance(): DomainHostConfig {
            return InstanceHolder.instance
        }
    }


    /** The header-bidding URL (TCP or HTTP). */
    fun getBidUrl(tcp: Boolean, token: String?): String = if (tcp) hbTcpUrl else hbUrl

    fun setRetryCount(count: Int) {
        this.retryCount = count
    }


    /**
     * Rebuilds every URL derived from SettingHost. Call it after any change to SettingHost, or the
     * URLs keep pointing at the previous host.
     */
    fun refreshSettingUrls() {
        this.settingAltUrl =
            "$SettingHost${StringDecoder.decode(164, byteArrayOf())}"
        this.analyticsUrl =
            "$SettingHost${StringDecoder.decode(45, byteArrayOf())}"
        this.settingTcpUrl = SettingHost + m_2.b(25, byteArrayOf())
        this.monitorUrl =
            "$SettingHost${StringDecoder.decode(22, byteArrayOf())}"
        this.settingUrl =
            "$SettingHost${StringDecoder.decode(102, byteArrayOf())}"
    }


    /**
     * This is the TCP counterpart of refreshSettingUrls: it rebuilds the five URLs derived from
     * tcpSettingHost.
     */
    fun refreshTcpSettingUrls() {
        tcpSettingAltUrl =
            tcpSettingHost + StringDecoder.decode(164, byteArrayOf())
        tcpAnalyticsUrl =
            tcpSettingHost + StringDecoder.decode(45, byteArrayOf())
        this.tcpSettingUrl =
            tcpSettingHost + StringDecoder.decode(102, byteArrayOf())
        this.tcpSettingTcpUrl =
            tcpSettingHost + m_2.b(25, byteArrayOf())
        this.tcpMonitorUrl =
            tcpSettingHost + StringDecoder.decode(22, byteArrayOf())
    }

    fun getRetryCount(): Int {
        return retryCount
    }


    /**
     * Returns true when a spare entry was read, and false when the active list is exhausted or
     * anything throws. The indices are read here and reset, but never advanced.
     */
    fun switchToNextHost(): Boolean {
        try {
            if (!tcpMode) {
                // For example, with two spare hosts and spareSettingIndex 2, the check 2 > 1
                // holds, so the call returns false.
                if (spareSettingHosts == null || spareSettingIndex > spareSettingHosts!!.size - 1) {
                    if (cycleHosts) {
                        spareSettingIndex = 0
                        spareTcpIndex = 0
                    }
                    return false
                } else {
                    // This reads the entry at the current index without moving past it, so a
                    // second call with the same index selects the same host again.
                    SettingHost = spareSettingHosts!![spareSettingIndex]
                    refreshSettingUrls()
                }
            } else {
                if (spareTcpSettingHosts == null || spareTcpIndex > spareTcpSettingHosts!!.size - 1) {
                    if (cycleHosts) {
                        spareSettingIndex = 0
                        spareTcpIndex = 0
                    }

                    return false
                } else {
                    // A spare host matching the host pattern leaves the TCP setting host unchanged
                    if (!isValidHost(spareTcpSettingHosts!![spareTcpIndex])) {
                        tcpSettingHost = spareTcpSettingHosts!![spareTcpIndex]
                        refreshTcpSettingUrls()
                    }
                }
            }

            return true
        } catch (t: Throwable) {
            Logger2.error(StringDecoder.decode(26, byteArrayOf()), t.message)
            return false
        }
    }


    /**
     * Applies the stored AppSetting in a fixed order: revenue, then monitor, then network type and
     * TCP flag, then the host map, then the spare setting hosts. The spare hosts come last, so
     * they override any setting host applied earlier. With no stored setting, nothing changes.
     */
    fun applySettings() {

        ConfigHelper.getSetting(SettingManager2.getInstance())?.let { config ->

            config.getRevenueSetting()?.let { sdk_limit ->
                tcpRevenueHost = sdk_limit.backupUrl
                revenuePort = sdk_limit.sendInterval
                RevenueHost = sdk_limit.mainUrl
                refreshRevenueUrls()
            }
            // Reporting is scheduled only here, so each applySettings call that finds a monitor
            // setting initializes the report scheduler again.
            config.getMonitorSetting()?.let { network ->
                tcpMonitorHost = network.backupUrl
                monitorPort = network.bufferSize
                MonitorHost = network.primaryUrl
                refreshMonitorUrl()
                scheduleReporting(config)
            }
            tcpMode = config.getNetworkType() == 2
            networkType = config.getNetworkType()

            // A config with flag 2 set turns TCP use off; without that flag it stays on.
            setUseTcp(!config.hasFlag(2))
            // In each block below, the presence of one key gates the update. The value under a
            // second key must be non-empty, and a third key's value supplies the host that is
            // tested against the host pattern.
            if (config.getHostMap() != null && config.getHostMap().size > 0) {
                config.getHostMap()?.let { city ->
                    if (city.size <= 0) return@let
                    if (city.containsKey(StringDecoder.decode(8, byteArrayOf()))) {
                        val domainPrivacy = city[StringDecoder.decode(124, byteArrayOf())]
                        if (!domainPrivacy.isNullOrEmpty() && isValidHost(city[StringDecoder.decode(121, byteArrayOf())])) {
                            ApiHost = city[m_2.b(123, byteArrayOf())]
                            refreshApiUrls()
                        }
                    }

                    if (city.containsKey(m_2.b(224, byteArrayOf()))) {
                        val res = city[StringDecoder.decode(16, byteArrayOf())]
                        if (!res.isNullOrEmpty() && isValidHost(city[m_2.b(90, byteArrayOf())])) {
                            hbHost = city[m_2.b(67, byteArrayOf())]
                            refreshHbUrls()
                        }
                    }

                    // A pattern-matching value becomes AnalyticsHost, and any other value becomes
                    // tcpAnalyticsHost. No URL is rebuilt here, because the analytics URLs are
                    // built from the setting hosts.
                    if (city.containsKey(m_2.b(41, byteArrayOf()))) {
                        val res = city[StringDecoder.decode(182, byteArrayOf())]
                        if (!res.isNullOrEmpty()) {
                            val resO = city[m_2.b(40, byteArrayOf())]
                            if (isValidHost(resO)) {
                                AnalyticsHost = resO
                            } else {
                                tcpAnalyticsHost = resO
                            }
                        }
                    }

                    // Here a pattern-matching value is reduced to its URI host and kept only when
                    // that host is non-empty. Any other value is stored unchanged as
                    // tcpAnalyticsHost.
                    if (city.containsKey(m_2.b(85, byteArrayOf()))) {
                        val res = city[StringDecoder.decode(7, byteArrayOf())]
                        if (!res.isNullOrEmpty()) {
                            val resO = city[m_2.b(38, byteArrayOf())]
                            if (isValidHost(resO)) {
                                val host = parseHost(resO)
                                if (!TextUtils.isEmpty(host)) {
                                    tcpAnalyticsHost = host
                                }
                            } else {
                                tcpAnalyticsHost = resO
                            }
                        }
                    }
                }
            }


            // A configured spare setting host becomes the active setting host right away. It is
            // also put at the front of the spare list if the list does not already contain it.
            val sparseSettingHost = config.getSpareSettingHost()
            if (!sparseSettingHost.isNullOrEmpty()) {
                SettingHost = sparseSettingHost
                refreshSettingUrls()
                if (!spareSettingHosts.contains(sparseSettingHost)) spareSettingHosts.add(0, sparseSettingHost)
            }


            val sparTcpSettingHost = config.getSpareTcpSettingHost()
            if (!sparTcpSettingHost.isNullOrEmpty()) {
                tcpSettingHost = sparTcpSettingHost
                refreshTcpSettingUrls()
                if (!spareTcpSettingHosts.contains(sparTcpSettingHost)) spareTcpSettingHosts.add(0, sparTcpSettingHost)
            }
        }
    }


    /**
     * Returns "" for null or empty input. Android's Uri gives a null host for text without a
     * scheme, such as a bare domain, so callers must treat both null and "" as having no host.
     */
    private fun parseHost(str: String?): String? {
        // 预检查
        if (str.isNullOrEmpty()) return ""
        var host: String? = ""
        try {
            host = Uri.parse(str).host
        } catch (t: Throwable) {
            Logger2.debug(m_2.b(20, byteArrayOf()), t.message)
        }
        return host
    }

    /**
     * Rebuilds the four URLs derived from ApiHost, including the two that getHostUrl falls back
     * to.
     */
    private fun refreshApiUrls() {
        this.privacyUrl = ApiHost + m_2.b(10, byteArrayOf())
        this.revenueAltUrl = ApiHost + m_2.b(83, byteArrayOf())
        this.tcpRevenueUrl2 = ApiHost + m_2.b(108, byteArrayOf())
        this.apiUrl = ApiHost + m_2.b(124, byteArrayOf())
    }


    /**
     * Besides rebuilding both header-bidding URLs, this passes the new host to HostManager.
     */
    private fun refreshHbUrls() {
        this.hbUrl = hbHost + StringDecoder.decode(209, byteArrayOf())
        this.hbTcpUrl = hbHost + StringDecoder.decode(148, byteArrayOf())
        HostManager.getInstance().updateHost(hbHost)
    }


    /**
     * Only revenueUrl is rebuilt, and it is built from MonitorHost. The HTTP event sender in
     * createTracker then uses that URL.
     */
    private fun refreshMonitorUrl() {
        this.revenueUrl = MonitorHost + revenueSuffix
    }


    private fun refreshRevenueUrls() {
        this.tcpRevenueUrl = RevenueHost + StringDecoder.decode(227, byteArrayOf())
    }


    fun setSettingPort(port: Int) {
        this.settingPort = port
    }


    fun setAnalyticsPort(port: Int) {
        this.analyticsPort = port
    }


    /**
     * A non-empty url is split with the separator pattern, and the second piece fills the TCP
     * header-bidding URL. A url with no separator gives one piece, so buildUrl receives "" and
     * only strips the placeholder.
     */
    fun getHostUrl(url: String?, index: Int): String {
        try {
            if (!url.isNullOrEmpty()) {
                val phrases: List<String> = url.split(m_2.b(111, byteArrayOf()).toRegex())
                if (phrases.size > 1) {
                    return buildUrl(true, phrases[1])
                }
                return buildUrl(true, "")
            }
        } catch (e: Exception) {
            Logger2.debug(StringDecoder.decode(92, byteArrayOf()), e.message)
        }
        // This is reached for a null or empty url, or when splitting or building throws. For
        // example, index 4 gives tcpRevenueUrl2 and index 3 gives privacyUrl.
        return if (index % 2 == 0) tcpRevenueUrl2 else privacyUrl
    }


    // With a path, the placeholder in the HB TCP URL is filled in; otherwise it is stripped
    fun buildUrl(single: Boolean, path: String?): String {
        if (single) {
            if (hbTcpUrl.contains(StringDecoder.decode(231, byteArrayOf())) && !TextUtils.isEmpty(path)) {
                val builder = ValueFormatter.newBuilder(path)
                val replacement = ValueFormatter.appendAndBuild(59, byteArrayOf(), builder)
                return hbTcpUrl.replace(StringDecoder.decode(224, byteArrayOf()), replacement)
            }
            return hbTcpUrl.replace(m_2.b(116, byteArrayOf()), "")
        }
        // With single false, the path is ignored and the placeholder is always removed from the
        // HTTP header-bidding URL.
        return hbUrl.replace(m_2.b(247, byteArrayOf()), "")
    }

    fun setUseTcp(useTcp: Boolean) {
        this.useTcp = useTcp
    }


    private object InstanceHolder {
        val instance = DomainHostConfig()
    }

    /**
     * Returns false for null or empty text. Otherwise, the text trimmed of control characters and
     * spaces must match the whole pattern, not just part of it, and the pattern is compiled again
     * on every call.
     */
    private fun isValidHost(str: String?): Boolean {
        if (TextUtils.isEmpty(str)) return false
        val pattern: Pattern = Pattern.compile(m_2.b(255, byteArrayOf()))
        val matcher: Matcher = pattern.matcher(str!!.trim { it <= ' ' })
        return matcher.matches()
    }


    /**
     * Builds the tracker configuration and initializes ReportScheduler, unless the config or its
     * monitor setting is missing or the report mode is 1.
     */
    private fun scheduleReporting(config: AppSetting?) {
        if (config == null) return
        val network = config.getMonitorSetting()
        if (network != null) {
            if (network.reportMode == 1) {
                return
            }
            val preferredPort: Int = ConfigProvider.getInstance().getInt(m_2.b(74, byteArrayOf()), 1)
            var resolvedPort: Int = ConfigProvider.getInstance().getScopedInt(StringDecoder.decode(111, byteArrayOf()), m_2.b(58, byteArrayOf()), preferredPort)
            // The sender type can only be 0 or 1. For example, a stored value of 5 becomes 0,
            // which picks the HTTP sender.
            if (resolvedPort != 0 && resolvedPort != 1) {
                resolvedPort = 0
            }

            // The defaults apply when ConfigProvider has no stored value: a maximum age of
            // 604800000 ms (seven days), batch and queue sizes of 50, a 15000 ms timeout and a
            // retry limit of 1.
            val trackerConfig: TrackerConfig = TrackerConfig.ConfigBuilder()
                .setStorage(ReportStorage())
                .setCallback(ReportFilter())
                .setRequestFactory(ReportRequestFactory())
                .setSender(
                    resolvedPort, createTracker(
                        resolvedPort
                    )
                )
                .setMaxAgeMillis(ConfigProvider.getInstance().getInt(m_2.b(196, byteArrayOf()), 604800000))
                .setBatchSize(ConfigProvider.getInstance().getInt(m_2.b(206, byteArrayOf()), 50))
                .setQueueSize(ConfigProvider.getInstance().getInt(StringDecoder.decode(119, byteArrayOf()), 50))
                .setTimeoutMillis(ConfigProvider.getInstance().getInt(StringDecoder.decode(221, byteArrayOf()), 15000))
                .setRetryLimit(ConfigProvider.getInstance().getInt(m_2.b(38, byteArrayOf()), 1))
                .build()

            // The monitor interval is given in seconds and converted to milliseconds, so 30
            // becomes 30000.
            ReportScheduler.getInstance().init(
                SdkController.getInstance().getContext(),
                trackerConfig, network.intervalSeconds * 1000, ReportConfig.buildExtras()
            )
        }
    }

    // Type 1 sends over TCP to the monitor host, any other type over HTTP to the revenue URL
    private fun createTracker(resolvedPort: Int): EventSender {
        if (resolvedPort == 1) {
            return EventSender(
                TcpTransport(2.toByte()),
                getInstance().tcpMonitorHost,
                getInstance().monitorPort
            )
        }
        // The HTTP sender posts to revenueUrl and is given port 0.
        return EventSender(HttpTransport(), getInstance().revenueUrl, 0)
    }
}
