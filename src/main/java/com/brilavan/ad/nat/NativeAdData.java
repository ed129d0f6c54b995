/*
 * Adds three things to NativeData: the activity the ad was loaded for, the network's raw ad object
 * and a render type, which the adapter sets. destory clears the base fields and drops the raw
 * object. The final activity stays referenced.
 */
package com.brilavan.ad.nat;

import android.app.Activity;

import com.brilavan.ad.common.ADParam;

/** The NativeData a network adapter makes from its loaded ad object. */
public class NativeAdData extends NativeData {
    private final Activity activity;
    private Object data;
    private String renderType;

    public NativeAdData(Activity activity, ADParam adParam) {
        this.activity = activity;
        this.adParam = adParam;
    }

    public Activity getActivity() {
        return activity;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public String getRenderType() {
        return renderType;
    }

    public void setRenderType(String renderType) {
        this.renderType = renderType;
    }

    @Override
    public void destory() {
        super.destory();
        data = null;
    }
}
