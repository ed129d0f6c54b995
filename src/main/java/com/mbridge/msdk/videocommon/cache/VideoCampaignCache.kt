/*
 * Keeps ad campaigns in a database behind one shared instance, keyed mostly by unit id. Reads
 * query the database and then filter in memory by ready state and by age. A campaign's age is
 * measured against its own timeout, or against a preload interval or session timeout from settings
 * when it has none. Writes and deletions pass straight to the database, and some removals also
 * clear the matching BufferCache entry. When the database never opened, methods that reach it
 * through !! inside a try block return null or 0, while the others check for null and do nothing.
 */
package com.mbridge.msdk.videocommon.cache

import android.text.TextUtils
import com.mbridge.msdk.foundation.controller.SdkController
import com.mbridge.msdk.foundation.db.CampaignDb
import com.mbridge.msdk.foundation.db.DatabaseManager
import com.mbridge.msdk.foundation.entity.CampaignEx
import com.mbridge.msdk.foundation.entity.CampaignRecord
import com.mbridge.msdk.foundation.same.buffer.BufferCache
import com.mbridge.msdk.foundation.same.threadpool.ThreadPools
import com.mbridge.msdk.foundation.tools.Logger2
import com.mbridge.msdk.setting.SettingManager2
import com.mbridge.msdk.videocommon.CampaignEventLog
import com.mbridge.msdk.videocommon.download.VideoDownloadManager
import com.mbridge.msdk.videocommon.setting.SettingManager
import decoder.StringDecoder
import java.util.ArrayList
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.jvm.internal.m_2

/**
 * The constructor is private, so callers get the instance through getInstance and share one
 * campaignDb.
 */
class VideoCampaignCache private constructor() {

    /**
     * This stays null when there is no context at construction or when opening the database
     * throws, and nothing later assigns it.
     */
    private var campaignDb: CampaignDb? = null

    init {
        try {
            val context = SdkController.getInstance().getContext()
            if (context != null) {
                this.campaignDb = CampaignDb.getInstance(DatabaseManager.getInstance(context))
            } else {
                Logger2.log(TAG, m_2.b(234, byteArrayOf()))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // After a campaign left the cache, the unit's video cache follows the campaigns still cached.
    fun refreshUnitCache(unitId: String?, adType: Int) {
        // An empty unit id, a failed query or a missing database gives null and ends the call
        // here. An empty list is still handed to createUnitCache.
        val campaigns = getCampaigns(unitId, 1) ?: return
        VideoDownloadManager.getInstance().createUnitCache(SdkController.getInstance().getContext(), unitId, campaigns, adType, null)
    }

    fun saveValue(key: String?, value: String?) {
        // With no database or an empty key, the value is dropped without any error.
        if (campaignDb != null && !TextUtils.isEmpty(key)) {
            campaignDb!!.saveValue(key, value)
        }
    }

    /**
     * Returns null for an empty unit id, a null query result or any exception, including a missing
     * database. Otherwise it returns a new list without the null elements, which may be empty.
     */
    fun getCampaigns(unitId: String?, count: Int): CopyOnWriteArrayList<CampaignEx>? {
        var cl: CopyOnWriteArrayList<CampaignEx>? = null
        try {
            if (!TextUtils.isEmpty(unitId)) {
                val campaigns = campaignDb!!.queryCampaigns(unitId, 0, 0, count)
                if (campaigns != null) {
                    cl = CopyOnWriteArrayList()
                    for (campaign in campaigns) {
                        if (campaign != null) {
                            cl.add(campaign)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return cl
    }

    /**
     * This is synchronized on the instance, as are trimCampaigns and deleteExpiredBefore, so these
     * deletions never overlap. The arguments reach deleteRecord as unitId first, then
     * resourceType.
     */
    @Synchronized
    fun deleteCampaign(resourceType: String?, unitId: String?) {
        try {
            campaignDb!!.deleteRecord(unitId, resourceType)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getReadyCampaigns(unitId: String?, count: Int, asc: Boolean): List<CampaignEx>? {
        return getReadyCampaigns(unitId, count, asc, "")
    }

    /**
     * Keeps campaigns whose readyState is 0 or whose loadTimeoutState is 1, and only while they
     * are younger than their timeout. Like getCampaigns, it returns null on an empty unit id, a
     * null query or an exception.
     */
    fun getReadyCampaigns(unitId: String?, count: Int, asc: Boolean, returnId: String?): CopyOnWriteArrayList<CampaignEx>? {
        var cl: CopyOnWriteArrayList<CampaignEx>? = null
        try {
            val settings = SettingManager.getInstance().getSettings()
            // When settings are missing this is 0 ms, so a campaign without its own plct then
            // passes only if cacheDelta is at most 0.
            val preLoadTime = settings?.getPreloadIntervalMillis()?.toLong() ?: 0L
            if (!TextUtils.isEmpty(unitId)) {
                // When asc is true, the overload that takes returnId is used. Otherwise the
                // boolean overload gets false, and returnId has no effect.
                val campaigns: List<CampaignEx?>? = if (asc) {
                    campaignDb!!.queryCampaigns(unitId, 0, 0, count, returnId)
                } else {
                    campaignDb!!.queryCampaigns(unitId, 0, 0, count, false)
                }
                val currentTime = System.currentTimeMillis()
                if (campaigns != null) {
                    cl = CopyOnWriteArrayList()
                    for (campaign in campaigns) {
                        if (campaign != null && (campaign.readyState == 0 || campaign.loadTimeoutState == 1)) {
                            val timeout = campaign.plct * 1000L
                            val cacheDelta = currentTime - campaign.timestamp
                            // Worked example: plct 3600 gives a timeout of 3,600,000 ms, so a
                            // campaign saved 600,000 ms ago is kept. If plct is 0, the same
                            // campaign is kept only when preLoadTime is at least 600,000.
                            if (timeout > 0 && timeout >= cacheDelta) {
                                cl.add(campaign)
                            } else if (timeout <= 0 && preLoadTime >= cacheDelta) {
                                cl.add(campaign)
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return cl
    }

    /**
     * All four guards must pass. An empty resourceType or a missing database skips the save
     * without any error.
     */
    fun saveCampaigns(unitId: String?, campaigns: List<CampaignEx>?, resourceType: String?, timestamp: Int) {
        if (!TextUtils.isEmpty(unitId) && campaigns != null && campaigns.size > 0 && !TextUtils.isEmpty(resourceType)) {
            if (campaignDb != null) {
                campaignDb!!.saveCampaigns(unitId, campaigns, resourceType, timestamp)
            }
        }
    }

    fun getValidCampaigns(unitId: String?, count: Int, asc: Boolean): List<CampaignEx>? {
        return getValidCampaigns(unitId, count, asc, "")
    }

    /**
     * Same query as getReadyCampaigns, but it keeps only readyState 0 and uses plctb, with the
     * session timeout as the fallback.
     */
    fun getValidCampaigns(unitId: String?, count: Int, asc: Boolean, returnId: String?): List<CampaignEx>? {
        var cl: ArrayList<CampaignEx>? = null
        try {
            val currentUserId = SdkController.getInstance().getAppId()
            var fileCache = SettingManager2.getInstance().loadSettings(currentUserId)
            if (fileCache == null) {
                fileCache = SettingManager2.getInstance().getDefaultSettings()
            }
            // sessionTimeout is in seconds. If the default settings are null as well, the
            // resulting exception is caught and the method returns null.
            val sessionTimeout = fileCache!!.sessionTimeout * 1000L
            if (!TextUtils.isEmpty(unitId)) {
                val campaigns: List<CampaignEx?>? = if (asc) {
                    campaignDb!!.queryCampaigns(unitId, 0, 0, count, returnId)
                } else {
                    campaignDb!!.queryCampaigns(unitId, 0, 0, count, false)
                }
                val currentTime = System.currentTimeMillis()
                if (campaigns != null) {
                    cl = ArrayList()
                    for (campaign in campaigns) {
                        if (campaign != null && campaign.readyState == 0) {
                            val timeout = campaign.plctb * 1000L
                            val cacheDelta = currentTime - campaign.timestamp
                            // Worked example: with plctb 0 and a session timeout of 1800 s, the
                            // limit is 1,800,000 ms. A campaign stored 2,000,000 ms ago fails both
                            // branches and is left out.
                            if (timeout <= 0 && sessionTimeout >= cacheDelta) {
                                cl.add(campaign)
                            } else if (timeout > 0 && timeout >= cacheDelta) {
                                cl.add(campaign)
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return cl
    }

    /**
     * There is no try here, so an exception from saveCampaigns reaches the caller.
     */
    fun saveCampaigns(unitId: String?, campaigns: List<CampaignEx>?) {
        if (!TextUtils.isEmpty(unitId) && campaigns != null && campaigns.size > 0) {
            if (campaignDb != null) {
                campaignDb!!.saveCampaigns(unitId, campaigns)
            }
        }
    }

    /**
     * Unlike the overload that takes a timestamp, this one does not check resourceType. On failure
     * it logs only the exception message.
     */
    fun saveCampaigns(unitId: String?, campaigns: List<CampaignEx>?, resourceType: String?) {
        try {
            if (!TextUtils.isEmpty(unitId) && campaigns != null && campaigns.size > 0) {
                if (campaignDb != null) {
                    campaignDb!!.saveCampaigns(unitId, campaigns, resourceType)
                }
            }
        } catch (e: Exception) {
            Logger2.log(TAG, e.message)
        }
    }

    /**
     * Applies the same age rule as getReadyCampaigns but ignores ready state. A null or empty
     * input gives null, not an empty list.
     */
    fun getUnexpiredCampaigns(campaigns: List<CampaignEx?>?): List<CampaignEx>? {
        var cds: ArrayList<CampaignEx>? = null
        if (campaigns != null) {
            try {
                val settings = SettingManager.getInstance().getSettings()
                val preLoadTime = settings?.getPreloadIntervalMillis()?.toLong() ?: 0L
                val currentTime = System.currentTimeMillis()
                if (campaigns.size > 0) {
                    cds = ArrayList()
                    for (campaign in campaigns) {
                        if (campaign != null) {
                            val timeout = campaign.plct * 1000L
                            val cacheDelta = currentTime - campaign.timestamp
                            if (timeout > 0 && timeout >= cacheDelta) {
                                cds.add(campaign)
                            } else if (timeout <= 0 && preLoadTime >= cacheDelta) {
                                cds.add(campaign)
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return cds
    }

    /**
     * Runs removeCampaign(unitId, campaign) on the cached thread pool, so this call returns before
     * the database is touched and never sees a failure.
     */
    fun saveCampaignInBackground(unitId: String?, campaign: CampaignEx?) {
        ThreadPools.getCachedPool().execute {
            removeCampaign(unitId, campaign)
        }
    }

    /**
     * Looks up the records for campaignId and deletes each one whose own timeout, or else the
     * session timeout, has passed since its timestamp.
     */
    fun removeExpiredCampaigns(campaignId: String?) {
        try {
            if (TextUtils.isEmpty(campaignId)) {
                return
            }
            val campaignExes = campaignDb!!.queryRecordMap(campaignId)
            if (campaignExes != null && campaignExes.size > 0) {
                val currentUserId = SdkController.getInstance().getAppId()
                var fileCache = SettingManager2.getInstance().loadSettings(currentUserId)
                if (fileCache == null) {
                    fileCache = SettingManager2.getInstance().getDefaultSettings()
                }
                // This value is in seconds. If neither settings source yields a value it is 0, so
                // a record without its own timeout expires as soon as its timestamp is in the
                // past.
                val timeout = fileCache?.sessionTimeout?.toLong() ?: 0L
                val currentTime = System.currentTimeMillis()
                for (resource in campaignExes.values) {
                    if (resource != null) {
                        // a record without its own timeout falls back to the session timeout
                        val resTimeout = if (resource.timeout > 0) (resource.timeout.toLong()) else timeout
                        // Worked example: a record with timeout 0, a session timeout of 1800 and a
                        // timestamp of T stays cached while T + 1,800,000 is at or after the
                        // current time.
                        val timestamp = resource.timestamp + resTimeout * 1000L
                        if (timestamp >= currentTime) {
                            continue
                        }
                        if (!TextUtils.isEmpty(resource.id)) {
                            Logger2.log(m_2.b(209, byteArrayOf()), StringDecoder.decode(254, byteArrayOf()) + resource.id)
                            // campaignId goes in as resourceType and resource.id as unitId, so
                            // deleteRecord receives resource.id first.
                            deleteCampaign(campaignId, resource.id)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns null for an empty unit id or an exception, and otherwise the query result unchanged.
     */
    fun getCacheEntries(unitId: String?): List<CampaignRecord>? {
        try {
            if (!TextUtils.isEmpty(unitId)) {
                return campaignDb!!.queryRecords(unitId)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * A missing database skips the update. An exception from updateCampaign reaches the caller.
     */
    fun updateCampaign(unitId: String?, campaignId: String?) {
        if (campaignDb != null) {
            campaignDb!!.updateCampaign(unitId, campaignId)
        }
    }

    /**
     * Counts readyState 0 campaigns without the age check that getValidCampaigns applies. It
     * returns 0 for an empty unit id, a null query or an exception.
     */
    fun countReadyCampaigns(unitId: String?, count: Int, asc: Boolean, returnId: String?): Int {
        try {
            if (!TextUtils.isEmpty(unitId)) {
                val readyCampaigns = ArrayList<CampaignEx>()
                val campaigns: List<CampaignEx?>? = if (asc) {
                    campaignDb!!.queryCampaigns(unitId, 0, 0, count, returnId)
                } else {
                    campaignDb!!.queryCampaigns(unitId, 0, 0, count, false)
                }
                if (campaigns != null) {
                    for (campaign in campaigns) {
                        if (campaign != null && campaign.readyState == 0) {
                            readyCampaigns.add(campaign)
                        }
                    }
                    return readyCampaigns.size
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return 0
    }

    @Synchronized
    fun trimCampaigns(unitId: String?, cacheLimit: Int) {
        try {
            val currentUserId = SdkController.getInstance().getAppId()
            var fileCache = SettingManager2.getInstance().loadSettings(currentUserId)
            if (fileCache == null) {
                fileCache = SettingManager2.getInstance().getDefaultSettings()
            }
            // 0 turns trimming off. 2 passes true as the read-state flag to both the overflow
            // query and the delete, and any other value passes false.
            val deleteReady = fileCache!!.adSourceType
            if (deleteReady == 0) {
                return
            }
            val readState = deleteReady == 2
            val objects = campaignDb!!.queryOverflowCampaigns(unitId, cacheLimit, readState)
            if (objects != null && objects.size > 0) {
                // Each overflow campaign is logged before the delete. The delete still runs when
                // the query found nothing.
                for (campaign in objects) {
                    val id = campaign.requestIdNotice
                    val international = campaign.getId()
                    val campaign_unit_id = campaign.getCampaignUnitId()
                    val cmptEntryUrl = campaign.getCMPTEntryUrl()
                    CampaignEventLog.record("$campaign_unit_id${StringDecoder.decode(48, byteArrayOf())}$international${StringDecoder.decode(154, byteArrayOf())}$id${m_2.b(226, byteArrayOf())}$cmptEntryUrl")
                }
            }
            campaignDb!!.deleteOverflowCampaigns(unitId, cacheLimit, deleteReady == 2)
        } catch (e: Exception) {
            Logger2.log(TAG, e.message)
        }
    }

    /**
     * Passes asc straight to the query. On failure it logs the localized message and returns null.
     */
    fun getCampaigns(unitId: String?, count: Int, asc: Boolean): List<CampaignEx>? {
        try {
            if (!TextUtils.isEmpty(unitId)) {
                return campaignDb!!.queryCampaigns(unitId, 0, 0, count, asc)
            }
        } catch (e: Exception) {
            Logger2.log(TAG, e.localizedMessage)
        }
        return null
    }

    /**
     * Either removes the campaign's row or, for request ids that are marked or belong to a second
     * request, rewrites the row's request id and keeps it.
     */
    fun removeCampaign(campaign: CampaignEx?, unitId: String?) {
        try {
            if (campaign != null && !TextUtils.isEmpty(unitId)) {
                // The BufferCache entry is removed before the database step, so it is gone even if
                // the database call then throws.
                if (campaign.isBidCampaign) {
                    BufferCache.removeCampaign(unitId, campaign.requestId)
                }
                val localRequestId = campaign.localRequestId
                if (!TextUtils.isEmpty(localRequestId)) {
                    var isUseTm = false
                    // A secondRequestIndex of 1, or the marker inside localRequestId, sends the
                    // campaign to the rewrite branch instead of deletion.
                    if (campaign.secondRequestIndex == 1 || localRequestId.contains(StringDecoder.decode(152, byteArrayOf())))
                        isUseTm = true
                    var changeRequestId = localRequestId
                    if (localRequestId.contains(m_2.b(136, byteArrayOf())))
                        changeRequestId = localRequestId.replace(StringDecoder.decode(216, byteArrayOf()), "")
                    if (isUseTm) {
                        // Rows under the stripped id are moved to the stripped id plus a suffix
                        // rather than deleted.
                        campaignDb!!.updateRequestId(unitId, changeRequestId, changeRequestId + StringDecoder.decode(189, byteArrayOf()))
                    } else
                        campaignDb!!.removeCampaign(campaign.getId(), unitId, campaign.isBidCampaign, campaign.requestId)
                } else
                    campaignDb!!.removeCampaign(campaign.getId(), unitId, campaign.isBidCampaign, campaign.requestId)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Follows the same branching as the other two-argument removeCampaign, without the BufferCache
     * step.
     */
    fun removeCampaign(unitId: String?, id: CampaignEx?) {
        try {
            if (id != null && !TextUtils.isEmpty(unitId)) {
                val localRequestId = id.localRequestId
                if (!TextUtils.isEmpty(localRequestId)) {
                    var isUseTm = false
                    if (id.secondRequestIndex == 1 || localRequestId.contains(m_2.b(121, byteArrayOf()))) isUseTm = true
                    var changeRequestId = localRequestId
                    if (localRequestId.contains(m_2.b(72, byteArrayOf())))
                        changeRequestId = localRequestId.replace(StringDecoder.decode(47, byteArrayOf()), "")
                    if (isUseTm) {
                        campaignDb!!.updateRequestId(unitId, changeRequestId, changeRequestId + m_2.b(206, byteArrayOf()))
                    } else
                        campaignDb!!.removeCampaign(id.getId(), unitId, id.isBidCampaign, id.requestId)
                } else
                    campaignDb!!.removeCampaign(id.getId(), unitId, id.isBidCampaign, id.requestId)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun removeCampaign(campaign: CampaignEx?) {
        try {
            if (campaign != null && !TextUtils.isEmpty(campaign.getId())) {
                // Deletes by campaign id and requestId, so the unit id plays no part here.
                campaignDb!!.deleteCampaign(campaign.getId(), campaign.requestId)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Deletes at most one record under deleteCampaignId, chosen by matching localRequestId against
     * targetResId. An empty targetResId does nothing.
     */
    fun removeMatchedEntry(deleteCampaignId: String?, targetResId: String?) {
        try {
            if (!TextUtils.isEmpty(targetResId)) {
                val campaigns = campaignDb!!.queryRecords(deleteCampaignId)
                var id = targetResId!!
                // When targetResId carries the marker, the marker is stripped and the record with
                // that plain id is deleted without any further check.
                if (targetResId.contains(m_2.b(89, byteArrayOf(53, 84, 54, 83, 63, 96, 19, 118, 21, 122, 20, 112)))) {
                    id = id.replace(StringDecoder.decode(147, byteArrayOf()), "")
                    if (campaigns == null || campaigns.isEmpty() || TextUtils.isEmpty(id)) return
                    for (campaign in campaigns) {
                        if (id == campaign.localRequestId) {
                            // The loop stops at the first match, and the BufferCache entry is
                            // removed by the record's id.
                            deleteCampaign(deleteCampaignId, campaign.id)
                            BufferCache.removeCampaign(deleteCampaignId, campaign.id)
                            break
                        }
                    }
                    return
                }
                // the entry is only removed when its suffixed counterpart is cached too
                val targetId = targetResId + m_2.b(75, byteArrayOf())
                // targetId is never empty here, because targetResId is non-empty, so only an empty
                // record list returns early.
                if (campaigns == null || campaigns.isEmpty() || TextUtils.isEmpty(targetId)) return
                var targetExits = false
                for (campaign in campaigns) {
                    if (targetId == campaign.localRequestId) {
                        targetExits = true
                        break
                    }
                }
                if (!targetExits) return
                // The second pass deletes the first record whose localRequestId equals targetResId
                // exactly.
                for (campaign in campaigns) {
                    if (targetResId == campaign.localRequestId) {
                        deleteCampaign(deleteCampaignId, campaign.id)
                        BufferCache.removeCampaign(deleteCampaignId, campaign.id)
                        break
                    }
                }
                return
            }
        } catch (e: Exception) {
            val errorMsg = e.message
            Logger2.log(StringDecoder.decode(246, byteArrayOf()), errorMsg)
        }
    }

    /**
     * Worked example: 7 records with cacheMax 5 give cacheSizeOver 2, so indices 0 and 1 are
     * deleted in the order queryRecords returns them. A cacheMax of 0 removes every record.
     */
    fun removeOldestEntries(id: String?, cacheMax: Int) {
        // 定义一个方法，接受两个参数，分别是 id 和 cacheMax

        try {
            // 尝试执行以下代码

            val campaigns = campaignDb!!.queryRecords(id)
            // 调用 campaignDb 的 queryRecords 方法，传入 id，将返回值赋给 campaigns

            if (campaigns != null && campaigns.size > 0) {
                // 如果 campaigns 不为空且长度大于 0，则执行以下代码

                val cacheSizeOver = campaigns.size - cacheMax
                // 计算 cacheSizeOver

                if (cacheSizeOver > 0) {
                    // 如果 cacheSizeOver 大于 0，则执行以下代码

                    for (i in 0 until cacheSizeOver) {
                        // 循环 cacheSizeOver 次

                        val entry = campaigns[i]
                        // 从 campaigns 中获取第 i 个元素

                        deleteCampaign(id, entry.id)
                        // 调用 deleteCampaign 方法，传入 id 和 entry.id

                        BufferCache.removeCampaign(id, entry.id)
                        // 调用 BufferCache.removeCampaign 方法，传入 id 和 entry.id
                    }
                }
            }
        } catch (e: Exception) {
            // 如果上述代码块中发生异常，则执行以下代码

            e.printStackTrace()
            // 打印异常堆栈跟踪
        }
    }


    /**
     * Unlike the other saveCampaigns overloads, this one checks requestId rather than unitId, and
     * always passes 0 as the last argument.
     */
    fun saveCampaigns(unitId: String?, requestId: String?, campaigns: List<CampaignEx>?) {
        try {
            if (!TextUtils.isEmpty(requestId) && campaigns != null && campaigns.size > 0)
                campaignDb!!.saveCampaigns(campaigns, unitId, requestId, 0)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Synchronized
    fun deleteExpiredBefore(time: Long, unitId: String?) {
        try {
            campaignDb!!.deleteBefore(time, unitId)
        } catch (e: Exception) {
            e.printStackTrace()
            Logger2.log(TAG, e.message)
        }
    }

    companion object {
        private var instance: VideoCampaignCache? = null

        /**
         * Double-checked locking: the first caller creates the instance under the class lock, and
         * later callers get the stored one without locking.
         */
        fun getInstance(): VideoCampaignCache {
            if (instance == null) {
                synchronized(VideoCampaignCache::class.java) {
                    if (instance == null) {
                        instance = VideoCampaignCache()
                    }
                }
            }
            return instance!!
        }

        private val TAG = m_2.b(37, byteArrayOf())

    }
}
