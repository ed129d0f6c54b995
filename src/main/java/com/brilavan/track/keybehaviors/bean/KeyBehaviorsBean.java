/*
 * Plain data holders for the key-behaviour configuration that ConditionUtils walks. A DataBean
 * matches events through its rules, and its event string is reported once it is reached. A
 * RulesBean counts as an and-rule only when its logicAndBeansMap maps its eventid back to this
 * same object. In that case, its checkLogicAndMap must be non-null.
 */
package com.brilavan.track.keybehaviors.bean;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** 关键行为配置：每条 DataBean 是一个要上报的关键行为，由若干规则（RulesBean）按 and/or 组合而成 */
public class KeyBehaviorsBean {

    public static class DataBean {
        public int rate;
        public int loop;
        /**
         * ConditionUtils passes this value to the report listeners when the behaviour is reached.
         */
        public String event;
        /**
         * ConditionUtils skips a DataBean whose rules are null.
         */
        public CopyOnWriteArrayList<RulesBean> rules;
        public JSONObject dataJsonObject;

        public void setRules(CopyOnWriteArrayList<RulesBean> rules) {
            this.rules = rules;
        }

        public static class RulesBean {
            public String action;
            public int adType;
            public int ecpmType;
            public int ecpmValue;
            public String event;
            public int eventType;
            public HashMap<String, String> action_params;
            /**
             * Compared with equals against the incoming event name; a null eventid never matches.
             */
            public String eventid;
            public String id;
            public int levelType;
            public String level;
            public String logic;
            public String out;
            public int loop;
            public int rate;
            /**
             * Number of matching events needed before the rule counts as met. ConditionUtils
             * treats values below 1 as 1.
             */
            public int times;
            public int timeType;
            public CopyOnWriteArrayList<RulesBean> timeBeanList;
            /** 同一关键行为下 and / or 规则，按事件 id */
            public ConcurrentHashMap<String, RulesBean> logicAndBeansMap;
            public ConcurrentHashMap<String, RulesBean> logicOrBeansMap;
            /** 同一关键行为下已满足的 and / or 规则 */
            public ConcurrentHashMap<String, RulesBean> checkLogicAndMap;
            public ConcurrentHashMap<String, RulesBean> checkLogicOrMap;

            /**
             * These setters store the given map by reference, so rules that share one map see each
             * other's entries.
             */
            public void setLogicAndBeansMap(ConcurrentHashMap<String, RulesBean> map) {
                this.logicAndBeansMap = map;
            }

            public void setLogicOrBeansMap(ConcurrentHashMap<String, RulesBean> map) {
                this.logicOrBeansMap = map;
            }

            public void setCheckLogicAndMap(ConcurrentHashMap<String, RulesBean> map) {
                this.checkLogicAndMap = map;
            }

            public void setCheckLogicOrMap(ConcurrentHashMap<String, RulesBean> map) {
                this.checkLogicOrMap = map;
            }
        }
    }
}
