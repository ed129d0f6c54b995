/*
 * Stores triples of placement id, unit id and type in DatabaseManager.T_TIMER. getInstance rebinds
 * the shared instance whenever a different manager is passed. insert adds or replaces a row,
 * queryByType lists the rows of one type, and deleteByUnitId removes every row of a unit.
 */
package com.mbridge.msdk.foundation.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mbridge.msdk.foundation.entity.TimerEntry;

import java.util.ArrayList;
import java.util.List;

/** The units of the fallback reload timer. */
public class TimerDao {
    private static volatile TimerDao instance;
    private final DatabaseManager manager;

    private TimerDao(DatabaseManager manager) {
        this.manager = manager;
    }

    public static TimerDao getInstance(DatabaseManager manager) {
        if (instance == null || instance.manager != manager) {
            synchronized (TimerDao.class) {
                if (instance == null || instance.manager != manager) instance = new TimerDao(manager);
            }
        }
        return instance;
    }

    public List<TimerEntry> queryByType(int type) {
        List<TimerEntry> list = new ArrayList<>();
        // Selection arguments are strings, so the int type is bound as text; for example, 3
        // becomes "3".
        try (Cursor c = manager.getReadableDatabase().query(DatabaseManager.T_TIMER, new String[]{"placement_id", "unit_id", "type"},
                "type = ?", new String[]{String.valueOf(type)}, null, null, null)) {
            while (c.moveToNext()) list.add(new TimerEntry(c.getString(0), c.getString(1), c.getInt(2)));
        }
        return list;
    }

    public long insert(String placementId, String unitId, int type) {
        ContentValues v = new ContentValues();
        v.put("placement_id", placementId);
        v.put("unit_id", unitId);
        v.put("type", type);
        // With CONFLICT_REPLACE, a row that clashes with a unique or primary-key constraint first
        // deletes the old row, so insert also acts as an update. It returns the new row id, or -1
        // on failure.
        return manager.getWritableDatabase().insertWithOnConflict(DatabaseManager.T_TIMER, null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public int deleteByUnitId(String unitId) {
        // Returns how many rows were removed, or 0 when the unit had none.
        return manager.getWritableDatabase().delete(DatabaseManager.T_TIMER, "unit_id = ?", new String[]{unitId});
    }
}
