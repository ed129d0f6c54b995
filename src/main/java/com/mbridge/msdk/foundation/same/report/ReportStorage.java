/*
 * Implements the tracker's EventStorage by flattening a batch into text form fields. Every key of
 * extras becomes its own field holding its string value. The events go into a single "events"
 * field that holds a JSON array of objects with name, time and data.
 */
package com.mbridge.msdk.foundation.same.report;

import com.mbridge.msdk.tracker.EventItem;
import com.mbridge.msdk.tracker.EventStorage;
import com.mbridge.msdk.tracker.Tracker;
import com.mbridge.msdk.tracker.TrackerEvent;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** Builds a batch's request fields: the tracker's extras and the events as a JSON array. */
public class ReportStorage implements EventStorage {
    @Override
    public Map<String, String> buildRequest(Tracker tracker, List<? extends EventItem> items, JSONObject extras) {
        Map<String, String> fields = new HashMap<>();
        // Extras become top-level fields. An "events" key in extras is overwritten by the array
        // put at the end.
        for (Iterator<String> it = extras.keys(); it.hasNext(); ) {
            String k = it.next();
            fields.put(k, extras.optString(k));
        }
        JSONArray events = new JSONArray();
        for (EventItem item : items) {
            TrackerEvent ev = item.getEvent();
            // Items that carry no event are left out of the array.
            if (ev == null) continue;
            JSONObject one = new JSONObject();
            // If a put fails, the partly filled object is still added to the array.
            try {
                one.put("name", ev.getName());
                one.put("time", ev.getTime());
                one.put("data", ev.getData());
            } catch (Exception ignored) {
            }
            events.put(one);
        }
        fields.put("events", events.toString());
        return fields;
    }
}
