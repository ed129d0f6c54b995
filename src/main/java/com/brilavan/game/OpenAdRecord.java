package com.brilavan.game;

/** The last ad opened and when, so that the same ad asked for again within a second is ignored. */
public class OpenAdRecord {
    private String adName;
    private long recordTime;

    public String getAdName() {
        return adName;
    }

    public void setAdName(String adName) {
        this.adName = adName;
    }

    public long getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(long recordTime) {
        this.recordTime = recordTime;
    }
}
