package com.mbridge.msdk;

/** The SDK's switches and the OMID script URLs/contents it keeps at run time. */
public class MBridgeConstans {
    public static boolean DEBUG = false;
    public static String DEVELOPER_CUSTOM_PACKAGE = "";
    public static String PLACEMENT_ID = "";
    public static String OMID_JS_SERVICE_URL = "";
    public static String OMID_JS_H5_URL = "";
    public static String OMID_JS_SERVICE_CONTENT = "";
    public static String OMID_JS_H5_CONTENT = "";
    /** -1: no Google ATP id set. */
    public static int GOOGLE_ATP_ID = -1;
    public static boolean VERIFY_ATP_CONSENT = false;
}
