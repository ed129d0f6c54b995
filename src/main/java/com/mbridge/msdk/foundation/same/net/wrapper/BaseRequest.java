/*
 * Sends the SDK's HTTP requests on a pool thread and hands the outcome to a BaseNetRequest handler
 * on the main thread. get lets a subclass add parameters through addExtraParams, stamps the
 * handler's start time, then queues run. run builds the URL or the POST body, reads the answer and
 * its headers, and turns the text into a JSONObject or a String, depending on the type the handler
 * declares. A status of 400 or more, and any exception, goes to onError instead of onSuccess.
 */
package com.mbridge.msdk.foundation.same.net.wrapper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mbridge.msdk.foundation.same.net.BaseNetRequest;
import com.mbridge.msdk.foundation.same.net.NetResponse;
import com.mbridge.msdk.foundation.same.net.exception.NetException;
import com.mbridge.msdk.foundation.same.net.toolbox.ResponseBody;
import com.mbridge.msdk.foundation.same.net.utils.DomainHostConfig;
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

/** An HTTP request of the SDK (POST for method 1, else GET): the subclass adds its parameters, the answer goes
 * to the handler on the main thread. */
public class BaseRequest {
    protected Context mContext;
    /**
     * Bound to the main looper, so both onSuccess and onError run on the UI thread whichever pool
     * thread did the request.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public BaseRequest(Context context) {
        this.mContext = context;
    }

    /** Adds the request's own parameters; the base adds none. */
    public void addExtraParams(String url, RequestParams params) {
    }

    public void get(int method, String url, RequestParams params, BaseNetRequest<?> callback, String tag, long timeoutMs) {
        // A null params becomes an empty RequestParams, so addExtraParams and encodeParams always
        // have an object to work on.
        RequestParams p = params == null ? new RequestParams() : params;
        addExtraParams(url, p);
        // The start time is taken before the task is queued, so any wait in the pool counts toward
        // the request time.
        if (callback != null) callback.onPreExecute();
        // The long timeout is narrowed to int by the cast before it reaches the connection.
        ThreadPools.getCachedPool().execute(() -> run(method, url, p, callback, (int) timeoutMs));
    }

    /** An ad request: to the header-bidding URL when a bid token is given (V5), else to the API URL (V3). */
    public void choiceV3OrV5BySetting(int method, RequestParams params, BaseNetRequest<?> callback, String token, long timeoutMs) {
        DomainHostConfig hosts = DomainHostConfig.Companion.getInstance();
        // An empty token counts as no token, so both "" and null go to the API URL.
        boolean v5 = token != null && !token.isEmpty();
        // setToken runs even for a null token, which replaces any token stored earlier on the same
        // handler.
        if (callback != null) callback.setToken(token);
        get(method, v5 ? hosts.getHbUrl() : hosts.getApiUrl(), params, callback, null, timeoutMs);
    }

    /** Whether the handler takes a JSONObject answer (its BaseNetRequest type argument). */
    private static boolean wantsJson(Object callback) {
        // A JsonResponseHandler counts as wanting JSON without any look at its types.
        if (callback instanceof JsonResponseHandler) return true;
        // Walks up the class chain to the first superclass declared as BaseNetRequest<X>. For
        // class B extends A and class A extends BaseNetRequest<JSONObject>, B's own superclass
        // type is plain A, so the next step finds JSONObject and returns true. A type-variable
        // argument, as in G<T> extends BaseNetRequest<T>, gives false, and the answer stays a
        // String.
        for (Class<?> c = callback == null ? null : callback.getClass(); c != null; c = c.getSuperclass()) {
            java.lang.reflect.Type t = c.getGenericSuperclass();
            if (t instanceof java.lang.reflect.ParameterizedType
                    && ((java.lang.reflect.ParameterizedType) t).getRawType() == BaseNetRequest.class) {
                return ((java.lang.reflect.ParameterizedType) t).getActualTypeArguments()[0] == JSONObject.class;
            }
        }
        return false;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void run(int method, String url, RequestParams params, BaseNetRequest callback, int timeoutMs) {
        try {
            if (url == null || url.isEmpty()) throw new IllegalArgumentException("no url");
            String query = params.encodeParams();
            String full = query.isEmpty() || method == 1 ? url : url + (url.contains("?") ? "&" : "?") + query;
            HttpURLConnection conn = (HttpURLConnection) new URL(full).openConnection();
            int code;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            List<TrackingRequest> headers = new ArrayList<>();
            try {
                // One value bounds both the connect and each read; 0 means no limit for
                // HttpURLConnection.
                conn.setConnectTimeout(timeoutMs);
                conn.setReadTimeout(timeoutMs);
                if (method == 1) {
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    // The body has to be written before getResponseCode, because that call sends
                    // the request.
                    conn.getOutputStream().write(query.getBytes(StandardCharsets.UTF_8));
                }
                code = conn.getResponseCode();
                // getInputStream throws for codes of 400 and above, so those read the error stream
                // instead. That stream can be null, which leaves the body empty.
                try (InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream()) {
                    if (in != null) {
                        byte[] buf = new byte[4096];
                        int n;
                        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
                    }
                }
                // The header map holds the status line under a null key, which is skipped here.
                // Only the first value of each header is kept.
                for (Map.Entry<String, List<String>> e : conn.getHeaderFields().entrySet()) {
                    if (e.getKey() != null && !e.getValue().isEmpty()) headers.add(new TrackingRequest(e.getKey(), e.getValue().get(0)));
                }
            } finally {
                // Disconnects in finally, so the connection is released even when reading fails;
                // the exception then goes to the catch below.
                conn.disconnect();
            }
            byte[] data = out.toByteArray();
            ResponseBody body = new ResponseBody(code, data, headers);
            // The error keeps the full body, so an onError handler can still read the server's
            // answer and its status.
            if (code >= 400) {
                deliverError(callback, new NetException(code, body, "HTTP " + code));
                return;
            }
            String text = new String(data, StandardCharsets.UTF_8);
            // An empty body gives an empty JSONObject. Text that is not a JSON object throws, and
            // that turns into error 2 below.
            Object result = wantsJson(callback) ? (text.isEmpty() ? new JSONObject() : new JSONObject(text)) : text;
            // With no handler, the answer is still read in full and then dropped.
            if (callback != null) mainHandler.post(() -> callback.onSuccess(NetResponse.success(result, body)));
        } catch (Exception e) {
            // A missing URL, an I/O failure or bad JSON all become error code 2 with no
            // ResponseBody, and the exception's message, which may be null, as the detail.
            deliverError(callback, new NetException(2, null, e.getMessage()));
        }
    }

    private void deliverError(BaseNetRequest<?> callback, NetException error) {
        // A null handler means the error is dropped.
        if (callback != null) mainHandler.post(() -> callback.onError(error));
    }
}
