/*
 * Routes the formats' ReportEventData to MetricsManager.reportCampaignInfo. The unit-level entry
 * points store the unit id under "unitId" and pass no campaign. reportLoadResult, sendTimed and
 * the key-based report pass the campaign along. The list methods send each item with neither a
 * campaign nor a unit. Every path ends in send, which ignores null data and gives a null event key
 * an empty one before handing the data over.
 */
package com.mbridge.msdk.foundation.same.report;

import android.content.Context;

import com.mbridge.msdk.foundation.entity.CampaignEx;
import com.mbridge.msdk.foundation.entity.ReportEventData;
import com.mbridge.msdk.foundation.same.report.metrics.MetricsManager;

import java.util.List;

/** Sends the formats' campaign events (clicks, impressions, loads, actions, stored H5 events) to the metrics tracker. */
public final class ReportSender {
    private ReportSender() {
    }

    private static void send(ReportEventData data, CampaignEx campaign) {
        if (data == null) return;
        // The key is set on the caller's own object, so it still holds "" after the call.
        if (data.getEventKey() == null) data.setKey("");
        MetricsManager.Companion.getInstance().reportCampaignInfo(data, campaign);
    }

    private static void send(ReportEventData data, String unitId) {
        // The unit id is written into the caller's data before sending. Null data skips the write,
        // and send then returns.
        if (data != null) data.put("unitId", unitId);
        send(data, (CampaignEx) null);
    }

    public static void reportClick(ReportEventData data, Context context, String unitId) { send(data, unitId); }

    public static void reportImpression(ReportEventData data, Context context, String unitId) { send(data, unitId); }

    public static void sendAction(ReportEventData data, Context context, String unitId) { send(data, unitId); }

    public static void sendLoad(ReportEventData data, Context context, String unitId) { send(data, unitId); }

    public static void reportLoadResult(ReportEventData data, String unitId, CampaignEx campaign) {
        if (data != null) data.put("unitId", unitId);
        send(data, campaign);
    }

    public static void sendTimed(ReportEventData data, String unitId, CampaignEx campaign) {
        // Sent exactly as a load result.
        reportLoadResult(data, unitId, campaign);
    }

    /** One step of a campaign's resource handling (key, message, unit, stage). */
    public static void report(String key, CampaignEx campaign, String message, String unitId, String stage) {
        // Builds a new event from the campaign's id, request id and notice request id, all null
        // when there is no campaign. The stage goes into the detail field.
        ReportEventData data = new ReportEventData(key, campaign == null ? null : campaign.getId(),
                campaign == null ? null : campaign.getRequestId(), campaign == null ? null : campaign.getRequestIdNotice(), unitId, 0);
        data.setMessage(message);
        data.setDetail(stage);
        send(data, campaign);
    }

    private static void sendAll(List<ReportEventData> events) {
        if (events == null) return;
        // Null items in the list are passed to send, which skips them.
        for (ReportEventData data : events) send(data, (CampaignEx) null);
    }

    public static void reportClickEvents(List<ReportEventData> events) { sendAll(events); }
    public static void reportShowEvents(List<ReportEventData> events) { sendAll(events); }
    public static void reportCloseEvents(List<ReportEventData> events) { sendAll(events); }
    public static void reportPlayEvents(List<ReportEventData> events) { sendAll(events); }
    public static void reportEndEvents(List<ReportEventData> events) { sendAll(events); }
    public static void reportLoadEvents(List<ReportEventData> events) { sendAll(events); }

    // The video listeners' campaign event and error event.
    public static void report(ReportEventData data, Context context, String unitId) { send(data, unitId); }

    public static void reportError(ReportEventData data, Context context, String unitId) { send(data, unitId); }
}
