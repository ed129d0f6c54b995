/*
 * Fetches a URL's content into the SDK's HTML directory and reports where the copy lives. fileFor
 * maps each URL to a file named by its MD5, and that file's existence is the cache:
 * getH5ResAddress and downloadH5Res both go through it. On a cache hit the listener is called at
 * once, on the caller's thread, with fromCache true. Otherwise the download runs on the cached
 * thread pool and the listener is called from that pool thread.
 */
package com.mbridge.msdk.foundation.download.download;

import com.mbridge.msdk.foundation.same.directory.DirectoryManager;
import com.mbridge.msdk.foundation.same.directory.DirectoryType;
import com.mbridge.msdk.foundation.same.report.metrics.ReportMetrics;
import com.mbridge.msdk.foundation.same.threadpool.ThreadPools;
import com.mbridge.msdk.foundation.tools.FileUtils2;
import com.mbridge.msdk.foundation.tools.SameMD5;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;

/** Downloads H5 template resources into the SDK's HTML directory and tells where a URL's copy is. */
public class H5DownLoadManager {
    /** The outcome of a download. */
    public interface ZipDownloadListener {
        void onSuccess(String url, String path, boolean fromCache);

        void onFailed(String url, String message);
    }

    private static final H5DownLoadManager INSTANCE = new H5DownLoadManager();

    public static H5DownLoadManager getInstance() {
        return INSTANCE;
    }

    private static File fileFor(String url) {
        String dir = DirectoryManager.Companion.getPath(DirectoryType.HTML);
        // Null when either the directory or url is missing, which getH5ResAddress reports as not
        // downloaded.
        return dir == null || url == null ? null : new File(dir, SameMD5.getMD5(url));
    }

    /** The local copy of url, or null when it was not downloaded. */
    public String getH5ResAddress(String url) {
        File f = fileFor(url);
        return f != null && f.exists() ? f.getAbsolutePath() : null;
    }

    public void downloadH5Res(ReportMetrics metrics, String url, ZipDownloadListener listener) {
        String cached = getH5ResAddress(url);
        if (cached != null) {
            if (listener != null) listener.onSuccess(url, cached, true);
            return;
        }
        ThreadPools.getCachedPool().execute(() -> {
            File f = fileFor(url);
            try {
                // Thrown so that a missing directory reaches onFailed through the catch below.
                if (f == null) throw new IllegalStateException("no directory");
                // The whole body is held in memory before anything is written.
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try (InputStream in = new URL(url).openStream()) {
                    byte[] buf = new byte[4096];
                    int n;
                    while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
                }
                if (!FileUtils2.writeBytes(out.toByteArray(), f)) throw new IllegalStateException("not written");
                if (listener != null) listener.onSuccess(url, f.getAbsolutePath(), false);
            } catch (Exception e) {
                // e.getMessage() can be null, so the message passed on may be null.
                if (listener != null) listener.onFailed(url, e.getMessage());
            }
        });
    }
}
