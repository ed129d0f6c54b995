/*
 * Holds the SDK's app settings as plain fields with getters and setters; AppSetting extends it and
 * adds the JSON string form. parseConfig builds an AppSetting from a JSONObject by reading the
 * first 23 fields, from appId to helpUrl, each under the key expression written beside it, and
 * AppSetting.toJson writes those same fields under the same expressions. Every other field,
 * DialogText included, changes only through its setter. hasFlag tests bits of flags, and
 * fillDefaultUrls gives helpUrl the CDN URL when it has none.
 */
package com.mbridge.msdk.setting;

import com.mbridge.msdk.foundation.entity.AdUnitConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.m_2;

/** The app settings the SDK fetches: hosts, switches, intervals and texts (base of AppSetting). */
public class SettingConfig {
    /**
     * One shared array passed into every key expression of parseConfig, so no array is created per
     * key.
     */
    private static final byte[] B = new byte[0];

    /** The texts of the feedback dialog. */
    public static class DialogText {
        /**
         * DialogText's texts and item list are neither read by parseConfig nor written by toJson;
         * they change only through these setters.
         */
        private String titleText;
        private String messageText;
        private String buttonText;
        private String permissionText;
        private String footerText;
        /**
         * The JSONArray is stored and returned as the same object, so changes made through either
         * reference show in both.
         */
        private JSONArray itemList;

        public String getTitleText() { return titleText; }
        public void setTitleText(String v) { titleText = v; }
        public String getMessageText() { return messageText; }
        public void setMessageText(String v) { messageText = v; }
        public String getButtonText() { return buttonText; }
        public void setButtonText(String v) { buttonText = v; }
        public String getPermissionText() { return permissionText; }
        public void setPermissionText(String v) { permissionText = v; }
        public String getFooterText() { return footerText; }
        public void setFooterText(String v) { footerText = v; }
        public JSONArray getItemList() { return itemList; }
        public void setItemList(JSONArray v) { itemList = v; }
    }

    /**
     * appId through helpUrl are the fields of the JSON round trip; adding, renaming or retyping
     * one means changing both parseConfig and AppSetting.toJson, under the same key.
     */
    private String appId;
    private int jsonCount;
    /**
     * Booleans default to false and numbers to 0 both here and in parseConfig when a key is
     * missing, so a missing key and a stored false or 0 look the same.
     */
    private boolean loaded;
    private long cacheTtl;
    private long fetchInterval;
    private boolean splashEnabled;
    private boolean ready;
    private long sessionTimeout;
    private long rewardInterval;
    private String cdnUrl;
    private int pageLimit;
    private long lastSyncTime;
    private int showTimeout;
    private int settingVersion;
    private int autoCloseDelay;
    private String apiPath;
    private int expireSeconds;
    private boolean enabled;
    private int adSourceType;
    private int timeoutSeconds;
    private String userAgent;
    private int refreshCount;
    private String helpUrl;
    /**
     * From titleText down, fields are outside the JSON form: an AppSetting from fromJson has them
     * at null, 0 or false until a setter runs.
     */
    private String titleText;
    private String deviceId;
    private long templateId;
    /**
     * packageList, blockedTypes, hostMap and fallbackDomains are kept by reference: the getters
     * return the very list, map or array the setter received, which may be null.
     */
    private List<AdUnitConfig> packageList;
    private List<Integer> blockedTypes;
    private int reportMode;
    private boolean reportEnabled;
    private String extraData;
    private int idReportSwitch;
    private int networkType;
    /**
     * The bit set that hasFlag reads.
     */
    private int flags;
    private Map<String, String> hostMap;
    private String spareSettingHost;
    private String spareTcpSettingHost;
    private SdkSettings revenueSetting;
    private NetworkSettings monitorSetting;
    private String extraPayload;
    private long cacheDuration;
    private long lastUpdateTime;
    private long lastRequestTime;
    private String nativeUrl;
    private String remoteId;
    private JSONArray fallbackDomains;
    private DialogText dialogText;
    private int batchTimeout;
    private int rateLimit;
    private int maxItems;
    private int batchSize;
    private int cacheSize;
    private int interval2;
    private int viewCount;
    private int closeCount;
    private int clickCount;
    private int skipCount;
    private int impressionCount;
    private int errorCount;
    private int sampleRate;
    private int fetchTimeout;
    private int requestCount;
    private String iconUrl;
    private String sign;
    private int pageCount;
    private String cookie;
    private int minCount;
    private int requestLimit;
    private int retryCount;
    private String sessionId;
    private boolean whiteListOn;
    private int sdkType;
    private boolean forceRefresh;
    private long lastConfigTime;
    private int maxRetry;

    public String getAppId() { return appId; }
    public void setAppId(String v) { appId = v; }
    public int getJsonCount() { return jsonCount; }
    public void setJsonCount(int v) { jsonCount = v; }
    public boolean isLoaded() { return loaded; }
    public void setLoaded(boolean v) { loaded = v; }
    public long getCacheTtl() { return cacheTtl; }
    /** The app cache timeout (s), as the formats name it. */
    public long getCacheTimeout() { return cacheTtl; }
    /**
     * Sets the value that both getCacheTtl and getCacheTimeout return.
     */
    public void setCacheTtl(long v) { cacheTtl = v; }
    public long getFetchInterval() { return fetchInterval; }
    public void setFetchInterval(long v) { fetchInterval = v; }
    public boolean isSplashEnabled() { return splashEnabled; }
    public void setSplashEnabled(boolean v) { splashEnabled = v; }
    public boolean isReady() { return ready; }
    public void setReady(boolean v) { ready = v; }
    public long getSessionTimeout() { return sessionTimeout; }
    public void setSessionTimeout(long v) { sessionTimeout = v; }
    public long getRewardInterval() { return rewardInterval; }
    public void setRewardInterval(long v) { rewardInterval = v; }
    public String getCdnUrl() { return cdnUrl; }
    public void setCdnUrl(String v) { cdnUrl = v; }
    public int getPageLimit() { return pageLimit; }
    public void setPageLimit(int v) { pageLimit = v; }
    public long getLastSyncTime() { return lastSyncTime; }
    public void setLastSyncTime(long v) { lastSyncTime = v; }
    public int getShowTimeout() { return showTimeout; }
    public void setShowTimeout(int v) { showTimeout = v; }
    public int getSettingVersion() { return settingVersion; }
    public void setSettingVersion(int v) { settingVersion = v; }
    public int getAutoCloseDelay() { return autoCloseDelay; }
    public void setAutoCloseDelay(int v) { autoCloseDelay = v; }
    public String getApiPath() { return apiPath; }
    public void setApiPath(String v) { apiPath = v; }
    public int getExpireSeconds() { return expireSeconds; }
    public void setExpireSeconds(int v) { expireSeconds = v; }
    public boolean isEnabled() { return enabled; }
    public void setEnabled(boolean v) { enabled = v; }
    public int getAdSourceType() { return adSourceType; }
    public void setAdSourceType(int v) { adSourceType = v; }
    public int getTimeoutSeconds() { return timeoutSeconds; }
    public void setTimeoutSeconds(int v) { timeoutSeconds = v; }
    public String getUserAgent() { return userAgent; }
    public void setUserAgent(String v) { userAgent = v; }
    public int getRefreshCount() { return refreshCount; }
    public void setRefreshCount(int v) { refreshCount = v; }
    public String getHelpUrl() { return helpUrl; }
    public void setHelpUrl(String v) { helpUrl = v; }
    public String getTitleText() { return titleText; }
    public void setTitleText(String v) { titleText = v; }
    public String getDeviceId() { return deviceId; }
    public void setDeviceId(String v) { deviceId = v; }
    public long getTemplateId() { return templateId; }
    public void setTemplateId(long v) { templateId = v; }
    public List<AdUnitConfig> getPackageList() { return packageList; }
    public void setPackageList(List<AdUnitConfig> v) { packageList = v; }
    public List<Integer> getBlockedTypes() { return blockedTypes; }
    public void setBlockedTypes(List<Integer> v) { blockedTypes = v; }
    public int getReportMode() { return reportMode; }
    public void setReportMode(int v) { reportMode = v; }
    public boolean isReportEnabled() { return reportEnabled; }
    public void setReportEnabled(boolean v) { reportEnabled = v; }
    public String getExtraData() { return extraData; }
    public void setExtraData(String v) { extraData = v; }
    public int getIdReportSwitch() { return idReportSwitch; }
    public void setIdReportSwitch(int v) { idReportSwitch = v; }
    public int getNetworkType() { return networkType; }
    public void setNetworkType(int v) { networkType = v; }
    public int getFlags() { return flags; }
    public void setFlags(int v) { flags = v; }
    public Map<String, String> getHostMap() { return hostMap; }
    public void setHostMap(Map<String, String> v) { hostMap = v; }
    public String getSpareSettingHost() { return spareSettingHost; }
    public void setSpareSettingHost(String v) { spareSettingHost = v; }
    public String getSpareTcpSettingHost() { return spareTcpSettingHost; }
    public void setSpareTcpSettingHost(String v) { spareTcpSettingHost = v; }
    public SdkSettings getRevenueSetting() { return revenueSetting; }
    public void setRevenueSetting(SdkSettings v) { revenueSetting = v; }
    public NetworkSettings getMonitorSetting() { return monitorSetting; }
    public void setMonitorSetting(NetworkSettings v) { monitorSetting = v; }
    public String getExtraPayload() { return extraPayload; }
    public void setExtraPayload(String v) { extraPayload = v; }
    public long getCacheDuration() { return cacheDuration; }
    public void setCacheDuration(long v) { cacheDuration = v; }
    public long getLastUpdateTime() { return lastUpdateTime; }
    public void setLastUpdateTime(long v) { lastUpdateTime = v; }
    public long getLastRequestTime() { return lastRequestTime; }
    public void setLastRequestTime(long v) { lastRequestTime = v; }
    public String getNativeUrl() { return nativeUrl; }
    public void setNativeUrl(String v) { nativeUrl = v; }
    public String getRemoteId() { return remoteId; }
    public void setRemoteId(String v) { remoteId = v; }
    public JSONArray getFallbackDomains() { return fallbackDomains; }
    public void setFallbackDomains(JSONArray v) { fallbackDomains = v; }
    /**
     * Null until setDialogText is called; nothing in this class creates one.
     */
    public DialogText getDialogText() { return dialogText; }
    public void setDialogText(DialogText v) { dialogText = v; }
    public int getBatchTimeout() { return batchTimeout; }
    public void setBatchTimeout(int v) { batchTimeout = v; }
    public int getRateLimit() { return rateLimit; }
    public void setRateLimit(int v) { rateLimit = v; }
    public int getMaxItems() { return maxItems; }
    public void setMaxItems(int v) { maxItems = v; }
    public int getBatchSize() { return batchSize; }
    public void setBatchSize(int v) { batchSize = v; }
    public int getCacheSize() { return cacheSize; }
    public void setCacheSize(int v) { cacheSize = v; }
    public int getInterval2() { return interval2; }
    public void setInterval2(int v) { interval2 = v; }
    public int getViewCount() { return viewCount; }
    public void setViewCount(int v) { viewCount = v; }
    public int getCloseCount() { return closeCount; }
    public void setCloseCount(int v) { closeCount = v; }
    public int getClickCount() { return clickCount; }
    public void setClickCount(int v) { clickCount = v; }
    public int getSkipCount() { return skipCount; }
    public void setSkipCount(int v) { skipCount = v; }
    public int getImpressionCount() { return impressionCount; }
    public void setImpressionCount(int v) { impressionCount = v; }
    public int getErrorCount() { return errorCount; }
    public void setErrorCount(int v) { errorCount = v; }
    public int getSampleRate() { return sampleRate; }
    public void setSampleRate(int v) { sampleRate = v; }
    public int getFetchTimeout() { return fetchTimeout; }
    public void setFetchTimeout(int v) { fetchTimeout = v; }
    public int getRequestCount() { return requestCount; }
    public void setRequestCount(int v) { requestCount = v; }
    public String getIconUrl() { return iconUrl; }
    public void setIconUrl(String v) { iconUrl = v; }
    public String getSign() { return sign; }
    public void setSign(String v) { sign = v; }
    public int getPageCount() { return pageCount; }
    public void setPageCount(int v) { pageCount = v; }
    public String getCookie() { return cookie; }
    public void setCookie(String v) { cookie = v; }
    public int getMinCount() { return minCount; }
    public void setMinCount(int v) { minCount = v; }
    public int getRequestLimit() { return requestLimit; }
    public void setRequestLimit(int v) { requestLimit = v; }
    public int getRetryCount() { return retryCount; }
    public void setRetryCount(int v) { retryCount = v; }
    public String getSessionId() { return sessionId; }
    public void setSessionId(String v) { sessionId = v; }
    public boolean isWhiteListOn() { return whiteListOn; }
    public void setWhiteListOn(boolean v) { whiteListOn = v; }
    public int getSdkType() { return sdkType; }
    public void setSdkType(int v) { sdkType = v; }
    public boolean isForceRefresh() { return forceRefresh; }
    public void setForceRefresh(boolean v) { forceRefresh = v; }
    public long getLastConfigTime() { return lastConfigTime; }
    public void setLastConfigTime(long v) { lastConfigTime = v; }
    public int getMaxRetry() { return maxRetry; }
    public void setMaxRetry(int v) { maxRetry = v; }

    /**
     * True when flags and flag share any set bit: with flags 5 (binary 101), hasFlag(4) and
     * hasFlag(5) are true, hasFlag(6) is true through the shared 4, hasFlag(2) is false, and
     * hasFlag(0) is always false.
     */
    public boolean hasFlag(int flag) {
        return (flags & flag) != 0;
    }

    /** Fills the feedback and help URLs that are missing with the CDN URL. */
    public void fillDefaultUrls() {
        // Only helpUrl is touched: null or empty takes cdnUrl, which may itself be null or empty,
        // and any other value is kept, so "help" stays "help".
        if (helpUrl == null || helpUrl.isEmpty()) helpUrl = cdnUrl;
    }

    /** Settings from their JSON (the fields AppSetting.toJson writes). */
    public static AppSetting parseConfig(JSONObject json) {
        // A null object gives null rather than an empty AppSetting.
        if (json == null) return null;
        // Declared in SettingConfig but builds the subclass, so AppSetting.fromJson gets its own
        // type back.
        AppSetting c = new AppSetting();
        // Missing string keys read as null through the null fallback, matching toJson, which
        // leaves out null strings.
        c.setAppId(json.optString(m_2.b(136, B), null));
        // optInt gives 0 for a missing key or a value it cannot turn into a number, and coerces a
        // numeric string, so "5" reads as 5.
        c.setJsonCount(json.optInt(m_2.b(90, B)));
        // optBoolean reads the string "true" in any letter case as true; a missing key or any
        // other non-boolean value gives false.
        c.setLoaded(json.optBoolean(e.a_2.a(249, B)));
        // optLong cuts a fractional value to its whole part, so 3.9 reads as 3.
        c.setCacheTtl(json.optLong(m_2.b(70, B)));
        c.setFetchInterval(json.optLong(e.a_2.a(85, B)));
        c.setSplashEnabled(json.optBoolean(m_2.b(36, B)));
        c.setReady(json.optBoolean(m_2.b(169, B)));
        c.setSessionTimeout(json.optLong(e.a_2.a(232, B)));
        c.setRewardInterval(json.optLong(e.a_2.a(189, B)));
        // cdnUrl is read here but not copied into a missing helpUrl; that happens only when
        // fillDefaultUrls is called afterwards.
        c.setCdnUrl(json.optString(m_2.b(212, B), null));
        c.setPageLimit(json.optInt(m_2.b(184, B)));
        c.setLastSyncTime(json.optLong(m_2.b(16, B)));
        // Fields declared int use optInt and long ones optLong; changing a field's type means
        // changing its reader here too.
        c.setShowTimeout(json.optInt(e.a_2.a(75, B)));
        c.setSettingVersion(json.optInt(m_2.b(61, B)));
        c.setAutoCloseDelay(json.optInt(e.a_2.a(139, B)));
        c.setApiPath(json.optString(m_2.b(12, B), null));
        c.setExpireSeconds(json.optInt(m_2.b(253, B)));
        c.setEnabled(json.optBoolean(e.a_2.a(184, B)));
        c.setAdSourceType(json.optInt(e.a_2.a(9, B)));
        c.setTimeoutSeconds(json.optInt(e.a_2.a(126, B)));
        c.setUserAgent(json.optString(e.a_2.a(238, B), null));
        c.setRefreshCount(json.optInt(m_2.b(102, B)));
        c.setHelpUrl(json.optString(e.a_2.a(255, B), null));
        // Fields after helpUrl stay at their defaults, and fillDefaultUrls is not applied here.
        return c;
    }
}
