package com.brilavan.core.common.net;

/** A plain synchronous HTTP client over HttpClientManager. */
public class HttpClient {
    public interface HttpCallback {
        void onRequestFinish(HttpResponse httpResponse);
    }

    public HttpResponse get(String url) {
        return HttpClientManager.getInstance().getDataByUrlsync(url);
    }
}
