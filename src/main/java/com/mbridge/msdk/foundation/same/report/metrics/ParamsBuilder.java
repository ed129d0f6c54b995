/*
 * Collects one report's fields in insertion order and renders them as strings.
 */
package com.mbridge.msdk.foundation.same.report.metrics;

import java.util.LinkedHashMap;
import java.util.Map;

/** The fields of one metrics report, in the order they were put. */
public class ParamsBuilder {
    private final LinkedHashMap<String, Object> values = new LinkedHashMap<>();

    public ParamsBuilder put(String key, Object value) {
        // A null key is dropped. A null value is kept, and build renders it as "".
        if (key != null) values.put(key, value);
        return this;
    }

    public Object get(String key) { return values.get(key); }
    public boolean contains(String key) { return values.containsKey(key); }
    public boolean containsKey(String key) { return values.containsKey(key); }
    public Object remove(String key) { return values.remove(key); }

    public ParamsBuilder putAll(ParamsBuilder other) {
        // A key already present takes the other builder's value but keeps its first position,
        // since LinkedHashMap keeps insertion order on re-put.
        if (other != null) values.putAll(other.values);
        return this;
    }

    /** The fields as text. */
    public Map<String, String> build() {
        Map<String, String> out = new LinkedHashMap<>();
        // For example, put("a", 1).put("b", null) builds {a="1", b=""}.
        for (Map.Entry<String, Object> e : values.entrySet()) out.put(e.getKey(), e.getValue() == null ? "" : String.valueOf(e.getValue()));
        return out;
    }
}
