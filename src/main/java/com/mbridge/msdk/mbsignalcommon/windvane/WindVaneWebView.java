package com.mbridge.msdk.mbsignalcommon.windvane;

import android.content.Context;
import android.webkit.WebView;

/** The web view a WindVane page runs in (the BT views keep the one that created them). */
public class WindVaneWebView extends WebView {
    public WindVaneWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
    }

    private String rid;

    /** The request id of the ad this page shows. */
    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    private Object object;

    /** The page's JS object (the template's signal object, e.g. a VideoSignalImpl2). */
    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }
}
