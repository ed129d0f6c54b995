/*
 * Parses a JSON fee table into FeeItem values keyed by pay-point id and can write the table back
 * out as JSON. The LinkedHashMap keeps the order in which keys() returned the ids, so
 * getFeeInfoString emits items in that order. getFeeItem returns null for an unknown id.
 */
package com.brilavan.pay.manager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A pay agent's fee table: its pay points by id, each with price (cents), product code and description.
 * It is read from a JSON object {id: {price, code, desc}}.
 */
public class FeeInfo {
    private final Map<String, FeeItem> items = new LinkedHashMap<>();

    public FeeInfo() {
    }

    public FeeInfo(String json) throws JSONException {
        JSONObject root = new JSONObject(json);
        for (Iterator<String> ids = root.keys(); ids.hasNext(); ) {
            String id = ids.next();
            // getJSONObject throws when a value is not an object, which aborts the whole parse.
            // Missing fields default through optInt to 0 and optString to an empty string, so
            // {"a":{}} gives price 0 with an empty code and desc.
            JSONObject item = root.getJSONObject(id);
            items.put(id, new FeeItem(id, item.optInt("price"), item.optString("code"), item.optString("desc")));
        }
    }

    public FeeItem getFeeItem(String id) {
        return items.get(id);
    }

    public int getFeeItemNumber() {
        return items.size();
    }

    public String getFeeInfoString() {
        JSONObject root = new JSONObject();
        try {
            for (FeeItem item : items.values()) {
                // Each item is written under its id and also carries an id field inside. Parsing
                // the output again reads only the outer key and ignores the inner id.
                root.put(item.id, item.toJson());
            }
        } catch (JSONException e) {
            // Any JSONException yields an empty string rather than a partial table.
            return "";
        }
        return root.toString();
    }

    /** One pay point of the table. */
    public static class FeeItem {
        private final String id;
        private final int price;
        private final String code;
        private final String desc;

        FeeItem(String id, int price, String code, String desc) {
            this.id = id;
            this.price = price;
            this.code = code;
            this.desc = desc;
        }

        public int getPrice() { return price; }

        public String getCode() { return code; }

        public String getDesc() { return desc; }

        JSONObject toJson() throws JSONException {
            return new JSONObject().put("id", id).put("price", price).put("code", code).put("desc", desc);
        }

        public String getJsonString() {
            try {
                return toJson().toString();
            } catch (JSONException e) {
                return "";
            }
        }
    }
}
