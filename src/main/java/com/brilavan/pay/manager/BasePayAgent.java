package com.brilavan.pay.manager;

import android.app.Activity;
import android.content.Context;

import com.brilavan.core.common.utils.LogUtil;

import org.json.JSONException;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * A pay channel: PayManagerImpl inits it, hands it orders (pay) and the activity lifecycle;
 * it tells the result through onPayFinish.
 */
public abstract class BasePayAgent {
    private static final String TAG = "BasePayAgent";
    private boolean inited;
    private FeeInfo feeInfo;

    public abstract int getPayType();

    public abstract int getPayAttribute();

    /** The asset holding this agent's fee table. */
    public abstract String getFeeInfoFileName();

    public abstract boolean init(Context context);

    public abstract void pay(Activity activity, PayParams params);

    public boolean isInited() {
        return inited;
    }

    protected void onInitFinish() {
        inited = true;
    }

    public FeeInfo getFeeInfo() {
        return feeInfo;
    }

    /**
     * Reads the fee table from the assets. Without the file the agent has an empty table;
     * false only when the file is there but can't be read.
     */
    protected boolean initFeeInfo(Context context) {
        String name = getFeeInfoFileName();
        byte[] data;
        try (InputStream in = context.getAssets().open(name)) {
            data = new byte[in.available()];
            int n = in.read(data);
            data = java.util.Arrays.copyOf(data, Math.max(n, 0));
        } catch (IOException e) {
            LogUtil.d(TAG, "no fee table " + name);
            feeInfo = new FeeInfo();
            return true;
        }
        try {
            feeInfo = new FeeInfo(new String(data, StandardCharsets.UTF_8));
            return true;
        } catch (JSONException e) {
            LogUtil.e(TAG, "fee table " + name + " unreadable", e);
            return false;
        }
    }

    protected void onPayFinish(PayParams params) {
        PayManagerImpl.getInstance().onPayFinish(params);
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }
}
