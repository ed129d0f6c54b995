package com.mbridge.msdk.mbbanner.common.util;

import android.text.TextUtils;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** The campaign ids a user closed, per banner unit; requests send them so they are not served again. */
public class BannerUtils {
    private static final Map<String, Set<String>> closedIds = new ConcurrentHashMap<>();

    public static void addCloseId(String unitId, String campaignId) {
        if (TextUtils.isEmpty(unitId) || TextUtils.isEmpty(campaignId)) return;
        Set<String> ids = closedIds.get(unitId);
        if (ids == null) {
            ids = ConcurrentHashMap.newKeySet();
            closedIds.put(unitId, ids);
        }
        ids.add(campaignId);
    }

    /** The unit's closed campaign ids, comma-separated ("" when none). */
    public static String getCloseIds(String unitId) {
        Set<String> ids = unitId == null ? null : closedIds.get(unitId);
        return ids == null ? "" : TextUtils.join(",", ids);
    }
}
