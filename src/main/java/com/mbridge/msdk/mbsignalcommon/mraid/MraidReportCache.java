package com.mbridge.msdk.mbsignalcommon.mraid;

import java.util.concurrent.ConcurrentHashMap;

/** MRAID reports kept per campaign id until the banner reports them. */
public final class MraidReportCache {
    private static final ConcurrentHashMap<String, String> REPORTS = new ConcurrentHashMap<>();

    private MraidReportCache() {
    }

    public static String getReport(String campaignId) {
        return campaignId == null ? null : REPORTS.get(campaignId);
    }

    public static void removeReport(String campaignId) {
        if (campaignId != null) REPORTS.remove(campaignId);
    }
}
