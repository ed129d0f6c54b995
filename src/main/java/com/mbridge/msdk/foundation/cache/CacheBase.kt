package com.mbridge.msdk.foundation.cache

import com.mbridge.msdk.foundation.controller.SdkController
import com.mbridge.msdk.foundation.db.CacheDatabase
import com.mbridge.msdk.foundation.db.DatabaseManager
import org.json.JSONArray

/** The bid-candidate cache of one placement: its candidate configs and its rows in the SDK database. */
open class CacheBase(name: String, config: JSONArray?) : CacheStore() {
    init {
        setPlacementKey(name)
        setCandidates(config)
        DatabaseManager.getInstance(SdkController.getInstance().getContext())?.let {
            database = CacheDatabase.getInstance(it)
        }
    }
}
