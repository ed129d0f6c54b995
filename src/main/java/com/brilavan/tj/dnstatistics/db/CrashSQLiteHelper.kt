/*
 * Creates the database schema through an SQLiteOpenHelper subclass. The three constructors only
 * forward to the matching platform constructors, and onCreate runs one SQL statement the first
 * time the database file is opened.
 */
package com.brilavan.tj.dnstatistics.db

import android.content.Context
import android.database.DatabaseErrorHandler
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.os.Build
import androidx.annotation.RequiresApi
import kotlin.jvm.internal.m_2

/**
 * 统计数据库辅助类
 */
class CrashSQLiteHelper : SQLiteOpenHelper {

    /**
     * SQLiteOpenHelper calls this only when the database does not exist yet, and only one
     * statement is executed here, so any further tables or indexes would have to be created in
     * this method.
     */
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(m_2.b(95, byteArrayOf()))
    }

    /**
     * A version change does nothing, so a database created under an older version keeps the schema
     * it already has.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    constructor(
        context: Context?,
        name: String?,
        factory: SQLiteDatabase.CursorFactory?,
        version: Int
    ) : super(context, name, factory, version)

    /**
     * The extra DatabaseErrorHandler is what the platform calls when it detects a corrupted
     * database file.
     */
    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    constructor(
        context: Context?,
        name: String?,
        factory: SQLiteDatabase.CursorFactory?,
        version: Int,
        errorHandler: DatabaseErrorHandler?
    ) : super(context, name, factory, version, errorHandler)

    /**
     * OpenParams bundles the factory, open flags and error handler into one object; this overload
     * needs API 28 or higher.
     */
    @RequiresApi(api = Build.VERSION_CODES.P)
    constructor(context: Context?, name: String?, version: Int, openParams: SQLiteDatabase.OpenParams) : super(context, name, version, openParams)


}
