/*
 * Builds the fallback AppSetting that SettingManager2 returns whenever no stored settings can be
 * loaded. It also holds two static hooks: the manager calls one after each save and the other from
 * initSettings. Every value is a fixed literal or a constant from Constants or ChannelSourceTask,
 * and nothing is read from storage.
 */
package com.mbridge.msdk.setting

import com.mbridge.msdk.foundation.same.Constants
import com.mbridge.msdk.setting.net.ChannelSourceTask
import kotlin.jvm.internal.m_2

object DefaultSettingFactory {
    @JvmStatic
    fun createDefaultSettings(): AppSetting {
        // Each call builds a new AppSetting, so a caller that changes the returned object does not
        // change what later calls get.
        return AppSetting().apply {
            setJsonCount(1)
            setLoaded(true)
            setCacheTtl(3600L)
            setFetchInterval(0L)
            setSplashEnabled(false)
            setReady(false)
            setSessionTimeout(7200L)
            setCdnUrl(m_2.b(130, byteArrayOf()))
            setInterval2(1)
            setLastSyncTime(1800L)
            setSettingVersion(259200)
            setRewardInterval(10L)
            setViewCount(1)
            setCloseCount(1)
            setClickCount(1)
            setSkipCount(0)
            setImpressionCount(1)
            setErrorCount(-1)
            setAutoCloseDelay(0)
            // Sample rate and fetch timeout come from ChannelSourceTask's defaults, so these two
            // values follow that class rather than being fixed here.
            setSampleRate(ChannelSourceTask.DEFAULT_SAMPLE_RATE)
            setFetchTimeout(ChannelSourceTask.DEFAULT_FETCH_TIMEOUT)
            setExpireSeconds(120)
            setEnabled(false)
            setAdSourceType(0)
            setTimeoutSeconds(120)
            setRequestCount(1)
            setIconUrl(Constants.DEFAULT_ICON_URL)
            setAppId(Constants.DEFAULT_APP_ID)
            setSign(Constants.DEFAULT_SIGN)
            setPageCount(10)
            setCookie(Constants.DEFAULT_COOKIE)
            setMinCount(10)
            setRequestLimit(3)
            setRetryCount(3)
            setSessionId("")
            setRefreshCount(1)
            setWhiteListOn(false)
            setSdkType(1)
            setForceRefresh(true)
            setLastConfigTime(3600L)
            setMaxRetry(0)
        }
    }

    // No-op hook.
    @JvmStatic
    fun notifySettingsChanged(settings: AppSetting?){}

    // No-op hook.
    @JvmStatic
    fun notifyManagerInit(key: String?, manager: SettingManager2){}
}
