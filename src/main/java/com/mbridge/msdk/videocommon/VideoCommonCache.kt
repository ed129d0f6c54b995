package com.mbridge.msdk.videocommon

import com.mbridge.msdk.foundation.entity.CampaignEx
import com.mbridge.msdk.videocommon.cache.VideoCampaignCache

// The formats' view of the video cache: the campaigns cached for a placement.
class VideoCommonCache private constructor() {
    companion object {
        private val INSTANCE = VideoCommonCache()

        @JvmStatic
        fun getInstance(): VideoCommonCache = INSTANCE

        @JvmStatic
        fun getCacheEntries(placementId: String?): List<CampaignEx>? =
            VideoCampaignCache.getInstance().getCampaigns(placementId, 1)
    }
}
