/*
 * Reads bid results from the bid_result table through one shared DatabaseManager. The first
 * getInstance call fixes the manager from its context, and contexts passed on later calls are
 * ignored. queryResults turns each row matching both unit and request into a StringResult.
 * countByRequestId counts the rows of one request.
 */
package com.mbridge.msdk.foundation.db;

import android.content.Context;
import android.database.Cursor;

import com.mbridge.msdk.foundation.entity.StringResult;

import java.util.ArrayList;
import java.util.List;

/** The bid results of each unit and request (status, value), in their own table of the SDK's database. */
public final class ResultDao {
    /**
     * volatile so that the double-checked creation in getInstance hands other threads a fully
     * built object.
     */
    private static volatile ResultDao instance;
    private final DatabaseManager manager;

    private ResultDao(DatabaseManager manager) {
        this.manager = manager;
    }

    public static ResultDao getInstance(Context context) {
        if (instance == null) {
            synchronized (ResultDao.class) {
                if (instance == null) instance = new ResultDao(DatabaseManager.getInstance(context));
            }
        }
        return instance;
    }

    public List<StringResult> queryResults(String unitId, String requestId) {
        List<StringResult> list = new ArrayList<>();
        // A null key or manager gives an empty list without running a query.
        if (manager == null || unitId == null || requestId == null) return list;
        // The cursor closes even if mapping a row throws. Column 0 is status and column 1 is
        // value, matching the SELECT order.
        try (Cursor c = manager.getReadableDatabase().rawQuery("SELECT status, value FROM bid_result WHERE unit_id = ? AND request_id = ?",
                new String[]{unitId, requestId})) {
            while (c.moveToNext()) {
                StringResult r = new StringResult();
                r.setStatus(c.getInt(0));
                r.setValue(c.getString(1));
                list.add(r);
            }
        }
        return list;
    }

    public int countByRequestId(String requestId) {
        if (manager == null || requestId == null) return 0;
        try (Cursor c = manager.getReadableDatabase().rawQuery("SELECT COUNT(*) FROM bid_result WHERE request_id = ?", new String[]{requestId})) {
            // COUNT(*) yields one row, so 0 comes back when the request has no rows.
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }
}
