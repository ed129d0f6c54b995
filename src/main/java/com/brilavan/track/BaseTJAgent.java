/*
 * Abstract contract for attribution and tracking agents. TJManager keeps a fixed list of them and
 * calls init, the activity lifecycle methods, the event overloads and both positional pay
 * overloads, passing arguments unchanged except for string-converted event maps.
 */
package com.brilavan.track;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/** 归因/投放代理基类（Adjust、Facebook）：比统计代理多一个按参数表上报的支付 */
public abstract class BaseTJAgent {
    /**
     * TJManager.init calls this for each agent and discards the returned boolean.
     */
    public abstract boolean init(Context context);

    public abstract void onCreate(Activity activity);

    public abstract void onResume(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void onDestroy(Activity activity);

    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    public abstract void event(Context context, String eventName);

    public abstract void event(Context context, String eventName, String value);

    /**
     * TJManager passes a map already converted with String.valueOf, or null.
     */
    public abstract void event(Context context, String eventName, HashMap<String, String> params);

    public abstract void pay(Map<String, Object> params);

    public abstract void pay(double cash, double source, int coin);

    public abstract void pay(double cash, String item, int amount, double price, int source);
}
