/*
 * Abstract contract for a statistics agent. TJManager builds a fixed list of these agents and, for
 * each of its matching calls, invokes the same-named method on every agent in list order, passing
 * the arguments on unchanged or converted to string maps. Implementations must accept these calls
 * in whatever order the app and activity lifecycle produce them.
 */
package com.brilavan.tj;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;

/** 统计代理基类：TJManager 把应用、页面生命周期与统计调用逐一交给每个代理 */
public abstract class BaseTJAgent {
    /**
     * TJManager.init calls this for each agent and discards the returned boolean.
     */
    public abstract boolean init(Context context);

    /**
     * Called from TJManager.applicationAttachBaseContext after DN statistics has received the
     * application.
     */
    public abstract void applicationAttachBaseContext(Application application);

    /**
     * Called from TJManager.applicationOnCreate before the application agents start and before the
     * activity lifecycle relay is registered.
     */
    public abstract void applicationOnCreate(Application application);

    /**
     * This and the other activity callbacks are reached through TJManager's activity methods,
     * which its lifecycle relay calls for each activity.
     */
    public abstract void onCreate(Activity activity);

    public abstract void onResume(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void onDestroy(Activity activity);

    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    public abstract void setDebugMode(boolean debug);

    public abstract void event(Context context, String eventId);

    public abstract void event(Context context, String eventId, String label);

    /**
     * TJManager passes values already converted with String.valueOf; null values stay null.
     */
    public abstract void event(Context context, String eventId, HashMap<String, String> params);

    public abstract void eventValue(Context context, String eventId, HashMap<String, String> params, int eventValue);

    public abstract void startLevel(String level);

    public abstract void finishLevel(String level, String result);

    public abstract void failLevel(String level, String reason);

    public abstract void setPlayerLevel(int level);

    /**
     * TJManager forwards both pay overloads unchanged to the statistics agents and to the tracking
     * agents.
     */
    public abstract void pay(double cash, double source, int coin);

    public abstract void pay(double cash, String item, int amount, double price, int source);

    public abstract void buy(String item, int amount, double price);

    public abstract void use(String item, int amount, double price);

    public abstract void bonus(String item, int amount, double price, int source);

    public abstract void bonus(double coinAmount, int bonusCoin);

    public abstract void profileSignIn(String accountId);

    public abstract void profileSignIn(String accountId, String accountType);

    public abstract void profileSignOff();

    public abstract void setOpenGLContext(GL10 gl);
}
