package com.mbridge.msdk.tracker;

/** Where a tracker records and keeps its events; stats = [time of the last record, records so far]. */
public interface ReportStore {
    void recordEvent(TrackerEvent event);

    void processEvent(TrackerEvent event);

    long[] getStats();
}
