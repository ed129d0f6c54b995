package com.mbridge.msdk.foundation.entity;

/** How a queued report is sent: its type. */
public class ReportOptions {
    private int type;

    public void setType(int type) { this.type = type; }
    public int getType() { return type; }
}
