/*
 * Holds one parsed ad answer for a unit: its campaigns, optional frames, message, session, request
 * and local request ids, and a ReportMetrics. CampaignUnitParser fills it and adds each parsed
 * campaign to the list that getAds returns.
 */
package com.mbridge.msdk.foundation.entity;

import com.mbridge.msdk.foundation.same.report.metrics.ReportMetrics;
import com.mbridge.msdk.out.Frame;

import java.util.ArrayList;
import java.util.List;

/** One ad answer for a unit: its campaigns or frames, message, session and request ids and metrics session. */
public class CampaignUnit {
    /**
     * Starts as an empty list, so getAds returns null only after setAds(null). The parser adds to
     * this list in place.
     */
    private List<CampaignEx> ads = new ArrayList<>();
    /**
     * Unlike ads, this list stays null until it is set.
     */
    private List<Frame> listFrames;
    private String msg;
    private String sessionId;
    private String requestId;
    private String localRequestId;
    private ReportMetrics metricsData;

    public List<CampaignEx> getAds() { return ads; }
    public void setAds(List<CampaignEx> ads) { this.ads = ads; }
    public List<Frame> getListFrames() { return listFrames; }
    public void setListFrames(List<Frame> frames) { this.listFrames = frames; }
    public String getMsg() { return msg; }
    public void setMsg(String msg) { this.msg = msg; }
    public String getSessionId() { return sessionId; }
    public void setSessionId(String id) { this.sessionId = id; }
    public String getRequestId() { return requestId; }
    public void setRequestId(String id) { this.requestId = id; }
    public String getLocalRequestId() { return localRequestId; }
    public void setLocalRequestId(String id) { this.localRequestId = id; }
    public ReportMetrics getMetricsData() { return metricsData; }
    public void setMetricsData(ReportMetrics data) { this.metricsData = data; }
}
