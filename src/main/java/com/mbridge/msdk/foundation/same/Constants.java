package com.mbridge.msdk.foundation.same;

/** The SDK's ids and fixed values. */
public class Constants {
    public static String primaryId;
    public static String secondaryId;
    public static String primaryCachedId;
    public static String secondaryCachedId;
    public static String sdkVersion = "";
    public static String webUserAgent = "";
    public static String DEFAULT_ICON_URL = "";
    public static String DEFAULT_APP_ID = "";
    public static String DEFAULT_SIGN = "";
    public static String DEFAULT_COOKIE = "";
    public static String APP_PACKAGE = "";
}
