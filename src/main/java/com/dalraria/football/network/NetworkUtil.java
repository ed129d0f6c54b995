/*
 * Fetches a URL with a blocking GET on a new thread and decodes the response body as UTF-8. The
 * body goes to the given Handler as a Message whose what is the caller's code and whose obj is the
 * body. The message is sent whether or not the request succeeded, so any failure arrives as a null
 * obj.
 */
package com.dalraria.football.network;

import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Sends a GET on a background thread and hands the body to the handler as message 'what'. */
public class NetworkUtil {
    public static void sendWxAPI(final Handler handler, final String url, final int what) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String body = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    try {
                        // Ten-second limits on connecting and on each read stop a stalled server
                        // from holding this thread indefinitely.
                        connection.setConnectTimeout(10000);
                        connection.setReadTimeout(10000);
                        // An HTTP error status makes getInputStream throw, so such replies also
                        // reach the handler with a null body.
                        InputStream in = connection.getInputStream();
                        try {
                            ByteArrayOutputStream out = new ByteArrayOutputStream();
                            byte[] buffer = new byte[4096];
                            int n;
                            while ((n = in.read(buffer)) > 0) {
                                out.write(buffer, 0, n);
                            }
                            body = out.toString("UTF-8");
                        } finally {
                            in.close();
                        }
                    } finally {
                        connection.disconnect();
                    }
                } catch (Exception e) {
                    android.util.Log.e("NetworkUtil", "request failed: " + e);
                }
                // Runs after both success and failure, so the handler must accept a null obj.
                handler.sendMessage(Message.obtain(handler, what, body));
            }
        }).start();
    }
}
