package com.mbridge.msdk.foundation.db;

import android.database.Cursor;

/** The downloaded resources the pages ask about: each one's local path, size and state (5: done). */
public class ResourceRecordDao {
    static final String T_RESOURCE = "resource_record";
    private static volatile ResourceRecordDao instance;
    private final DatabaseManager manager;

    /** One resource: its local path, its size in bytes and its download state. */
    public static class ResourceRecord {
        private final String path;
        private final long size;
        private final int state;

        public ResourceRecord(String path, long size, int state) {
            this.path = path;
            this.size = size;
            this.state = state;
        }

        public String getPath() {
            return path;
        }

        public long getSize() {
            return size;
        }

        public int getState() {
            return state;
        }
    }

    private ResourceRecordDao(DatabaseManager manager) {
        this.manager = manager;
    }

    public static ResourceRecordDao getInstance(DatabaseManager manager) {
        if (instance == null || instance.manager != manager) {
            synchronized (ResourceRecordDao.class) {
                if (instance == null || instance.manager != manager) instance = new ResourceRecordDao(manager);
            }
        }
        return instance;
    }

    /** The record of a resource id, or null. */
    public ResourceRecord find(String id) {
        try (Cursor c = manager.getReadableDatabase().query(T_RESOURCE, new String[]{"path", "size", "state"}, "id = ?",
                new String[]{String.valueOf(id)}, null, null, null)) {
            return c.moveToFirst() ? new ResourceRecord(c.getString(0), c.getLong(1), c.getInt(2)) : null;
        }
    }
}
