package com.mbridge.msdk.foundation.db;

import com.mbridge.msdk.foundation.db.middle.FrequencyDaoMiddle;
import com.mbridge.msdk.foundation.entity.FrequencyInfo;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** The campaigns' frequency records (show caps): kept by FrequencyDaoMiddle, with the ids recorded so far. */
public final class CampaignDao {
    private static volatile CampaignDao instance;
    private final Set<String> ids = Collections.synchronizedSet(new HashSet<>());

    private CampaignDao() {
    }

    public static CampaignDao getInstance(DatabaseManager manager) {
        if (instance == null) {
            synchronized (CampaignDao.class) {
                if (instance == null) instance = new CampaignDao();
            }
        }
        return instance;
    }

    /** Drops the expired frequency records. */
    public void cleanUp() {
        FrequencyDaoMiddle middle = FrequencyDaoMiddle.Companion.getInstance();
        if (middle != null) middle.removeExpired(System.currentTimeMillis());
    }

    public boolean exists(String id) {
        return id != null && ids.contains(id);
    }

    public void insert(FrequencyInfo info) {
        if (info == null) return;
        ids.add(info.getId());
        FrequencyDaoMiddle middle = FrequencyDaoMiddle.Companion.getInstance();
        if (middle != null) middle.add(info);
    }

    /** Counts one more impression of a campaign. */
    public void updateImpression(String id) {
        FrequencyDaoMiddle middle = FrequencyDaoMiddle.Companion.getInstance();
        if (id != null && middle != null) middle.incrementCount(id);
    }

    /** Deletes a shown campaign: its frequency id and its stored rows. */
    public void deleteById(String id) {
        if (id == null) return;
        ids.remove(id);
        DatabaseManager manager = DatabaseManager.getInstance(null);
        if (manager != null) manager.getWritableDatabase().delete(DatabaseManager.T_CAMPAIGN, "id = ?", new String[]{id});
    }
}
