/*
 * Saves one campaign through the shared campaign database, filed under the campaign's own unit id.
 * When the database can't be had or the campaign is null, the call does nothing.
 */
package com.mbridge.msdk.foundation.tools;

import android.content.Context;

import com.mbridge.msdk.foundation.db.CampaignDb;
import com.mbridge.msdk.foundation.db.DatabaseManager;
import com.mbridge.msdk.foundation.entity.CampaignEx;

import java.util.Collections;

/** Keeps a campaign in the SDK's campaign store under its unit. */
public final class CampaignUtils {
    private CampaignUtils() {
    }

    public static void store(Context context, CampaignEx campaign) {
        CampaignDb db = CampaignDb.getInstance(DatabaseManager.getInstance(context));
        // The campaign is wrapped in a one-element list because the insert takes a batch.
        if (db != null && campaign != null) db.insertCampaigns(Collections.singletonList(campaign), campaign.getCampaignUnitId());
    }
}
