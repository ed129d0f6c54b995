package com.mbridge.msdk.foundation.cache;

/** The outcome of a cache check: a state and a message. */
public class CacheResult {
    public static final int STATUS_OK = 0;
    public static final int STATUS_WARNING = 1;
    public static final int STATUS_ERROR = 2;
    public static final int STATUS_SUCCESS = 3;
    public static final int STATUS_FAIL = 4;
    public static final int STATUS_DONE = 5;

    private int state = STATUS_OK;
    private String message;

    private java.util.List<com.mbridge.msdk.foundation.entity.CampaignEx> campaignList;
    private final java.util.List<String> ids = new java.util.ArrayList<>();
    private final java.util.List<String> installedIds = new java.util.ArrayList<>();
    private final java.util.List<String> rejectedIds = new java.util.ArrayList<>();
    private final long startTime = System.currentTimeMillis();

    /** The formats' names for the state. */
    public int getStatus() { return state; }
    public void setStatus(int v) { state = v; }
    /** The campaigns the check picked. */
    public java.util.List<com.mbridge.msdk.foundation.entity.CampaignEx> getCampaignList() { return campaignList; }
    public void setCampaignList(java.util.List<com.mbridge.msdk.foundation.entity.CampaignEx> v) { campaignList = v; }
    /** The candidates looked at, and those dropped as installed or rejected. */
    public void addId(String id) { ids.add(id); }
    public void addInstalledId(String id) { installedIds.add(id); }
    public void addRejectedId(String id) { rejectedIds.add(id); }
    public String getIdList() { return String.join(",", ids); }
    /** Why candidates were dropped: the installed and rejected ids. */
    public String getReason() { return String.join(",", installedIds) + ";" + String.join(",", rejectedIds); }
    /** The time since the check began (ms). */
    public long getElapsed() { return System.currentTimeMillis() - startTime; }
    public long getTimeCost() { return getElapsed(); }

    public int getState() { return state; }
    public void setState(int v) { state = v; }
    public String getMessage() { return message; }
    public void setMessage(String v) { message = v; }
}
