/*
 * run streams the campaign's video URL into a sibling file with a .part suffix (filePath /c/v is
 * written as /c/v.part). It renames that file onto filePath only after the whole body is read, so
 * filePath is written only by the rename. done becomes true only when the rename succeeds.
 * Otherwise error holds the reason, and the .part file is deleted in finally. setStopped may be
 * called from another thread.
 */
package com.mbridge.msdk.videocommon.download;

import android.text.TextUtils;

import com.mbridge.msdk.foundation.entity.CampaignEx;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Downloads one campaign's video to a file; it can be stopped, and knows when it is done. */
public class DownloadTask implements Runnable {
    private final CampaignEx campaign;
    private final String filePath;
    private volatile boolean stopped;
    private volatile boolean done;
    private String error;

    public DownloadTask(CampaignEx campaign, String filePath) {
        this.campaign = campaign;
        this.filePath = filePath;
    }

    public CampaignEx getCampaign() {
        return campaign;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setStopped(boolean stopped) {
        this.stopped = stopped;
    }

    public boolean isDone() {
        return done;
    }

    public String getError() {
        return error;
    }

    @Override
    public void run() {
        String url = campaign == null ? null : campaign.getVideoUrlEncode();
        if (TextUtils.isEmpty(url)) {
            error = "no video url";
            return;
        }
        File file = new File(filePath);
        File part = new File(filePath + ".part");
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            // Any status other than 200, such as 206 or 404, ends the run with an error like "http
            // 404".
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                error = "http " + conn.getResponseCode();
                return;
            }
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    // The stop flag is seen only after a read returns, so a stop takes effect at
                    // the next buffer of up to 8192 bytes. The partial file is then removed in
                    // finally.
                    if (stopped) {
                        error = "stopped";
                        return;
                    }
                    out.write(buf, 0, n);
                }
            }
            done = part.renameTo(file);
            if (!done) {
                error = "cannot write " + filePath;
            }
        } catch (Exception e) {
            error = e.getMessage();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            if (!done) {
                part.delete();
            }
        }
    }
}
