package com.mbridge.msdk.click.retry;

import com.mbridge.msdk.foundation.entity.CampaignEx;

/** A click/impression URL waiting for a retry: its retry type, how it is retried (delayed or on a network broadcast) and how often it was. */
public class RetryEntry {
    public static final int RETRY_BROADCAST = 1;
    public static final int RETRY_DELAYED = 2;

    private final String url;
    private final long timestamp = System.currentTimeMillis();
    private String trackUrl;
    private int reportType;
    private int type = RETRY_DELAYED;
    private int count;
    private boolean notice;
    private boolean report;
    private CampaignEx campaign;
    private String requestId;

    public RetryEntry(String url, String trackUrl) {
        this.url = url;
        this.trackUrl = trackUrl;
    }

    public String getUrl() { return url; }
    public long getTimestamp() { return timestamp; }
    public String getTrackUrl() { return trackUrl; }
    public void setTrackUrl(String trackUrl) { this.trackUrl = trackUrl; }
    public void setRetryType(int retryType) { this.reportType = retryType; }
    public int getReportType() { return reportType; }
    public int getType() { return type; }

    /** Marks a retry of the given kind. */
    public void setType(int type) {
        this.type = type;
        count++;
    }

    public int getCount() { return count; }
    public void setNotice(boolean notice) { this.notice = notice; }
    public boolean getNoticeFlag() { return notice; }
    public void setReport(boolean report) { this.report = report; }
    public boolean getReportFlag() { return report; }
    public CampaignEx getCampaign() { return campaign; }
    public void setCampaign(CampaignEx campaign) { this.campaign = campaign; }
    public void setRequestId(String requestId) { this.requestId = requestId; }
    public String getRequestId() { return requestId; }

    /** The unit the campaign belongs to. */
    public String getSource() { return campaign == null ? null : campaign.getCampaignUnitId(); }
}
