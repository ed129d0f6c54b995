/*
 * Installs its own WebViewClient in the constructor and keeps it for the life of the view.
 * setWebViewClient only records a delegate, so each page event reaches the delegate first and then
 * the event listener. A failed flag is cleared when a page starts and set by a load or SSL error,
 * and it decides the progress code sent once the page finishes. destroy marks the view as
 * destroyed before the platform teardown, and isDestoryed reports that mark.
 */
package com.mbridge.msdk.advanced.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mbridge.msdk.mbsignalcommon.windvane.WebViewEventListener;

/**
 * The WebView of an ad template. Its page events go to the WebViewClient set on it and to the event
 * listener: a page that finishes without an error reports progress 1 (loaded), one with an error 3.
 */
public class MBNativeAdvancedWebview extends WebView {
    private WebViewClient delegate;
    private WebViewEventListener listener;
    private boolean destroyed;
    private boolean failed;

    public MBNativeAdvancedWebview(Context context) {
        super(context);
        // JavaScript lets the page reach bridge objects added with addJavascriptInterface.
        getSettings().setJavaScriptEnabled(true);
        // super is called because this class's own setWebViewClient only stores a delegate.
        super.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Reset on each page start so that an error from an earlier page does not mark
                // this one as failed.
                failed = false;
                if (delegate != null) delegate.onPageStarted(view, url, favicon);
                if (listener != null) listener.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (delegate != null) delegate.onPageFinished(view, url);
                if (listener != null) {
                    listener.onPageFinished(view, url);
                    // Progress is sent after onPageFinished: 3 if an error arrived since the page
                    // started, otherwise 1.
                    listener.onPageProgress(view, failed ? 3 : 1);
                }
            }

            @Override
            @SuppressWarnings("deprecation")
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                failed = true;
                if (delegate != null) delegate.onReceivedError(view, errorCode, description, failingUrl);
                if (listener != null) listener.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The delegate is not told of SSL errors; only the listener is.
                failed = true;
                if (listener != null) listener.onReceivedSslError(view, handler, error);
                // After the listener has seen the error, the handler is cancelled, which refuses
                // the certificate for this load.
                if (handler != null) handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // The listener is asked first, with the URL as a string. If it claims the URL, the
                // delegate is not consulted.
                if (listener != null && listener.shouldOverrideUrlLoading(view, request.getUrl().toString())) return true;
                // Without a delegate, unclaimed URLs return false and load in this WebView.
                return delegate != null && delegate.shouldOverrideUrlLoading(view, request);
            }
        });
    }

    /** The client keeps getting the page's events; it does not replace the view's own. */
    @Override
    public void setWebViewClient(WebViewClient client) {
        delegate = client;
    }

    public void setWebViewListener(WebViewEventListener listener) {
        this.listener = listener;
    }

    public boolean isDestoryed() {
        return destroyed;
    }

    @Override
    public void destroy() {
        destroyed = true;
        super.destroy();
    }
}
