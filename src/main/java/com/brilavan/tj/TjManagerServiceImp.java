/*
 * Implements TjManagerService by delegating every call to the object returned by
 * TJManager.getInstance(), so callers of the service interface reach TJManager without referring
 * to it directly. Each method fetches the instance again and passes its arguments unchanged.
 */
package com.brilavan.tj;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.brilavan.core.common.router.listener.DNAnalyticsInitCallBack;
import com.brilavan.core.common.router.service.TjManagerService;

import java.util.HashMap;

public class TjManagerServiceImp implements TjManagerService {
    @Override
    public void initManager() {
        // Obtaining the instance is the whole of this step, so any setup happens as a side effect
        // of getInstance().
        TJManager.getInstance();
    }

    @Override
    public void setDNAnalyticsInitCallBack(DNAnalyticsInitCallBack dnAnalyticsInitCallBack) {
        TJManager.getInstance().setDNAnalyticsInitCallBack(dnAnalyticsInitCallBack);
    }

    @Override
    public void init(Context context) {
        // This differs from initManager() because it passes a Context to TJManager.init, while
        // initManager only obtains the instance.
        TJManager.getInstance().init(context);
    }

    @Override
    public void crashUpload(String s, HashMap<String, Object> map) {
        TJManager.getInstance().crashUpload(s, map);
    }

    @Override
    public void realTimeUpload(String s, HashMap<String, Object> map) {
        TJManager.getInstance().realTimeUpload(s, map);
    }

    @Override
    public void event(Context context, String eventName, HashMap<String, String> props) {
        TJManager.getInstance().event(context, eventName, props);
    }

    @Override
    public void activityOnCreate(Activity activity) {
        TJManager.getInstance().activityOnCreate(activity);
    }

    @Override
    public void activityOnResume(Activity activity) {
        TJManager.getInstance().activityOnResume(activity);
    }

    @Override
    public void activityOnPause(Activity activity) {
        TJManager.getInstance().activityOnPause(activity);
    }

    @Override
    public void activityOnDestory(Activity activity) {
        // The interface's activityOnDestory spelling maps to TJManager's activityOnDestroy.
        TJManager.getInstance().activityOnDestroy(activity);
    }

    @Override
    public void applicationAttachBaseContext(Application application, Context base) {
        // The application-level hooks forward the Application and base Context for TJManager to
        // use at attach time and create time.
        TJManager.getInstance().applicationAttachBaseContext(application, base);
    }

    @Override
    public void applicationOnCreate(Application application) {
        TJManager.getInstance().applicationOnCreate(application);
    }
}
