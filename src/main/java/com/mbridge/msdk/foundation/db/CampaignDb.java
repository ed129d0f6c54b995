package com.mbridge.msdk.foundation.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mbridge.msdk.foundation.entity.CampaignEx;

import java.util.ArrayList;
import java.util.List;

/** The cached campaigns per unit. */
public class CampaignDb {
    private static volatile CampaignDb instance;
    private final DatabaseManager manager;

    private CampaignDb(DatabaseManager manager) {
        this.manager = manager;
    }

    public static CampaignDb getInstance(DatabaseManager manager) {
        if (manager == null) return null;
        if (instance == null || instance.manager != manager) {
            synchronized (CampaignDb.class) {
                if (instance == null || instance.manager != manager) instance = new CampaignDb(manager);
            }
        }
        return instance;
    }

    public long insertCampaigns(List<CampaignEx> campaigns, String unitId) {
        if (campaigns == null) return 0;
        SQLiteDatabase db = manager.getWritableDatabase();
        long n = 0;
        for (CampaignEx c : campaigns) {
            ContentValues v = new ContentValues();
            v.put("id", c.getId());
            v.put("unit_id", unitId);
            v.put("request_id", c.getRequestId());
            v.put("ts", System.currentTimeMillis());
            if (db.insert(DatabaseManager.T_CAMPAIGN, null, v) >= 0) n++;
        }
        return n;
    }

    /** Deletes a unit's campaigns (all when campaignId is empty). */
    public void delete(String unitId, String campaignId) {
        SQLiteDatabase db = manager.getWritableDatabase();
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
        long since = System.currentTimeMillis() - timeoutMs;
        try (Cursor c = manager.getReadableDatabase().query(DatabaseManager.T_CAMPAIGN, new String[]{"id"},
                "unit_id = ? AND ts > ?", new String[]{String.valueOf(unitId), String.valueOf(since)}, null, null, null)) {
            return c.getCount() > 0 ? 0 : 1;
        }
    }
}
