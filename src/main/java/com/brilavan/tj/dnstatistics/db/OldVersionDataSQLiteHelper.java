/*
 * Opens a SQLite database through SQLiteOpenHelper, built like DatabaseHelper except that onCreate
 * decodes its statement with the first argument 60 instead of 16. The constructors pass everything
 * straight to SQLiteOpenHelper, so which file is opened depends on the name the caller supplies.
 */
package com.brilavan.tj.dnstatistics.db;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import decoder.StringDecoder;

public class OldVersionDataSQLiteHelper extends SQLiteOpenHelper {

    public OldVersionDataSQLiteHelper(@Nullable Context context, @Nullable String name, @Nullable SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Executed by the superclass only while it creates a new file; execSQL throws SQLException
        // if the decoded text is not valid SQL, and the open then fails.
        db.execSQL(StringDecoder.decode(60,
                new byte[]{}));
    }

    /**
     * Because this body is empty, raising the version passed to a constructor changes the stored
     * version number without altering any table.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    public OldVersionDataSQLiteHelper(@Nullable Context context, @Nullable String name, @Nullable SQLiteDatabase.CursorFactory factory, int version, @Nullable DatabaseErrorHandler errorHandler) {
        super(context, name, factory, version, errorHandler);
    }

    @RequiresApi(api = Build.VERSION_CODES.P)
    public OldVersionDataSQLiteHelper(@Nullable Context context, @Nullable String name, int version, @NonNull SQLiteDatabase.OpenParams openParams) {
        super(context, name, version, openParams);
    }

}
