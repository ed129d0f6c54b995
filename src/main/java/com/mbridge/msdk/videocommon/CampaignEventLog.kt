package com.mbridge.msdk.videocommon

import android.util.Log

// The log of what happened to cached campaigns (trimmed, removed).
object CampaignEventLog {
    @JvmStatic
    fun record(entry: String) {
        Log.d("CampaignEventLog", entry)
    }
}
