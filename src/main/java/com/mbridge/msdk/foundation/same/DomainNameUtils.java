package com.mbridge.msdk.foundation.same;

import java.util.ArrayList;

/** The SDK's default hosts (none known here: empty until the settings or the app set them). */
public class DomainNameUtils {
    private static final DomainNameUtils INSTANCE = new DomainNameUtils();

    public static DomainNameUtils getInstance() {
        return INSTANCE;
    }

    public String DEFAULT_HOST_ANALYTICS = "";
    public String DEFAULT_HOST_API = "";
    public String DEFAULT_HOST_MONITOR_DEFAULT = "";
    public String DEFAULT_HOST_PRIVACY = "";
    public String DEFAULT_HOST_REVENUE_DEFAULT = "";
    public String DEFAULT_HOST_SETTING = "";
    public String DEFAULT_HOST_TCP_ANALYTICS = "";
    public String DEFAULT_HOST_TCP_MONITOR = "";
    public String DEFAULT_HOST_TCP_REVENUE = "";
    public String DEFAULT_HOST_TCP_SETTING = "";
    public String DEFAULT_HOST_APPLETS = "";
    public String DEFAULT_HB_HOST = "";
    public String DEFAULT_CDN_SPARE_SETTING_URL = "";
    public ArrayList<String> SPARE_SETTING_HOST = new ArrayList<>();
    public ArrayList<String> SPARE_TCP_SETTING_HOST = new ArrayList<>();
    public static String VERIFICATION_URL = "";
}
