package com.mbridge.msdk.foundation.entity;

/** A looked-up string: status 1 when found, and the value. */
public class StringResult {
    private int status;
    private String value;

    public StringResult() {
    }

    public int getStatus() { return status; }
    public void setStatus(int v) { this.status = v; }
    public String getValue() { return value; }
    public void setValue(String v) { this.value = v; }
}
