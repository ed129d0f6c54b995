/*
 * Test double for the statistics service. Tests swap it into ManagerService.TjManagerServiceImp
 * and then read back which events were logged and with which properties. Only event records
 * anything; the other interface methods do nothing.
 */
package com.brilavan.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.brilavan.core.common.router.listener.DNAnalyticsInitCallBack;
import com.brilavan.core.common.router.service.TjManagerService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** A statistics module for tests: keeps the events it is given. */
public class RecordingTj implements TjManagerService {
    /**
     * names and events are parallel lists: index i of each comes from the same event call. A test
     * finds an event's properties by looking up the index of its name, for example with
     * lastIndexOf.
     */
    public final List<String> names = new ArrayList<>();
    public final List<HashMap<String, String>> events = new ArrayList<>();

    /**
     * Synchronized so that calls from worker threads append to both lists as one step and keep
     * them aligned.
     */
    @Override public synchronized void event(Context context, String eventName, HashMap<String, String> props) {
        names.add(eventName);
        events.add(props);
    }
    @Override public void initManager() { }
    @Override public void setDNAnalyticsInitCallBack(DNAnalyticsInitCallBack callBack) { }
    @Override public void init(Context context) { }
    @Override public void crashUpload(String type, HashMap<String, Object> map) { }
    @Override public void realTimeUpload(String type, HashMap<String, Object> map) { }
    @Override public void activityOnCreate(Activity activity) { }
    @Override public void activityOnResume(Activity activity) { }
    @Override public void activityOnPause(Activity activity) { }
    @Override public void activityOnDestory(Activity activity) { }
    @Override public void applicationAttachBaseContext(Application application, Context base) { }
    @Override public void applicationOnCreate(Application application) { }
}
