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
    // Keys of a campaign's click position (kept in its cached JSON) and of filtered-campaign reports.
    public static final String CLICK_POSITION = "click_position";
    public static final String CLICK_X = "click_x";
    public static final String CLICK_Y = "click_y";
    public static final String CLICK_TYPE = "click_type";
    public static final String ORIENTATION = "orientation";
    public static final String SCREEN_SCALE = "screen_scale";
    public static final String FILTER_REASON = "filter_reason";
    public static final String REASON_INVALID_CAMPAIGN = "invalid_campaign";
    /** The user agent and device text the reports carry once known. */
    public static String userAgent = "";
    public static String deviceInfo = "";
    // The click data an H5 page sends (its params object and the click position in it, in dp) and the
    // notice URL's query parameter whose value 2 makes the notice URL the jump URL.
    public static final String KEY_PARAMS = "params";
    public static final String KEY_X = "x";
    public static final String KEY_Y = "y";
    public static final String NOTICE_JUMP_PARAM = "notice_jump";

    /** The notice URL's query key that says the click state (plain name in new code). */
    public static final String NOTICE_QUERY_KEY = "mb_click_state";
    /** The session and channel ids the DynView reports carry once known. */
    public static String sessionId;
    public static String channelId;
}
