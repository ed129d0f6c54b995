/*
 * A singleton whose sendReport passes noticeUrl to ClickHandler.fireUrl. Its other arguments do
 * not affect what is sent.
 */
package com.mbridge.msdk.foundation.same.report;

import android.content.Context;

import com.mbridge.msdk.click.ClickHandler;

/** Sends a notice/impression report URL at once. */
public class ReportManager {
    private static final ReportManager INSTANCE = new ReportManager();

    public static ReportManager getInstance() {
        return INSTANCE;
    }

    public void sendReport(Context context, String noticeUrl, String trackUrls, String requestId, String requestIdNotice, int reportType) {
        ClickHandler.fireUrl(noticeUrl);
    }
}
