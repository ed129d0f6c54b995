/*
 * Helpers for crash reporting. The whitelist getter builds a fresh list on each access, from the
 * CDN URL in the app's settings or the default settings. It matches a pattern against that URL,
 * splits the captured group into entries, and falls back to a single fixed entry when nothing is
 * found or any step fails. buildMemoryInfo returns a JSONObject with JVM heap figures in
 * megabytes, external storage free and total sizes, and the given class name.
 */
package com.mbridge.msdk.foundation.same.report.crashreport

import android.content.Context
import android.os.Environment
import android.text.TextUtils
import android.text.format.Formatter

import com.mbridge.msdk.foundation.controller.SdkController
import com.mbridge.msdk.foundation.tools.Logger2
import com.mbridge.msdk.setting.SettingManager2

import java.util.regex.Pattern

import kotlin.jvm.internal.m_2

import org.json.JSONObject

object CrashReportHelper {
    @JvmStatic
    val whitelist: List<String>
        get() {
            val whitelist: MutableList<String> = ArrayList()
            try {
                val tmpSetting = SettingManager2.getInstance()
                    .loadSettings(SdkController.getInstance().appId)
                // Falls back to the default settings when no settings are stored for the current
                // app id.
                val setting = tmpSetting ?: SettingManager2.getInstance()
                    .getDefaultSettings()
                val cdnSp = setting.getCdnUrl()
                val pattern = Pattern.compile(e.a_2.a(149, byteArrayOf()))
                val m = pattern.matcher(cdnSp)
                if (m.find()) {
                    val whites = m.group(1)
                    if (!TextUtils.isEmpty(whites)) {
                        // Kotlin's split keeps trailing empty strings, so dropLastWhile removes
                        // those produced by a trailing separator; empty entries in the middle are
                        // kept.
                        val ws =
                            whites!!.split(m_2.b(228, byteArrayOf()).toRegex())
                                .dropLastWhile { it.isEmpty() }
                                .toTypedArray()
                        if (ws.size > 0) {
                            whitelist.addAll(listOf(*ws))
                        }
                    }
                }
                // The list is never returned empty: with no match or no entries, one fallback
                // entry is added.
                if (whitelist.isEmpty()) {
                    whitelist.add(e.a_2.a(53, byteArrayOf()))
                }
            } catch (ex: Exception) {
                Logger2.error(
                    m_2.b(155, byteArrayOf()),
                    ex.message
                )
                // Clearing discards entries added before the failure, so only the fallback entry
                // remains.
                whitelist.clear()
                whitelist.add(e.a_2.a(199, byteArrayOf()))
            }
            return whitelist
        }

    @JvmStatic
    fun buildMemoryInfo(clazzName: String?): JSONObject {
        val memoryInfo = JSONObject()
        try {
            // Without an SDK context, an empty JSONObject is returned.
            val context: Context = SdkController.getInstance()
                .getContext() ?: return memoryInfo

            // Bytes are converted to megabytes; for example, a 268435456-byte maximum becomes
            // 256.0.
            val maxMemory = (Runtime.getRuntime()
                .maxMemory() * 1.0 / (1024 * 1024)).toFloat()
            val totalMemory = (Runtime.getRuntime()
                .totalMemory() * 1.0 / (1024 * 1024)).toFloat()
            val freeMemory = (Runtime.getRuntime()
                .freeMemory() * 1.0 / (1024 * 1024)).toFloat()

            // External storage (SD card)
            val sdcardFile = Environment.getExternalStorageDirectory()
            val freeSpace = sdcardFile.usableSpace
            val totalSpace = sdcardFile.totalSpace

            // formatFileSize produces locale-dependent, human-readable text rather than raw byte
            // counts.
            val sdFree =
                Formatter.formatFileSize(context, freeSpace)
            val sdTotal =
                Formatter.formatFileSize(context, totalSpace)

            // Maximum and total heap are stored as strings, while free heap is stored as a number.
            memoryInfo.put(e.a_2.a(59, byteArrayOf()), maxMemory.toString())
            memoryInfo.put(m_2.b(23, byteArrayOf()), totalMemory.toString())
            memoryInfo.put(e.a_2.a(148, byteArrayOf()), freeMemory.toDouble())
            memoryInfo.put(m_2.b(228, byteArrayOf()), sdFree)
            memoryInfo.put(e.a_2.a(226, byteArrayOf()), sdTotal)
            memoryInfo.put(m_2.b(36, byteArrayOf()), clazzName)
        } catch (ex: Throwable) {
            // Keys are added in order, so a failure midway returns the entries put so far.
            Logger2.error(
                e.a_2.a(50, byteArrayOf()),
                ex.message
            )
        }
        return memoryInfo
    }
}
