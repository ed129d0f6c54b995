/*
 * Keeps ReportEventData in the DatabaseManager.T_SIGNAL table until it is read back. insert writes
 * eleven columns, and queryByType reads the same eleven in the same order into ReportEventData's
 * constructor. The column list, the index reads and the constructor's parameters must therefore
 * change together. getInstance keeps one shared instance, bound to the latest manager passed in.
 */
package com.mbridge.msdk.foundation.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.mbridge.msdk.foundation.entity.ReportEventData;

import java.util.ArrayList;
import java.util.List;

/** The events H5 pages report, kept until they are sent. */
public class SignalDao {
    private static volatile SignalDao instance;
    private final DatabaseManager manager;

    private SignalDao(DatabaseManager manager) {
        this.manager = manager;
    }

    public static SignalDao getInstance(DatabaseManager manager) {
        // Managers are compared by reference. A different manager replaces the shared instance,
        // while objects already handed out keep the old one.
        if (instance == null || instance.manager != manager) {
            synchronized (SignalDao.class) {
                if (instance == null || instance.manager != manager) instance = new SignalDao(manager);
            }
        }
        return instance;
    }

    public long insert(ReportEventData d) {
        ContentValues v = new ContentValues();
        v.put("event_key", d.getEventKey());
        v.put("error_code", d.getErrorCode());
        v.put("result", d.getResult());
        v.put("type", d.getType());
        v.put("ad_type", d.getAdType());
        v.put("payload", d.getPayload());
        v.put("performance", d.getPerformance());
        v.put("status", d.getStatus());
        v.put("reason", d.getReason());
        v.put("code", d.getCode());
        v.put("message", d.getMessage());
        // Returns the new row id, or -1 when the insert fails. A null d throws
        // NullPointerException at the first getter.
        return manager.getWritableDatabase().insert(DatabaseManager.T_SIGNAL, null, v);
    }

    public int count() {
        try (Cursor c = manager.getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + DatabaseManager.T_SIGNAL, null)) {
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    public List<ReportEventData> queryByType(String eventKey) {
        List<ReportEventData> list = new ArrayList<>();
        // String.valueOf turns a null key into the text "null", so a null query matches only rows
        // whose key is that text.
        try (Cursor c = manager.getReadableDatabase().query(DatabaseManager.T_SIGNAL,
                new String[]{"event_key", "error_code", "result", "type", "ad_type", "payload", "performance", "status", "reason", "code", "message"},
                "event_key = ?", new String[]{String.valueOf(eventKey)}, null, null, null)) {
            while (c.moveToNext()) {
                list.add(new ReportEventData(c.getString(0), c.getInt(1), c.getInt(2), c.getInt(3), c.getInt(4), c.getString(5),
                        c.getString(6), c.getInt(7), c.getString(8), c.getInt(9), c.getString(10)));
            }
        }
        return list;
    }
}
