/*
 * Clears old cached files and warms the reward unit's caches. It reports pending stored events
 * first, then deletes the temp, video and template directories, preloads templates for the unit,
 * and, unless a config flag is set, rebuilds the unit's download cache from cached campaigns. All
 * steps share one try block, so an exception in an early step skips every later one.
 */
package com.mbridge.msdk.reward.controller

import android.content.Context
import android.text.TextUtils
import com.mbridge.msdk.MBridgeConstans
import com.mbridge.msdk.foundation.same.directory.DirectoryManager
import com.mbridge.msdk.foundation.same.directory.DirectoryType
import com.mbridge.msdk.foundation.tools.ConfigProvider
import com.mbridge.msdk.foundation.tools.FileUtils2
import com.mbridge.msdk.foundation.tools.Logger2
import com.mbridge.msdk.reward.report.RewardReporter
import com.mbridge.msdk.videocommon.cache.VideoCampaignCache
import com.mbridge.msdk.videocommon.download.VideoDownloadManager
import com.mbridge.msdk.videocommon.setting.SettingManager
import decoder.StringDecoder
import kotlin.jvm.internal.m_2

/** Runnable that reports pending data, clears cached files and preloads the reward unit cache */
class CacheLoadTask(private val context: Context?, private val unitId: String?) : Runnable {

    override fun run() {
        // A null context or empty unit id makes the task a no-op: nothing is reported, deleted or
        // preloaded.
        if (context == null || TextUtils.isEmpty(unitId)) return
        try {
            RewardReporter.reportPendingData(context, unitId)
            FileUtils2.clearTemp()
            // The video and template directories are removed before createUnitCache runs below, so
            // the cache is rebuilt after the old files are gone.
            FileUtils2.deleteDir(DirectoryManager.getPath(DirectoryType.VIDEO))
            FileUtils2.deleteDir(DirectoryManager.getPath(DirectoryType.TEMPLATE))
            SettingManager.getInstance().preloadTemplate(unitId)
            // The flag defaults to false when absent; only a true value skips the campaign cache
            // preload.
            if (!ConfigProvider.getInstance().getBoolean(StringDecoder.decode(66, byteArrayOf()), false)) {
                if (!TextUtils.isEmpty(unitId)) {
                    val campaigns = VideoCampaignCache.getInstance().getCampaigns(unitId, 1)
                    // Only a non-null, non-empty campaign list leads to createUnitCache.
                    if (campaigns != null && campaigns.size > 0) {
                        VideoDownloadManager.getInstance().createUnitCache(context, unitId, campaigns, 94, null)
                    }
                }
            }
        } catch (e: Exception) {
            // Failures are logged only in debug builds and are otherwise dropped.
            if (MBridgeConstans.DEBUG) Logger2.e(m_2.b(140, byteArrayOf()), m_2.b(211, byteArrayOf()), e)
        }
    }
}
