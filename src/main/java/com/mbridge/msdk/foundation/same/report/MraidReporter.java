package com.mbridge.msdk.foundation.same.report;

import android.content.Context;

import com.mbridge.msdk.foundation.same.report.metrics.MetricsManager;
import com.mbridge.msdk.tracker.Tracker;
import com.mbridge.msdk.tracker.TrackerEvent;

import org.json.JSONObject;

/** Reports the state of the MRAID/OMID scripts to the metrics tracker. */
public class MraidReporter {
    static final String EVENT = "mraid_report";
    private final Context context;

    public MraidReporter(Context context) {
        this.context = context;
    }

    /** Reports that the scripts were set up. */
    public void report() {
        report("", "", "", "", "");
    }

    public void report(String omid, String requestIdNotice, String requestId, String campaignId, String message) {
        try {
            JSONObject data = new JSONObject();
            data.put("omid", omid);
            data.put("rid_n", requestIdNotice);
            data.put("rid", requestId);
            data.put("cid", campaignId);
            data.put("msg", message);
            TrackerEvent event = new TrackerEvent(EVENT);
            event.setProperties(data);
            event.setReportType(ReportConfig.getReportPolicy());
            Tracker tracker = MetricsManager.getInstance().getTracker();
            if (tracker != null) tracker.track(event);
        } catch (Exception ignored) {
        }
    }
}
