package com.brilavan.ad.common;

/** An ad network account: the adapter (platform) it belongs to and its app key. */
public class ADSourceParam {
    private final String platformName;
    private final String appKey;

    public ADSourceParam(String platformName, String appKey) {
        this.platformName = platformName;
        this.appKey = appKey;
    }

    public String getPlatformName() {
        return platformName;
    }

    public String getAppKey() {
        return appKey;
    }
}
