/*
 * Stores each campaign of a unit as one row of the campaign table, with its full JSON in the json
 * column and its unit id, request id, cache time and resource type beside it. Writers
 * (insertCampaigns, and saveCampaigns through save) add rows without checking for an existing id,
 * so one campaign can occupy several rows. Readers parse json back through
 * CampaignEx.parseCampaignWithBackData. Deletes match on unit id plus campaign id, request id, age
 * or resource type, and one instance is shared per DatabaseManager.
 */
package com.mbridge.msdk.foundation.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mbridge.msdk.foundation.entity.CampaignEx;
import com.mbridge.msdk.foundation.entity.CampaignRecord;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The cached campaigns per unit. */
public class CampaignDb {
    private static volatile CampaignDb instance;
    private final DatabaseManager manager;

    private CampaignDb(DatabaseManager manager) {
        this.manager = manager;
    }

    public static CampaignDb getInstance(DatabaseManager manager) {
        // A null manager returns null instead of an instance, so callers must check the result
        // before use.
        if (manager == null) return null;
        if (instance == null || instance.manager != manager) {
            synchronized (CampaignDb.class) {
                if (instance == null || instance.manager != manager) instance = new CampaignDb(manager);
            }
        }
        return instance;
    }

    public long insertCampaigns(List<CampaignEx> campaigns, String unitId) {
        // Returns the number of rows whose insert did not report failure; a null list writes
        // nothing and returns 0.
        if (campaigns == null) return 0;
        SQLiteDatabase db = manager.getWritableDatabase();
        long n = 0;
        for (CampaignEx c : campaigns) {
            ContentValues v = new ContentValues();
            v.put("id", c.getId());
            v.put("unit_id", unitId);
            v.put("request_id", c.getRequestId());
            // Each row takes its own current time, so the campaigns of one call can differ
            // slightly in ts.
            v.put("ts", System.currentTimeMillis());
            v.put("json", CampaignEx.campaignToJsonObject(c).toString());
            if (db.insert(DatabaseManager.T_CAMPAIGN, null, v) >= 0) n++;
        }
        return n;
    }

    /** Deletes a unit's campaigns (all when campaignId is empty). */
    public void delete(String unitId, String campaignId) {
        SQLiteDatabase db = manager.getWritableDatabase();
        // A null or empty campaignId deletes every row of the unit, so passing an unset id clears
        // the whole unit.
        if (campaignId == null || campaignId.isEmpty()) {
            db.delete(DatabaseManager.T_CAMPAIGN, "unit_id = ?", new String[]{String.valueOf(unitId)});
        } else {
            db.delete(DatabaseManager.T_CAMPAIGN, "unit_id = ? AND id = ?", new String[]{String.valueOf(unitId), campaignId});
        }
    }

    public List<String> getRequestIds(String unitId) {
        List<String> ids = new ArrayList<>();
        try (Cursor c = manager.getReadableDatabase().query(DatabaseManager.T_CAMPAIGN, new String[]{"request_id"},
                "unit_id = ?", new String[]{String.valueOf(unitId)}, null, null, null)) {
            while (c.moveToNext()) ids.add(c.getString(0));
        }
        return ids;
    }

    /** 1 when the unit has no campaign younger than timeoutMs (a reload is needed), else 0. */
    public int queryState(String unitId, long timeoutMs) {
        // Example: timeoutMs 3600000 at time T counts the rows with ts after T minus one hour, and
        // finding none gives 1.
        long since = System.currentTimeMillis() - timeoutMs;
        try (Cursor c = manager.getReadableDatabase().query(DatabaseManager.T_CAMPAIGN, new String[]{"id"},
                "unit_id = ? AND ts > ?", new String[]{String.valueOf(unitId), String.valueOf(since)}, null, null, null)) {
            return c.getCount() > 0 ? 0 : 1;
        }
    }

    /** A unit's cached campaigns, newest first: at most count (0: all); with bid, only those with a bid token. */
    public List<CampaignEx> queryCampaigns(String unitId, int count, int offset, int type) {
        return queryCampaigns(unitId, count, offset, type, false);
    }

    public List<CampaignEx> queryCampaigns(String unitId, int count, int offset, int type, boolean bid) {
        List<CampaignEx> list = new ArrayList<>();
        try (Cursor c = manager.getReadableDatabase().query(DatabaseManager.T_CAMPAIGN, new String[]{"json"},
                "unit_id = ?", new String[]{String.valueOf(unitId)}, null, null, "ts DESC")) {
            // count is checked before each row, so with count 3 the loop stops once three
            // campaigns are kept; rows skipped for a missing bid token do not count toward it.
            while (c.moveToNext() && (count <= 0 || list.size() < count)) {
                String json = c.getString(0);
                CampaignEx ex = json == null ? null : CampaignEx.parseCampaignWithBackData(new org.json.JSONObject(json));
                if (ex == null || (bid && (ex.getBidToken() == null || ex.getBidToken().isEmpty()))) continue;
                list.add(ex);
            }
        } catch (org.json.JSONException e) {
            // A JSON parse error ends the scan early and returns the campaigns parsed before the
            // bad row.
            return list;
        }
        return list;
    }

    /** Deletes a unit's cached campaigns. */
    public void deleteCampaigns(String unitId, int offset, int type) {
        delete(unitId, null);
    }

    /** Deletes a unit's campaigns cached longer than timeMs ago. */
    public void deleteExpiredCampaigns(long timeMs, String unitId) {
        // Rows older than timeMs before now are removed; a row exactly at the cutoff stays because
        // the comparison is strict.
        long before = System.currentTimeMillis() - timeMs;
        manager.getWritableDatabase().delete(DatabaseManager.T_CAMPAIGN, "unit_id = ? AND ts < ?",
                new String[]{String.valueOf(unitId), String.valueOf(before)});
    }

    /** Stores a value under a key (replacing the old one). */
    public void saveValue(String key, String value) {
        ContentValues v = new ContentValues();
        v.put("k", key);
        v.put("v", value);
        // k is the primary key of kv_value, so CONFLICT_REPLACE drops any row already holding the
        // key and inserts the new value.
        manager.getWritableDatabase().insertWithOnConflict(DatabaseManager.T_VALUE, null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Deletes a unit's campaigns saved for one resource type. */
    public void deleteRecord(String unitId, String resourceType) {
        // String.valueOf turns a null argument into the text "null", so a null resourceType
        // matches only that text, never rows whose column is SQL NULL.
        manager.getWritableDatabase().delete(DatabaseManager.T_CAMPAIGN, "unit_id = ? AND resource_type = ?",
                new String[]{String.valueOf(unitId), String.valueOf(resourceType)});
    }

    public void saveCampaigns(String unitId, List<CampaignEx> campaigns) {
        saveCampaigns(unitId, campaigns, null, 0);
    }

    public void saveCampaigns(String unitId, List<CampaignEx> campaigns, String resourceType) {
        saveCampaigns(unitId, campaigns, resourceType, 0);
    }

    /** Saves a unit's campaigns for a resource type; timestamp (s, 0: now) is their cache time. */
    public void saveCampaigns(String unitId, List<CampaignEx> campaigns, String resourceType, int timestamp) {
        save(campaigns, unitId, null, resourceType, timestamp);
    }

    /** Saves a unit's campaigns under one request id. */
    public void saveCampaigns(List<CampaignEx> campaigns, String unitId, String requestId, int timestamp) {
        save(campaigns, unitId, requestId, null, timestamp);
    }

    private void save(List<CampaignEx> campaigns, String unitId, String requestId, String resourceType, int timestamp) {
        if (campaigns == null) return;
        SQLiteDatabase db = manager.getWritableDatabase();
        // timestamp is in seconds and is widened to long before multiplying, so 120 becomes 120000
        // ms without int overflow; 0 or a negative value uses the current time.
        long ts = timestamp > 0 ? timestamp * 1000L : System.currentTimeMillis();
        for (CampaignEx c : campaigns) {
            ContentValues v = new ContentValues();
            v.put("id", c.getId());
            v.put("unit_id", unitId);
            // A given request id overrides each campaign's own request id, so all rows written by
            // the call share it.
            v.put("request_id", requestId != null ? requestId : c.getRequestId());
            v.put("ts", ts);
            v.put("json", CampaignEx.campaignToJsonObject(c).toString());
            // The overloads without a resource type store NULL here, and deleteRecord's text match
            // never selects those rows.
            v.put("resource_type", resourceType);
            db.insert(DatabaseManager.T_CAMPAIGN, null, v);
        }
    }

    /** A unit's saved campaigns as records (id, cache time, its own timeout in s, local request id), oldest first. */
    public List<CampaignRecord> queryRecords(String unitId) {
        List<CampaignRecord> list = new ArrayList<>();
        try (Cursor c = manager.getReadableDatabase().query(DatabaseManager.T_CAMPAIGN, new String[]{"id", "ts", "json"},
                "unit_id = ?", new String[]{String.valueOf(unitId)}, null, null, "ts ASC")) {
            while (c.moveToNext()) {
                CampaignRecord r = new CampaignRecord();
                r.setId(c.getString(0));
                r.setTimestamp(c.getLong(1));
                // A row whose json fails to parse still yields a record with its id and cache
                // time, but its timeout and local request id are left unset.
                CampaignEx ex = parse(c.getString(2));
                if (ex != null) {
                    r.setTimeout(ex.getPlct());
                    r.setLocalRequestId(ex.getLocalRequestId());
                }
                list.add(r);
            }
        }
        return list;
    }

    /** queryRecords by campaign id. */
    public Map<String, CampaignRecord> queryRecordMap(String unitId) {
        Map<String, CampaignRecord> map = new LinkedHashMap<>();
        // Records arrive oldest first, so for a duplicated id the newest row's record wins, while
        // the key keeps the map position of its first insertion.
        for (CampaignRecord r : queryRecords(unitId)) map.put(r.getId(), r);
        return map;
    }

    /** Renews a cached campaign's cache time. */
    public void updateCampaign(String unitId, String campaignId) {
        ContentValues v = new ContentValues();
        // Updates every row of the unit with that campaign id, including duplicates left by
        // several saves.
        v.put("ts", System.currentTimeMillis());
        manager.getWritableDatabase().update(DatabaseManager.T_CAMPAIGN, v, "unit_id = ? AND id = ?",
                new String[]{String.valueOf(unitId), String.valueOf(campaignId)});
    }

    /** A unit's campaigns past the newest limit ones (with readState, only those not yet shown: readyState 0). */
    public List<CampaignEx> queryOverflowCampaigns(String unitId, int limit, boolean readState) {
        List<CampaignEx> all = queryCampaigns(unitId, 0, 0, 0);
        List<CampaignEx> over = new ArrayList<>();
        // The list is newest first, so the first limit entries are kept and the rest are overflow;
        // with limit 2 and five rows, the three oldest are returned. A negative limit counts as 0,
        // which makes every row overflow.
        for (int i = Math.max(limit, 0); i < all.size(); i++) {
            if (!readState || all.get(i).getReadyState() == 0) over.add(all.get(i));
        }
        return over;
    }

    public void deleteOverflowCampaigns(String unitId, int limit, boolean readState) {
        // Each overflow campaign is removed by id across the whole unit, so an id also stored in a
        // kept row loses that row as well.
        for (CampaignEx c : queryOverflowCampaigns(unitId, limit, readState)) removeCampaign(c.getId(), unitId, false, null);
    }

    public void updateRequestId(String unitId, String oldRequestId, String newRequestId) {
        ContentValues v = new ContentValues();
        v.put("request_id", newRequestId);
        manager.getWritableDatabase().update(DatabaseManager.T_CAMPAIGN, v, "unit_id = ? AND request_id = ?",
                new String[]{String.valueOf(unitId), String.valueOf(oldRequestId)});
    }

    /** Removes a unit's campaign; a bid campaign only from its own request. */
    public void removeCampaign(String id, String unitId, boolean isBid, String requestId) {
        // Bid campaigns are also matched on request id, so the same campaign id cached by another
        // request stays; non-bid campaigns are removed by id alone.
        if (isBid) {
            manager.getWritableDatabase().delete(DatabaseManager.T_CAMPAIGN, "unit_id = ? AND id = ? AND request_id = ?",
                    new String[]{String.valueOf(unitId), String.valueOf(id), String.valueOf(requestId)});
        } else {
            delete(unitId, String.valueOf(id));
        }
    }

    public void deleteCampaign(String id, String requestId) {
        // This delete is not limited to a unit, so matching rows of every unit are removed.
        manager.getWritableDatabase().delete(DatabaseManager.T_CAMPAIGN, "id = ? AND request_id = ?",
                new String[]{String.valueOf(id), String.valueOf(requestId)});
    }

    /** Deletes a unit's campaigns cached before time (ms). */
    public void deleteBefore(long time, String unitId) {
        manager.getWritableDatabase().delete(DatabaseManager.T_CAMPAIGN, "unit_id = ? AND ts < ?",
                new String[]{String.valueOf(unitId), String.valueOf(time)});
    }

    /** A unit's cached campaigns, oldest first; with a request id, only that request's. */
    public List<CampaignEx> queryCampaigns(String unitId, int count, int offset, int type, String requestId) {
        // An empty request id counts as none and reads every row of the unit; unlike the bid
        // overload, this one orders oldest first.
        boolean byRequest = requestId != null && !requestId.isEmpty();
        List<CampaignEx> list = new ArrayList<>();
        try (Cursor c = manager.getReadableDatabase().query(DatabaseManager.T_CAMPAIGN, new String[]{"json"},
                byRequest ? "unit_id = ? AND request_id = ?" : "unit_id = ?",
                byRequest ? new String[]{String.valueOf(unitId), requestId} : new String[]{String.valueOf(unitId)},
                null, null, "ts ASC")) {
            while (c.moveToNext() && (count <= 0 || list.size() < count)) {
                CampaignEx ex = parse(c.getString(0));
                // Rows whose json is missing or fails to parse are skipped here instead of ending
                // the scan, and they do not count toward count.
                if (ex != null) list.add(ex);
            }
        }
        return list;
    }

    private static CampaignEx parse(String json) {
        try {
            // JSONObject throws JSONException for text that is not a JSON object; null is returned
            // in that case so callers can skip the row.
            return json == null ? null : CampaignEx.parseCampaignWithBackData(new org.json.JSONObject(json));
        } catch (org.json.JSONException e) {
            return null;
        }
    }
}
