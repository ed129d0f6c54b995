package com.mbridge.msdk.foundation.same.report;

import com.mbridge.msdk.foundation.controller.SdkController;
import com.mbridge.msdk.foundation.same.Constants;
import com.mbridge.msdk.tracker.EventCallback;
import com.mbridge.msdk.tracker.ReportFilter;

import org.json.JSONObject;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/** How the SDK's reports go out: the tracker's extras, its event filter, which events are off, the report type. */
public class ReportConfig {
    private static final ReportConfig INSTANCE = new ReportConfig();
    private static final Set<String> disabledEvents = new CopyOnWriteArraySet<>();
    private static volatile int reportPolicy;

    public static ReportConfig getInstance() {
        return INSTANCE;
    }

    /** Fields sent with every batch: app id, package and SDK version. */
    public static JSONObject buildExtras() {
        JSONObject json = new JSONObject();
        try {
            json.put("app_id", SdkController.getInstance().getAppId());
            json.put("package_name", SdkController.getInstance().getPackageName());
            json.put("sdk_version", Constants.sdkVersion);
        } catch (Exception ignored) {
        }
        return json;
    }

    public static EventCallback getCallback() {
        return new ReportFilter();
    }

    /** 0: events go in batches; 1: each event is sent at once. */
    public static int getReportPolicy() {
        return reportPolicy;
    }

    public static void setReportPolicy(int policy) {
        reportPolicy = policy;
    }

    public static boolean isEnabled(String eventName) {
        return eventName != null && !disabledEvents.contains(eventName);
    }

    public static void setEnabled(String eventName, boolean enabled) {
        if (enabled) disabledEvents.remove(eventName);
        else disabledEvents.add(eventName);
    }
}
