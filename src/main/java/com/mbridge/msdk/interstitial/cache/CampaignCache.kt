/*
 * Stores and removes ad campaign records for each unit id through one shared CampaignDb handle,
 * opened once when the singleton is built. The constructor takes the context from SdkController,
 * so the instance made by the first getInstance call decides whether storage exists at all. Every
 * method catches its own exceptions and prints them, so callers never see a database error:
 * inserts and deletes are silently dropped and queries return null.
 */
package com.mbridge.msdk.interstitial.cache

import android.text.TextUtils
import com.mbridge.msdk.foundation.controller.SdkController
import com.mbridge.msdk.foundation.db.CampaignDb
import com.mbridge.msdk.foundation.db.DatabaseManager
import com.mbridge.msdk.foundation.tools.Logger2
import kotlin.jvm.internal.m_2

/**
 * Private constructor; callers reach the single instance through getInstance.
 */
class CampaignCache private constructor() {

    /**
     * Stays null if no context was available at construction; nothing assigns it later.
     */
    private var database: CampaignDb? = null

    init {
        try {
            val context = SdkController.getInstance().getContext()
            if (context != null) {
                database = CampaignDb.getInstance(DatabaseManager.getInstance(context))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun insertCampaign(campaign: com.mbridge.msdk.foundation.entity.CampaignEx?, unitId: String?) {
        try {
            // A null campaign, a null or empty unit id, or a missing database makes this a no-op.
            if (database != null && campaign != null && !TextUtils.isEmpty(unitId)) {
                database?.insertCampaigns(listOf(campaign), unitId)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns null for an empty unit id, a null query result or any exception; otherwise a fresh
     * copy of the rows, so callers may change the list.
     */
    fun queryCampaigns(unitId: String?, count: Int): List<com.mbridge.msdk.foundation.entity.CampaignEx>? {
        var result: ArrayList<com.mbridge.msdk.foundation.entity.CampaignEx>? = null
        try {
            if (!TextUtils.isEmpty(unitId)) {
                val db = database
                // With no database the !! throws, and the catch below turns that into a null
                // result.
                val query = db!!.queryCampaigns(unitId, count, 0, 1)
                if (query != null) {
                    result = ArrayList()
                    for (camp in query) {
                        result.add(camp)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }

    fun removeCampaign(campaign: com.mbridge.msdk.foundation.entity.CampaignEx?, unitId: String?) {
        try {
            if (campaign != null && !TextUtils.isEmpty(unitId)) {
                // Deletes by the campaign's id. A null database throws at the !!, which the catch
                // swallows.
                database!!.delete(unitId, campaign.id)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Each removeCampaign call catches its own errors, so one failed delete does not stop the rest
     * of the list.
     */
    fun removeCampaigns(campaigns: List<com.mbridge.msdk.foundation.entity.CampaignEx>?, unitId: String?) {
        if (campaigns != null) {
            if (campaigns.size > 0 && !TextUtils.isEmpty(unitId)) {
                for (camp in campaigns) {
                    removeCampaign(camp, unitId)
                }
            }
        }
    }

    fun saveCampaigns(unitId: String?, campaigns: List<com.mbridge.msdk.foundation.entity.CampaignEx>?) {
        try {
            if (!TextUtils.isEmpty(unitId) && campaigns != null && campaigns.size > 0) {
                for (camp in campaigns) {
                    insertCampaign(camp, unitId)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Synchronized
    fun deleteCampaignsByTime(time: Long, unitId: String?) {
        try {
            // A zero time is ignored as well as an empty unit id.
            if (database != null && time != 0L && !TextUtils.isEmpty(unitId)) {
                database?.deleteExpiredCampaigns(time, unitId)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Logger2.error(logTag, e.message)
        }
    }

    companion object {
        private val logTag = m_2.b(118, byteArrayOf())
        private var instance: CampaignCache? = null

        /**
         * Synchronized lazy creation, so concurrent first calls still build only one instance.
         */
        @JvmStatic
        @Synchronized
        fun getInstance(): CampaignCache {
            if (instance == null) {
                instance = CampaignCache()
            }
            return instance!!
        }
    }
}
