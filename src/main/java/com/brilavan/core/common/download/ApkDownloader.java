/*
 * Downloads a file over HTTP on TaskManager's pool into a "download" folder under the activity's
 * files dir, and posts DownMsg reports through HandlerUtil. download() hands out an id and marks
 * the URL running, and callers then register a listener for that id with addListener. fetch
 * streams the body while the URL stays marked. Each report looks up the id's listener only when
 * its posted runnable runs. clearCurrentTask unmarks the URL, which stops the copy loop and mutes
 * every report except failure. When fetch ends, it posts removal of both the listener and the
 * mark.
 */
package com.brilavan.core.common.download;

import android.app.Activity;
import android.net.Uri;

import com.brilavan.core.common.task.TaskManager;
import com.brilavan.core.common.utils.ApkUtil;
import com.brilavan.core.common.utils.HandlerUtil;
import com.brilavan.core.common.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** Downloads an APK into the app's files and reports the progress to the listeners of its id. */
public class ApkDownloader {
    public interface DownMsgInterface {
        void downMsgListener(DownMsg msg);
    }

    public static class Builder {
        final String url;
        boolean autoInstall;
        boolean notify;
        int clickType;
        int notifyType;
        String title;
        String desc;

        public Builder(String url) { this.url = url; }
        public Builder setAutoInstall(boolean autoInstall) { this.autoInstall = autoInstall; return this; }
        public Builder setNotify(boolean notify) { this.notify = notify; return this; }
        public Builder setClickType(int clickType) { this.clickType = clickType; return this; }
        public Builder setNotifyType(int notifyType) { this.notifyType = notifyType; return this; }
        public Builder setTitle(String title) { this.title = title; return this; }
        public Builder setDesc(String desc) { this.desc = desc; return this; }
    }

    private static ApkDownloader sInstance;
    /**
     * Static, so ids keep rising across instances made for different activities; the first id
     * handed out is 1.
     */
    private static final AtomicLong sIds = new AtomicLong();
    private final Activity activity;
    private final Map<Long, DownMsgInterface> listeners = new HashMap<>();
    /**
     * Keyed by URL, not by id: two downloads of one URL share a mark, so clearing or finishing
     * either one ends the other's loop and mutes its reports.
     */
    private final Map<String, Boolean> running = new HashMap<>();
    private final OkHttpClient client = new OkHttpClient();

    private ApkDownloader(Activity activity) { this.activity = activity; }

    public static synchronized ApkDownloader getInstance(Activity activity) {
        // A different activity gets a fresh instance; listeners and marks held by the old one stay
        // with it and with its running downloads.
        if (sInstance == null || sInstance.activity != activity) sInstance = new ApkDownloader(activity);
        return sInstance;
    }

    public synchronized void addListener(long id, DownMsgInterface listener) {
        listeners.put(id, listener);
    }

    /** Stops following the download of url; a running one ends without reports. */
    public synchronized void clearCurrentTask(String url) {
        running.remove(url);
    }

    public long download(Builder builder) {
        long id = sIds.incrementAndGet();
        synchronized (this) { running.put(builder.url, true); }
        TaskManager.getInstance().runProxy(() -> fetch(id, builder));
        return id;
    }

    private void fetch(long id, Builder b) {
        String name = Uri.parse(b.url).getLastPathSegment();
        if (name != null) name = new File(name).getName();
        // Example: a URL ending in "/a/app.apk" saves as download/app.apk, while a URL with no
        // path, or with a last segment of "." or "..", saves as "<id>.apk", such as "7.apk" for id
        // 7.
        File file = new File(new File(activity.getFilesDir(), "download"), name == null || name.isEmpty() || name.equals("..") || name.equals(".") ? id + ".apk" : name);
        report(id, b.url, new DownMsg(0, 0, null));
        try (Response response = client.newCall(new Request.Builder().url(b.url).build()).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) throw new java.io.IOException("HTTP " + response.code());
            file.getParentFile().mkdirs();
            // contentLength is -1 when the size is unknown; then no progress reports are sent,
            // only the start and end ones.
            long total = body.contentLength(), done = 0;
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                int n;
                // The mark is checked after each read, so a chunk read after cancellation is
                // dropped without being written.
                while ((n = in.read(buf)) > 0 && isRunning(b.url)) {
                    out.write(buf, 0, n);
                    done += n;
                    // done * 100 is computed as a long: 4096 of 10000 bytes gives 40.
                    if (total > 0) report(id, b.url, new DownMsg(1, (int) (done * 100 / total), null));
                }
            }
            // Also posted after a cancelled loop; report then drops it because the URL is no
            // longer marked, and the install below is skipped for the same reason.
            report(id, b.url, new DownMsg(2, 100, file.getAbsolutePath()));
            if (b.autoInstall && isRunning(b.url)) HandlerUtil.post(() -> ApkUtil.installApk(activity, file));
        } catch (Exception e) {
            LogUtil.e("ApkDownloader", "download failed: " + e);
            report(id, b.url, new DownMsg(3, 0, null));
        }
        HandlerUtil.post(() -> {
            synchronized (this) {
                listeners.remove(id);
                running.remove(b.url);
            }
        });
    }

    private synchronized boolean isRunning(String url) {
        return running.containsKey(url);
    }

    private void report(long id, String url, DownMsg msg) {
        HandlerUtil.post(() -> {
            DownMsgInterface l;
            // Failures (state 3) reach the listener even after clearCurrentTask; other states get
            // through only while the URL is still marked.
            synchronized (this) { l = running.containsKey(url) || msg.getState() == 3 ? listeners.get(id) : null; }
            if (l != null) l.downMsgListener(msg);
        });
    }
}
