/*
 * Singleton that fans each analytics call out to several receivers: the DN statistics logic, a
 * fixed list of statistics agents, a fixed list of attribution/tracking agents and, for events,
 * the key-behaviour and appointed-event recorders in watchEvent. Most entry points call
 * DNLogicManager first, then the statistics agents, then the tracking agents. Which receivers a
 * call reaches differs by method, as noted on each one. applicationOnCreate registers a lifecycle
 * relay, so later activity create, resume, pause and destroy callbacks come back into the
 * activityOn methods.
 */
package com.brilavan.tj;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.brilavan.core.common.router.listener.DNAnalyticsInitCallBack;
import com.brilavan.tj.crash.CrashAgent;
import com.brilavan.tj.dnstatistics.business.DNLogicManager;
import com.brilavan.tj.facebook.FacebookAgent;
import com.brilavan.track.AppoinEventManager;
import com.brilavan.track.BaseTJApplicationAgent;
import com.brilavan.track.agents.AdjustAgent;
import com.brilavan.track.agents.AdjustAppAgent;
import com.brilavan.track.agents.tj.TJAdjustAgent;
import com.brilavan.track.keybehaviors.ActiveAndKeyBehaviorsManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 统计管理（单例）：把应用与页面生命周期、事件、支付等统计调用交给 DN 统计（DNLogicManager）、
 * 各统计代理（崩溃、Facebook、Adjust）、归因代理、关键行为判断与指定事件记录。
 */
public class TJManager {
    /**
     * Event names passed to DNLogicManager.onPageEvent by onPageStart and onPageEnd.
     */
    private static final String PAGE_START = "onPageStart";
    private static final String PAGE_END = "onPageEnd";

    /**
     * volatile so the double-checked locking in getInstance never hands another thread a reference
     * to a partly constructed object.
     */
    private static volatile TJManager instance;

    /**
     * Created eagerly with the singleton. Arrays.asList gives a fixed-size list, so adding or
     * removing an agent means changing this expression.
     */
    private final List<BaseTJAgent> agents =
            Arrays.asList(new CrashAgent(), new FacebookAgent(), new TJAdjustAgent());
    /**
     * Written with its full package name because a second class named BaseTJAgent exists in
     * com.brilavan.tj. These agents receive lifecycle, event and pay calls but not level, bonus,
     * buy, use or profile calls.
     */
    private final List<com.brilavan.track.BaseTJAgent> trackAgents =
            Arrays.<com.brilavan.track.BaseTJAgent>asList(new AdjustAgent(),
                    new com.brilavan.track.facebook.FacebookAgent());
    /**
     * Started only by applicationOnCreate through init(Application).
     */
    private final List<BaseTJApplicationAgent> applicationAgents =
            Arrays.<BaseTJApplicationAgent>asList(new AdjustAppAgent());

    private TJManager() {
    }

    /**
     * The first null check skips locking once the instance exists, and the second check inside the
     * lock stops two threads that both saw null from creating two instances.
     */
    public static TJManager getInstance() {
        if (instance == null) {
            synchronized (TJManager.class) {
                if (instance == null) {
                    instance = new TJManager();
                }
            }
        }
        return instance;
    }

    public void setDNAnalyticsInitCallBack(DNAnalyticsInitCallBack callBack) {
        DNLogicManager.getInstance().setDNAnalyticsInitCallBack(callBack);
    }

    /**
     * DN statistics receives the application before any statistics agent does.
     */
    public void applicationAttachBaseContext(Application application, Context base) {
        DNLogicManager.getInstance().applicationAttachBaseContext(application);
        for (BaseTJAgent agent : agents) {
            agent.applicationAttachBaseContext(application);
        }
    }

    /** 启动各代理，并让页面生命周期经由本类到达统计 */
    public void applicationOnCreate(Application application) {
        // Agents start before the application agents. The relay is registered last, so it only
        // sees activities created after this call.
        for (BaseTJAgent agent : agents) {
            agent.applicationOnCreate(application);
        }
        for (BaseTJApplicationAgent agent : applicationAgents) {
            agent.init(application);
        }
        application.registerActivityLifecycleCallbacks(new LifecycleRelay());
    }

    public void init(Context context) {
        for (BaseTJAgent agent : agents) {
            agent.init(context);
        }
        for (com.brilavan.track.BaseTJAgent agent : trackAgents) {
            agent.init(context);
        }
        // Catching Throwable means a failure here still lets initialize and DN init below run.
        try {
            ActiveAndKeyBehaviorsManager.getInstance().addCallBackReportListener(null, null);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // DN statistics is initialised after every agent and the key-behaviour manager.
        ActiveAndKeyBehaviorsManager.getInstance().initialize();
        DNLogicManager.getInstance().init(context);
    }

    public void activityOnCreate(Activity activity) {
        DNLogicManager.getInstance().onCreate(activity);
        for (BaseTJAgent agent : agents) {
            agent.onCreate(activity);
        }
        for (com.brilavan.track.BaseTJAgent agent : trackAgents) {
            agent.onCreate(activity);
        }
    }

    public void activityOnResume(Activity activity) {
        DNLogicManager.getInstance().onResume(activity);
        for (BaseTJAgent agent : agents) {
            agent.onResume(activity);
        }
        for (com.brilavan.track.BaseTJAgent agent : trackAgents) {
            agent.onResume(activity);
        }
    }

    public void activityOnPause(Activity activity) {
        DNLogicManager.getInstance().onPause(activity);
        for (BaseTJAgent agent : agents) {
            agent.onPause(activity);
        }
        for (com.brilavan.track.BaseTJAgent agent : trackAgents) {
            agent.onPause(activity);
        }
    }

    public void activityOnDestroy(Activity activity) {
        // DN statistics is told of a destroy only for activities that are host.ActivityMarker,
        // while every agent hears of all of them.
        if (activity instanceof host.ActivityMarker) {
            DNLogicManager.getInstance().onDestroy();
        }
        for (BaseTJAgent agent : agents) {
            agent.onDestroy(activity);
        }
        for (com.brilavan.track.BaseTJAgent agent : trackAgents) {
            agent.onDestroy(activity);
        }
    }

    public void crashUpload(String eventName, HashMap<String, Object> properties) {
        DNLogicManager.getInstance().crashUpload(eventName, properties);
    }

    public void realTimeUpload(String eventName, HashMap<String, Object> properties) {
        DNLogicManager.getInstance().realTimeUpload(eventName, properties);
    }

    public void event(Context context, String eventId) {
        // A plain event reaches DN statistics and watchEvent with null properties.
        DNLogicManager.getInstance().trackEvents(eventId, null);
        watchEvent(eventId, null);
        for (BaseTJAgent agent : agents) {
            agent.event(context, eventId);
        }
        for (com.brilavan.track.BaseTJAgent agent : trackAgents) {
            agent.event(context, eventId);
        }
    }

    /** 带标签的事件：标签以事件名为键 */
    public void event(Context context, String eventId, String label) {
        // The label is stored under the event name. For example, event(ctx, "level_up", "5") gives
        // {"level_up": "5"}; DN receives a copy, watchEvent a string copy, and the agents the raw
        // label.
        HashMap<String, Object> properties = new HashMap<>();
        properties.put(eventId, label);
        DNLogicManager.getInstance().trackEvents(eventId, new HashMap<>(properties));
        watchEvent(eventId, toStrings(properties));
        for (BaseTJAgent agent : agents) {
            agent.event(context, eventId, label);
        }
        for (com.brilavan.track.BaseTJAgent agent : trackAgents) {
            agent.event(context, eventId, label);
        }
    }

    /**
     * The params are converted to strings once and shared by watchEvent and both agent lists,
     * while DN receives a copy holding the original objects. For example, a value 3 reaches the
     * agents as "3". Null params stay null everywhere.
     */
    public void event(Context context, String eventId, Map<String, ?> params) {
        HashMap<String, String> strings = toStrings(params);
        DNLogicManager.getInstance().trackEvents(eventId, params == null ? null : new HashMap<String, Object>(params));
        watchEvent(eventId, strings);
        for (BaseTJAgent agent : agents) {
            agent.event(context, eventId, strings);
        }
        for (com.brilavan.track.BaseTJAgent agent : trackAgents) {
            agent.event(context, eventId, strings);
        }
    }

    /**
     * Reaches DN, watchEvent and the statistics agents only, not the tracking agents. The params
     * go to the agents without conversion or copying.
     */
    public void eventValue(Context context, String eventId, HashMap<String, String> params, int value) {
        DNLogicManager.getInstance().trackEvents(eventId, params == null ? null : new HashMap<String, Object>(params));
        watchEvent(eventId, params);
        for (BaseTJAgent agent : agents) {
            agent.eventValue(context, eventId, params, value);
        }
    }

    /**
     * Pay calls skip DN statistics and watchEvent and reach both agent lists.
     */
    public void pay(double cash, double source, int coin) {
        for (BaseTJAgent agent : agents) {
            agent.pay(cash, source, coin);
        }
        for (com.brilavan.track.BaseTJAgent agent : trackAgents) {
            agent.pay(cash, source, coin);
        }
    }

    public void pay(double cash, String item, int amount, double price, int source) {
        for (BaseTJAgent agent : agents) {
            agent.pay(cash, item, amount, price, source);
        }
        for (com.brilavan.track.BaseTJAgent agent : trackAgents) {
            agent.pay(cash, item, amount, price, source);
        }
    }

    /**
     * This and the other bonus, buy, use and level methods below reach only the statistics agents.
     */
    public void bonus(double coinAmount, int bonusCoin) {
        for (BaseTJAgent agent : agents) {
            agent.bonus(coinAmount, bonusCoin);
        }
    }

    public void bonus(String item, int amount, double price, int source) {
        for (BaseTJAgent agent : agents) {
            agent.bonus(item, amount, price, source);
        }
    }

    public void buy(String item, int amount, double price) {
        for (BaseTJAgent agent : agents) {
            agent.buy(item, amount, price);
        }
    }

    public void use(String item, int amount, double price) {
        for (BaseTJAgent agent : agents) {
            agent.use(item, amount, price);
        }
    }

    public void startLevel(String level) {
        for (BaseTJAgent agent : agents) {
            agent.startLevel(level);
        }
    }

    public void finishLevel(String level, String result) {
        for (BaseTJAgent agent : agents) {
            agent.finishLevel(level, result);
        }
    }

    public void failLevel(String level, String reason) {
        for (BaseTJAgent agent : agents) {
            agent.failLevel(level, reason);
        }
    }

    /**
     * Page events go only to DN statistics.
     */
    public void onPageStart(String page) {
        DNLogicManager.getInstance().onPageEvent(PAGE_START, page);
    }

    public void onPageEnd(String page) {
        DNLogicManager.getInstance().onPageEvent(PAGE_END, page);
    }

    /**
     * provider is passed as the accountType of the two-argument profileSignIn.
     */
    public void profileSignIn(String accountId, String provider) {
        for (BaseTJAgent agent : agents) {
            agent.profileSignIn(accountId, provider);
        }
    }

    public void profileSignOff() {
        for (BaseTJAgent agent : agents) {
            agent.profileSignOff();
        }
    }

    /**
     * The map is handed on as it is, with no copy, and its values are treated as Object.
     */
    @SuppressWarnings("unchecked")
    public void trackCommonParameter(Map<String, ?> params) {
        DNLogicManager.getInstance().trackCommonFields((Map<String, Object>) params);
    }

    public void trackCustomParameter(String json) {
        DNLogicManager.getInstance().trackCustomParameter(json);
    }

    public void setAccountId(String accountId) {
        DNLogicManager.getInstance().setAccountId(accountId);
    }

    /** 事件交给关键行为判断与指定事件（广告展示次数、监控事件）记录 */
    private static void watchEvent(String eventId, HashMap<String, String> params) {
        ActiveAndKeyBehaviorsManager.getInstance().trackEvent(eventId, params);
        AppoinEventManager.getInstance().adTypeDisPlayCount(eventId, params);
        AppoinEventManager.getInstance().eventTriggerStorage(eventId, params);
    }

    /**
     * Null returns null. Null values stay null and other values go through String.valueOf; for
     * example, 1.5 becomes "1.5". The result is a new map.
     */
    private static HashMap<String, String> toStrings(Map<String, ?> params) {
        if (params == null) {
            return null;
        }
        HashMap<String, String> strings = new HashMap<>();
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            strings.put(entry.getKey(), entry.getValue() == null ? null : String.valueOf(entry.getValue()));
        }
        return strings;
    }

    /** 页面生命周期转交统计 */
    private final class LifecycleRelay implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            activityOnCreate(activity);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            activityOnResume(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            activityOnPause(activity);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            activityOnDestroy(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    }
}
