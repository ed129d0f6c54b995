package com.mbridge.msdk.tracker.network;

/** One header of an answer: a name and its value. */
public class TrackingRequest {
    private final String name;
    private final String value;

    public TrackingRequest(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() { return name; }
    public String getValue() { return value; }
}
