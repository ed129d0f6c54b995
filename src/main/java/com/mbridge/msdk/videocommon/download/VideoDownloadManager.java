package com.mbridge.msdk.videocommon.download;

import android.content.Context;
import android.text.TextUtils;

import com.mbridge.msdk.foundation.entity.CampaignEx;
import com.mbridge.msdk.foundation.tools.SameMD5;
import com.mbridge.msdk.videocommon.listener.VideoCacheListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Caches the videos of a unit's campaigns: createUnitCache names them, load downloads them (one
 * DownloadTask each) and tells the unit's listener; isReady says whether all are on disk.
 */
public class VideoDownloadManager {
    private static final VideoDownloadManager INSTANCE = new VideoDownloadManager();

    private final Map<String, List<DownloadTask>> tasks = new ConcurrentHashMap<>();
    private final Map<String, VideoCacheListener> listeners = new ConcurrentHashMap<>();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private volatile boolean downloadsEnabled = true;

    public static VideoDownloadManager getInstance() {
        return INSTANCE;
    }

    public void setDownloadsEnabled(boolean enabled) {
        this.downloadsEnabled = enabled;
    }

    public void createUnitCache(Context context, String unitId, List<CampaignEx> campaigns, int adType,
                                VideoCacheListener listener) {
        if (context == null || TextUtils.isEmpty(unitId) || campaigns == null) {
            return;
        }
        File dir = new File(context.getCacheDir(), "mbridge_video");
        dir.mkdirs();
        List<DownloadTask> list = new ArrayList<>();
        for (CampaignEx campaign : campaigns) {
            String url = campaign == null ? null : campaign.getVideoUrlEncode();
            if (!TextUtils.isEmpty(url)) {
                list.add(new DownloadTask(campaign, new File(dir, SameMD5.getMD5(url)).getPath()));
            }
        }
        tasks.put(key(adType, unitId), list);
        tasks.put(unitId, list);
        downloadsEnabled = true; // a player's stop or error turned them off until the next load
        if (listener != null) {
            listeners.put(unitId, listener);
        }
    }

    /** Whether every video of the unit is on disk. */
    public boolean isReady(int adType, String unitId, boolean isBid) {
        List<DownloadTask> list = tasks.get(key(adType, unitId));
        if (list == null || list.isEmpty()) {
            return false;
        }
        for (DownloadTask task : list) {
            if (!new File(task.getFilePath()).exists()) {
                return false;
            }
        }
        return true;
    }

    /** Downloads the unit's videos in the background, then tells its listener. */
    public void load(String unitId) {
        List<DownloadTask> list = unitId == null ? null : tasks.get(unitId);
        if (list == null || !downloadsEnabled) {
            return;
        }
        executor.execute(() -> {
            String error = null;
            for (DownloadTask task : list) {
                if (!new File(task.getFilePath()).exists()) {
                    task.run();
                    if (!task.isDone()) {
                        error = task.getError();
                    }
                }
            }
            VideoCacheListener listener = listeners.get(unitId);
            if (listener != null) {
                if (error == null) {
                    listener.onCacheSuccess(unitId);
                } else {
                    listener.onCacheFailed(unitId, error);
                }
            }
        });
    }

    private static String key(int adType, String unitId) {
        return adType + "_" + unitId;
    }

    /** The unit's download task of this campaign's video (null when there is none); the video's listeners stop it and delete its file. */
    public DownloadTask getTask(String unitId, CampaignEx campaign) {
        List<DownloadTask> list = unitId == null ? null : tasks.get(unitId);
        if (list != null) {
            for (DownloadTask task : list) {
                if (task.getCampaign() == campaign) return task;
            }
        }
        return null;
    }
}
