/*
 * Opens one SQLite file for the SDK at schema version 4 and creates or upgrades its tables. The
 * DAO classes in this package reach it through the shared instance and refer to tables by these
 * constants.
 */
package com.mbridge.msdk.foundation.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The SDK's own SQLite database: campaigns, H5 signals, fallback-timer units and the bid-candidate cache. */
public class DatabaseManager extends SQLiteOpenHelper {
    static final String DB_NAME = "mbridge_sdk.db";
    static final String T_CAMPAIGN = "campaign";
    static final String T_SIGNAL = "signal";
    static final String T_TIMER = "timer_unit";
    static final String T_CACHE = "cache_item";
    static final String T_VALUE = "kv_value";
    private static volatile DatabaseManager instance;

    private DatabaseManager(Context context) {
        // SQLiteOpenHelper compares this version to the stored one to decide whether to call
        // onUpgrade, so raising it needs a matching step there.
        super(context, DB_NAME, null, 4);
    }

    public static DatabaseManager getInstance(Context context) {
        if (instance == null) {
            synchronized (DatabaseManager.class) {
                // A null context cannot create the instance, so getInstance(null) returns null
                // until some caller has passed a context; the application context is stored rather
                // than the one passed.
                if (instance == null && context != null) instance = new DatabaseManager(context.getApplicationContext());
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + T_CAMPAIGN + " (id TEXT, unit_id TEXT, request_id TEXT, ts INTEGER, json TEXT, resource_type TEXT)");
        db.execSQL("CREATE TABLE " + T_VALUE + " (k TEXT PRIMARY KEY, v TEXT)");
        db.execSQL("CREATE TABLE " + T_SIGNAL + " (event_key TEXT, error_code INTEGER, result INTEGER, type INTEGER,"
                + " ad_type INTEGER, payload TEXT, performance TEXT, status INTEGER, reason TEXT, code INTEGER, message TEXT)");
        db.execSQL("CREATE TABLE " + T_TIMER + " (placement_id TEXT, unit_id TEXT PRIMARY KEY, type INTEGER)");
        // cache_item has no key or index, so CacheDatabase finds rows by matching placement, unit
        // id and request id.
        db.execSQL("CREATE TABLE " + T_CACHE + " (placement TEXT, request_id TEXT, unit_id TEXT, price REAL,"
                + " status INTEGER, source TEXT, payload TEXT, ts INTEGER)");
        createVideoTables(db);
    }

    /** The video layer's tables: downloaded resources, bid results, session records, cached videos. */
    private static void createVideoTables(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + ResourceRecordDao.T_RESOURCE + " (id TEXT PRIMARY KEY, path TEXT, size INTEGER, state INTEGER)");
        db.execSQL("CREATE TABLE bid_result (unit_id TEXT, request_id TEXT, status INTEGER, value TEXT)");
        db.execSQL("CREATE TABLE session_record (placement_id TEXT, campaign_id TEXT, ts INTEGER)");
        db.execSQL("CREATE TABLE video_cache (video_url TEXT, path TEXT, ts INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each step runs only for older files, so a version 1 database gets the json column, then
        // resource_type and kv_value, then the video tables, in that order.
        if (oldVersion < 2) db.execSQL("ALTER TABLE " + T_CAMPAIGN + " ADD COLUMN json TEXT");
        if (oldVersion < 3) {
            db.execSQL("ALTER TABLE " + T_CAMPAIGN + " ADD COLUMN resource_type TEXT");
            db.execSQL("CREATE TABLE " + T_VALUE + " (k TEXT PRIMARY KEY, v TEXT)");
        }
        if (oldVersion < 4) createVideoTables(db);
    }
}
