/*
 * Opens the tracker's SQLite database at schema version 2 with one event table, whose name is put
 * into EventItem's SQL templates through String.format. Any upgrade or downgrade drops and
 * recreates the table, so stored events do not survive a version change. SQL errors are caught and
 * logged only when TrackerDebug is enabled.
 */
package com.mbridge.msdk.tracker

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.util.Log
import obfuscation.ObfuscatedStrings
import kotlin.jvm.internal.m_2

internal class DatabaseHelper(
  context: Context?,
  dbName: String?,
  private val tableName: String?
) : SQLiteOpenHelper(context, dbName, null, 2) {
  override fun onCreate(db: SQLiteDatabase) {
    if (TrackerUtils.isNull(db)) {
      return
    }
    try {
      db.execSQL(String.format(EventItem.CREATE_TABLE_SQL, tableName))
    } catch (e: Exception) {
      if (TrackerDebug.enabled) {
        Log.e(ObfuscatedStrings.decode(9, byteArrayOf()), m_2.b(72, byteArrayOf()), e)
      }
    }
  }

  override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    if (TrackerUtils.isNull(db)) {
      return
    }
    try {
      // The table is dropped first so the create statement does not run against an existing table.
      db.execSQL(String.format(EventItem.DROP_TABLE_SQL, tableName))
      db.execSQL(String.format(EventItem.CREATE_TABLE_SQL, tableName))
    } catch (e: Exception) {
      if (TrackerDebug.enabled) {
        Log.e(m_2.b(184, byteArrayOf()), m_2.b(163, byteArrayOf()), e)
      }
    }
  }

  override fun onDowngrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    if (TrackerUtils.isNull(db)) {
      return
    }
    try {
      db.execSQL(String.format(EventItem.DROP_TABLE_SQL, tableName))
      db.execSQL(String.format(EventItem.CREATE_TABLE_SQL, tableName))
    } catch (e: Exception) {
      if (TrackerDebug.enabled) {
        Log.e(m_2.b(93, byteArrayOf()), m_2.b(17, byteArrayOf()), e)
      }
    }
  }
}
