/*
 * Judges configured key behaviours for one key per instance, with instances shared through a
 * static registry. checkConditions counts matching events per rule, marks a rule as met once it
 * reaches its times threshold, and reports a behaviour when any or-rule is met or when all of its
 * and-rules are met. Each behaviour is reported at most once per instance. Reports go to every
 * registered CallBackReportListener. initialize stores the key, starts a periodic check task and
 * notifies the config listeners.
 */
package com.brilavan.track.keybehaviors.utils;

import com.brilavan.track.keybehaviors.bean.KeyBehaviorsBean.DataBean;
import com.brilavan.track.keybehaviors.bean.KeyBehaviorsBean.DataBean.RulesBean;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 关键行为条件判断（每个平台一个实例）：按事件累计规则次数，规则满足后按 and / or 组合判断关键行为是否达成，
 * 达成即通知上报监听；另有定时任务周期检查。
 */
public class ConditionUtils {
    /** 定时检查间隔 */
    static final long CHECK_PERIOD_MS = 60_000L;

    /**
     * The first instance registered for a key stays; later registrations for that key are ignored.
     */
    public static final HashMap<String, ConditionUtils> instanceMaps = new HashMap<>();

    public static ConditionUtils getConditionUtils(String key) {
        return instanceMaps.get(key);
    }

    public static void registerConditionUtils(String key, ConditionUtils conditionUtils) {
        if (!instanceMaps.containsKey(key)) {
            instanceMaps.put(key, conditionUtils);
        }
    }

    /**
     * Copy-on-write, so listeners can be added while report is iterating over them.
     */
    private final List<CallBackReportListener> reportListeners = new CopyOnWriteArrayList<>();
    private final List<KeyBehaviorCfgListener> cfgListeners = new CopyOnWriteArrayList<>();
    /** 规则已累计的次数 */
    private final Map<RulesBean, Integer> ruleCounts = new HashMap<>();
    /** 已上报的关键行为 */
    private final Set<DataBean> reported = new HashSet<>();
    private String key;
    private Timer timer;

    /**
     * The timer is created on the first call only, with its first run after 60000 ms. A later call
     * updates key and notifies every config listener again.
     */
    public synchronized void initialize(String key) {
        this.key = key;
        if (timer == null) {
            timer = new Timer(true);
            timer.schedule(new ConditionCheckTask(key, this), CHECK_PERIOD_MS, CHECK_PERIOD_MS);
        }
        for (KeyBehaviorCfgListener listener : cfgListeners) {
            listener.onConfig(key);
        }
    }

    public void addCallBackReportListener(CallBackReportListener listener) {
        if (listener != null) {
            reportListeners.add(listener);
        }
    }

    /** 配置监听：已初始化时立即通知 */
    public synchronized void addKeyBehaviorCfgListener(KeyBehaviorCfgListener listener) {
        // A listener added before initialize is notified when initialize runs; one added
        // afterwards is notified here at once.
        cfgListeners.add(listener);
        if (key != null) {
            listener.onConfig(key);
        }
    }

    /**
     * Rules are looked up through the key argument, not the stored key. Counts and reported
     * behaviours persist for the life of the instance.
     */
    public synchronized void checkConditions(String key, String eventName, HashMap<String, String> dataMap) {
        KeyBehaviorsUtils utils = KeyBehaviorsUtils.getKeyBehaviorsUtils(key);
        if (utils == null || eventName == null) {
            return;
        }
        for (DataBean dataBean : utils.dataBeanList) {
            if (dataBean.rules == null || reported.contains(dataBean)) {
                continue;
            }
            boolean hit = false;
            for (RulesBean rule : dataBean.rules) {
                if (!eventName.equals(rule.eventid)) {
                    continue;
                }
                // For example, a rule with times 3 for "ad_show" counts 1 and then 2 without
                // effect, and is met on the third matching event.
                int count = ruleCounts.containsKey(rule) ? ruleCounts.get(rule) + 1 : 1;
                ruleCounts.put(rule, count);
                // times of 0 or below is treated as 1, so the first matching event meets the rule.
                if (count < Math.max(rule.times, 1)) {
                    continue;
                }
                // With two and-rules in logicAndBeansMap, the behaviour is hit only when the
                // second distinct eventid lands in checkLogicAndMap.
                if (rule.logicAndBeansMap != null && rule.logicAndBeansMap.get(rule.eventid) == rule) {
                    rule.checkLogicAndMap.put(rule.eventid, rule);
                    hit |= rule.checkLogicAndMap.size() == rule.logicAndBeansMap.size();
                } else {
                    // Any met rule that is not an and-rule marks the behaviour as hit by itself.
                    rule.checkLogicOrMap.put(rule.eventid, rule);
                    hit = true;
                }
            }
            // Marked as reported before the listeners run, so later events skip this behaviour.
            if (hit) {
                reported.add(dataBean);
                report(key, dataBean.event);
            }
        }
    }

    /** 无关键行为规则时直接激活并上报 */
    public void activeAndReport(String key, boolean screenOff, String value) {
        // screenOff is ignored, and value reaches every report listener just as a reached
        // behaviour's event does.
        report(key, value);
    }

    private void report(String key, String value) {
        for (CallBackReportListener listener : reportListeners) {
            listener.onCallBack(key, value);
        }
    }
}
