package com.mbridge.msdk.foundation.db;

import android.database.sqlite.SQLiteDatabase;

/** The records of cached videos, by video URL, in their own table of the SDK's database. */
public final class VideoCacheDao {
    private static volatile VideoCacheDao instance;
    private final DatabaseManager manager;

    private VideoCacheDao(DatabaseManager manager) {
        this.manager = manager;
    }

    public static VideoCacheDao getInstance(DatabaseManager manager) {
        if (instance == null) {
            synchronized (VideoCacheDao.class) {
                if (instance == null) instance = new VideoCacheDao(manager);
            }
        }
        return instance;
    }

    /** Forgets the cached video of this URL. */
    public void removeByUrl(String url) {
        if (url == null || manager == null) return;
        SQLiteDatabase db = manager.getWritableDatabase();
        db.delete("video_cache", "video_url = ?", new String[]{url});
    }
}
