package com.mbridge.msdk.foundation.same.net.wrapper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mbridge.msdk.foundation.same.net.BaseNetRequest;
import com.mbridge.msdk.foundation.same.net.NetResponse;
import com.mbridge.msdk.foundation.same.net.exception.NetException;
import com.mbridge.msdk.foundation.same.net.toolbox.ResponseBody;
import com.mbridge.msdk.foundation.same.threadpool.ThreadPools;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import com.mbridge.msdk.tracker.network.TrackingRequest;
import java.util.List;
import java.util.Map;

/** An HTTP GET of the SDK: the subclass adds its parameters, the answer goes to the handler on the main thread. */
public class BaseRequest {
    protected Context mContext;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public BaseRequest(Context context) {
        this.mContext = context;
    }

    /** Adds the request's own parameters; the base adds none. */
    public void addExtraParams(String url, RequestParams params) {
    }

    public void get(int method, String url, RequestParams params, BaseNetRequest<?> callback, String tag, long timeoutMs) {
        RequestParams p = params == null ? new RequestParams() : params;
        addExtraParams(url, p);
        ThreadPools.getCachedPool().execute(() -> run(url, p, callback, (int) timeoutMs));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void run(String url, RequestParams params, BaseNetRequest callback, int timeoutMs) {
        try {
            if (url == null || url.isEmpty()) throw new IllegalArgumentException("no url");
            String query = params.encodeParams();
            String full = query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query;
            HttpURLConnection conn = (HttpURLConnection) new URL(full).openConnection();
            conn.setConnectTimeout(timeoutMs);
            conn.setReadTimeout(timeoutMs);
            int code = conn.getResponseCode();
            InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
                in.close();
            }
            List<TrackingRequest> headers = new ArrayList<>();
            for (Map.Entry<String, List<String>> e : conn.getHeaderFields().entrySet()) {
                if (e.getKey() != null && !e.getValue().isEmpty()) headers.add(new TrackingRequest(e.getKey(), e.getValue().get(0)));
            }
            conn.disconnect();
            byte[] data = out.toByteArray();
            ResponseBody body = new ResponseBody(code, data, headers);
            if (code >= 400) {
                deliverError(callback, new NetException(code, body, "HTTP " + code));
                return;
            }
            String text = new String(data, StandardCharsets.UTF_8);
            Object result = callback instanceof JsonResponseHandler ? (text.isEmpty() ? new JSONObject() : new JSONObject(text)) : text;
            if (callback != null) mainHandler.post(() -> callback.onSuccess(NetResponse.success(result, body)));
        } catch (Exception e) {
            deliverError(callback, new NetException(2, null, e.getMessage()));
        }
    }

    private void deliverError(BaseNetRequest<?> callback, NetException error) {
        if (callback != null) mainHandler.post(() -> callback.onError(error));
    }
}
