/*
 * Wraps H5DownLoadManager.downloadH5Res in the SDK's own DownloadCallback. The manager's listener
 * results are forwarded as they arrive, and a null callback turns the call into a fire-and-forget
 * download.
 */
package com.mbridge.msdk.foundation.tools;

import com.mbridge.msdk.foundation.download.DownloadError;
import com.mbridge.msdk.foundation.download.download.H5DownLoadManager;
import com.mbridge.msdk.foundation.entity.CampaignEx;

/** Downloads a campaign's resource (a template zip) through the H5 download manager. */
public final class DownloadUtils {
    private DownloadUtils() {
    }

    public interface DownloadCallback {
        void onSuccess(String url, String localPath, String resultPath, String extra, boolean fromCache);

        void onFailed(String url, DownloadError error);
    }

    /**
     * The download starts with a null first argument to downloadH5Res. On success the single path
     * is passed as both localPath and resultPath, and directory comes back as extra. On failure
     * the message string is wrapped in an Exception inside a DownloadError.
     */
    public static void download(int type, String directory, String url, DownloadCallback callback, CampaignEx campaign) {
        H5DownLoadManager.getInstance().downloadH5Res(null, url, new H5DownLoadManager.ZipDownloadListener() {
            @Override
            public void onSuccess(String u, String path, boolean fromCache) {
                if (callback != null) callback.onSuccess(u, path, path, directory, fromCache);
            }

            @Override
            public void onFailed(String u, String message) {
                if (callback != null) callback.onFailed(u, new DownloadError(new Exception(message)));
            }
        });
    }
}
