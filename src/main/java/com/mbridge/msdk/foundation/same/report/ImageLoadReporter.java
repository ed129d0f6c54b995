package com.mbridge.msdk.foundation.same.report;

import com.mbridge.msdk.foundation.entity.CampaignEx;
import com.mbridge.msdk.foundation.same.report.metrics.MetricsManager;
import com.mbridge.msdk.tracker.Tracker;
import com.mbridge.msdk.tracker.TrackerEvent;

import org.json.JSONObject;

/** Reports local image loads and feedback choices to the metrics tracker. */
public final class ImageLoadReporter {
    private ImageLoadReporter() {
    }

    /** Starts the metrics tracker the reports go to. */
    public static void start() {
        MetricsManager.getInstance().getTracker();
    }

    public static void report(String url, int size, int type, String message, int result, String localPath) {
        try {
            JSONObject data = new JSONObject();
            data.put("url", url);
            data.put("size", size);
            data.put("type", type);
            data.put("msg", message);
            data.put("result", result);
            data.put("path", localPath);
            track("image_load", data);
        } catch (Exception ignored) {
        }
    }

    /** Reports a template download of a unit: result 1 loaded, 2 failed. */
    public static void report(android.content.Context context, String url, String unitId, int result, String message) {
        try {
            JSONObject data = new JSONObject();
            data.put("url", url);
            data.put("unit_id", unitId);
            data.put("result", result);
            data.put("msg", message);
            track("template_load", data);
        } catch (Exception ignored) {
        }
    }

    public static void reportFeedback(CampaignEx campaign, String unitId, int height, int width, String message,
                                      int type, int status, int action, String extra) {
        try {
            JSONObject data = new JSONObject();
            data.put("cid", campaign == null ? "" : campaign.getId());
            data.put("rid", campaign == null ? "" : campaign.getRequestId());
            data.put("unit_id", unitId);
            data.put("height", height);
            data.put("width", width);
            data.put("msg", message);
            data.put("type", type);
            data.put("status", status);
            data.put("action", action);
            data.put("extra", extra);
            track("feedback", data);
        } catch (Exception ignored) {
        }
    }

    private static void track(String name, JSONObject data) {
        TrackerEvent event = new TrackerEvent(name);
        event.setProperties(data);
        event.setReportType(ReportConfig.getReportPolicy());
        Tracker tracker = MetricsManager.getInstance().getTracker();
        if (tracker != null) tracker.track(event);
    }
}
