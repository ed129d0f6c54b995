/*
 * ManagerService.init() loads this service from com.brilavan.tj.TjManagerServiceImp into
 * TjManagerServiceImp, and the field stays null when that class is missing or fails to build. Its
 * methods mirror the application and activity lifecycle plus event and upload calls, so callers
 * forward each callback after a null check.
 */
package com.brilavan.core.common.router.service;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.brilavan.core.common.router.listener.DNAnalyticsInitCallBack;

import java.util.HashMap;

/** The statistics module (com.brilavan.tj). */
public interface TjManagerService {
    void initManager();

    void setDNAnalyticsInitCallBack(DNAnalyticsInitCallBack callBack);

    void init(Context context);

    void crashUpload(String type, HashMap<String, Object> map);

    void realTimeUpload(String type, HashMap<String, Object> map);

    void event(Context context, String eventName, HashMap<String, String> props);

    void activityOnCreate(Activity activity);

    void activityOnResume(Activity activity);

    void activityOnPause(Activity activity);

    void activityOnDestory(Activity activity);

    void applicationAttachBaseContext(Application application, Context base);

    void applicationOnCreate(Application application);
}
