/*
 * Writes one session_record row per record, holding its placement id, campaign id and timestamp. A
 * single instance is made on the first getInstance call, and the manager passed on later calls is
 * ignored.
 */
package com.mbridge.msdk.foundation.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.mbridge.msdk.foundation.entity.SessionRecord;

/** The shown campaigns of each placement (session records), in their own table of the SDK's database. */
public final class SessionRecordDao {
    private static volatile SessionRecordDao instance;
    private final DatabaseManager manager;

    private SessionRecordDao(DatabaseManager manager) {
        this.manager = manager;
    }

    public static SessionRecordDao getInstance(DatabaseManager manager) {
        if (instance == null) {
            synchronized (SessionRecordDao.class) {
                if (instance == null) instance = new SessionRecordDao(manager);
            }
        }
        return instance;
    }

    public void insert(SessionRecord record) {
        // A null record or manager makes the insert do nothing.
        if (record == null || manager == null) return;
        SQLiteDatabase db = manager.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("placement_id", record.getPlacementId());
        values.put("campaign_id", record.getCampaignId());
        values.put("ts", record.getTimestamp());
        // SQLiteDatabase.insert reports a failure as -1 instead of throwing, and that result is
        // dropped here, so a failed write goes unnoticed.
        db.insert("session_record", null, values);
    }
}
