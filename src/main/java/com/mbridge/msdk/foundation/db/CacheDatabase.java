/*
 * Reads and writes the cache_item table of DatabaseManager, scoped by placement. insertCampaigns
 * adds one row per campaign batch, and queryItems and queryItemsBy load rows into CacheItem
 * objects. updateState and deleteItem address a single row by placement, unit id and request id,
 * and trim caps how many rows a placement keeps.
 */
package com.mbridge.msdk.foundation.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mbridge.msdk.foundation.cache.CacheItem;
import com.mbridge.msdk.foundation.entity.CampaignEx;
import com.mbridge.msdk.foundation.tools.CodecUtils;

import java.util.ArrayList;
import java.util.List;

/** The bid-candidate cache rows per placement. */
public class CacheDatabase {
    private static volatile CacheDatabase instance;
    private final DatabaseManager manager;

    private CacheDatabase(DatabaseManager manager) {
        this.manager = manager;
    }

    public static CacheDatabase getInstance(DatabaseManager manager) {
        // A new instance is made whenever the manager passed differs from the one held, so the
        // singleton always writes through the most recently given manager.
        if (instance == null || instance.manager != manager) {
            synchronized (CacheDatabase.class) {
                if (instance == null || instance.manager != manager) instance = new CacheDatabase(manager);
            }
        }
        return instance;
    }

    /**
     * This column order is the index order read() relies on, 0 for request_id through 6 for
     * payload; reordering one without the other mixes up the fields.
     */
    private static final String[] COLUMNS = {"request_id", "unit_id", "ts", "price", "status", "source", "payload"};

    private static List<CacheItem> read(Cursor c) {
        List<CacheItem> list = new ArrayList<>();
        while (c.moveToNext()) {
            CacheItem item = new CacheItem();
            item.setRequestId(c.getString(0));
            item.setUnitId(c.getString(1));
            item.setTimestamp(c.getLong(2));
            item.setPrice(c.getDouble(3));
            item.setStatus(c.getInt(4));
            item.setSource(c.getString(5));
            item.setPayload(c.getString(6));
            list.add(item);
        }
        return list;
    }

    /** Keeps the placement's newest keep rows. */
    public void trim(String placement, int keep) {
        // The subquery picks the keep newest rowids of the placement by ts, and every other row of
        // that placement is deleted. With keep 0 the LIMIT selects nothing, so all of the
        // placement's rows are removed.
        manager.getWritableDatabase().execSQL("DELETE FROM " + DatabaseManager.T_CACHE + " WHERE placement = ? AND rowid NOT IN"
                + " (SELECT rowid FROM " + DatabaseManager.T_CACHE + " WHERE placement = ? ORDER BY ts DESC LIMIT ?)",
                new Object[]{String.valueOf(placement), String.valueOf(placement), keep});
    }

    /** The placement's rows younger than limitMs. */
    public List<CacheItem> queryItems(String placement, long limitMs) {
        // The cutoff is now minus limitMs, so with limitMs 60000 only rows written in the last
        // minute are returned, ordered highest price first.
        try (Cursor c = manager.getReadableDatabase().query(DatabaseManager.T_CACHE, COLUMNS, "placement = ? AND ts > ?",
                new String[]{String.valueOf(placement), String.valueOf(System.currentTimeMillis() - limitMs)}, null, null, "price DESC")) {
            return read(c);
        }
    }

    /** The placement's rows, all when status is -1. */
    public List<CacheItem> queryItemsBy(String placement, int status, int limit) {
        String where = status == -1 ? "placement = ?" : "placement = ? AND status = ?";
        String[] args = status == -1 ? new String[]{String.valueOf(placement)} : new String[]{String.valueOf(placement), String.valueOf(status)};
        // A limit of 0 or less passes null, which adds no LIMIT clause, so every matching row is
        // returned, newest first.
        try (Cursor c = manager.getReadableDatabase().query(DatabaseManager.T_CACHE, COLUMNS, where, args, null, null, "ts DESC",
                limit > 0 ? String.valueOf(limit) : null)) {
            return read(c);
        }
    }

    public void deleteItem(String placement, String unitId, String requestId) {
        manager.getWritableDatabase().delete(DatabaseManager.T_CACHE, "placement = ? AND unit_id = ? AND request_id = ?",
                new String[]{String.valueOf(placement), String.valueOf(unitId), String.valueOf(requestId)});
    }

    /** Keeps the campaigns' request as one row of the placement; its price is the campaigns' decoded price. */
    public long insertCampaigns(List<CampaignEx> campaigns, String placement) {
        // A null or empty list inserts nothing and returns -1, the same value
        // SQLiteDatabase.insert returns on failure.
        if (campaigns == null || campaigns.isEmpty()) return -1;
        CampaignEx first = campaigns.get(0);
        ContentValues v = new ContentValues();
        v.put("placement", placement);
        v.put("request_id", first.getRequestId());
        v.put("unit_id", first.getCampaignUnitId());
        double price = 0;
        try {
            // The first campaign stands for the whole batch. If decoding throws or the decoded
            // text is not a number, the price stays 0 and the row is still inserted.
            price = Double.parseDouble(CodecUtils.decode(first.getEcppv()));
        } catch (Exception ignored) {
        }
        v.put("price", price);
        v.put("status", 0);
        v.put("ts", System.currentTimeMillis());
        return manager.getWritableDatabase().insert(DatabaseManager.T_CACHE, null, v);
    }

    public void updateState(String unitId, String requestId, String placement, int status) {
        ContentValues v = new ContentValues();
        v.put("status", status);
        manager.getWritableDatabase().update(DatabaseManager.T_CACHE, v, "placement = ? AND unit_id = ? AND request_id = ?",
                new String[]{String.valueOf(placement), String.valueOf(unitId), String.valueOf(requestId)});
    }

    public void deleteByCampaign(String unitId, String requestId, String placement) {
        deleteItem(placement, unitId, requestId);
    }
}
