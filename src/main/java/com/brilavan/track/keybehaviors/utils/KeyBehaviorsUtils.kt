/*
 * Turns a JSON configuration array into KeyBehaviorsBean.DataBean entries held in a per-instance
 * list, with one KeyBehaviorsUtils instance per version string kept in the companion map.
 * parseDataBean drives the work: for each config object it reads the scalar fields and passes the
 * object's rules array to parseRulesList, which builds RulesBean objects and, for eventType 4,
 * calls parseActionParams. Once a token-2 parse has started, the isFullPulled flag makes every
 * later call skip parsing, and isCfgCompletePull is raised after a full parse completes. An empty
 * array with token 1 instead triggers ryActivate, which delegates to the ConditionUtils registered
 * for the same version.
 */
package com.brilavan.track.keybehaviors.utils

import format.ValueFormatter
import com.brilavan.core.common.utils.LogUtil
import com.brilavan.track.keybehaviors.bean.KeyBehaviorsBean
import codec.ByteStringDecoder
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

import kotlin.jvm.internal.m_2

import org.json.JSONArray
import org.json.JSONObject

class KeyBehaviorsUtils {
    /**
     * Set only after a non-empty array has been parsed to the end without an exception; this class
     * never resets it.
     */
    @JvmField
    var isCfgCompletePull = false
    /**
     * Replaced wholesale on each accepted parse: cleared first, then refilled in array order.
     * CopyOnWriteArrayList lets readers iterate a snapshot while a parse rewrites it.
     */
    @JvmField
    var dataBeanList = CopyOnWriteArrayList<KeyBehaviorsBean.DataBean>()
    /**
     * Becomes true as soon as a token-2 parse begins, before any entry is read, so a token-2 parse
     * that throws part-way still blocks every later parse on this instance.
     */
    private var isFullPulled = false

    fun parseDataBean(version: String?, jsonArray: JSONArray, token: Int) {
        val builder = ValueFormatter.newBuilder(version)
        ValueFormatter.appendDecoded(164, byteArrayOf(), builder, token)
        LogUtil.i(
            m_2.b(116, byteArrayOf()),
            builder.append(m_2.b(81, byteArrayOf())).append(jsonArray).toString()
        )
        // Any JSON error, such as a missing key for getInt or getString, is caught below; entries
        // added before the failure stay in dataBeanList and isCfgCompletePull is left unchanged.
        try {
            if (jsonArray.length() > 0) {
                //token 为 2 时解析过后不再重复解析
                if (!isFullPulled) {
                    // Example: calls with tokens 1, 1, 2, 1 and non-empty arrays parse the first
                    // three arrays, each replacing the previous list, and skip the fourth.
                    if (token == 2) {
                        isFullPulled = true
                    }
                    if (dataBeanList != null && dataBeanList.size > 0) {
                        dataBeanList.clear()
                    }
                    for (i in 0 until jsonArray.length()) {
                        val jsonObject = jsonArray.getJSONObject(i)
                        if (jsonObject != null) {
                            val dataBean = KeyBehaviorsBean.DataBean()
                            // getInt and getString throw when a key is absent, so each config
                            // object must carry these four keys, while the rule fields use opt
                            // reads with defaults instead.
                            dataBean.rate = jsonObject.getInt(m_2.b(139, ByteStringDecoder.decode(byteArrayOf())))
                            dataBean.loop = jsonObject.getInt(m_2.b(231, byteArrayOf()))
                            dataBean.event = jsonObject.getString(m_2.b(188, ByteStringDecoder.decode(byteArrayOf())))
                            // A null from parseRulesList, for an empty or unparsable rules array,
                            // is passed to setRules unchanged.
                            dataBean.setRules(parseRulesList(jsonObject.getJSONArray(m_2.b(91, ByteStringDecoder.decode(byteArrayOf())))))
                            dataBean.dataJsonObject = jsonObject
                            dataBeanList.add(dataBean)
                        }
                    }
                    LogUtil.d(
                        m_2.b(150, byteArrayOf()),
                        version + m_2.b(143, ByteStringDecoder.decode(byteArrayOf()))
                    )
                    isCfgCompletePull = true
                } else {
                    LogUtil.i(
                        m_2.b(134, ByteStringDecoder.decode(byteArrayOf())),
                        version + m_2.b(238, ByteStringDecoder.decode(byteArrayOf()))
                    )
                }
            } else {
                // Only token 1 reacts to an empty array; any other token leaves the list and both
                // flags untouched.
                if (token == 1) {
                    ryActivate(version, true)
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Returns null for an empty rules array or when any read throws; otherwise one RulesBean per
     * non-null object, in array order.
     */
    private fun parseRulesList(rulesJsonArray: JSONArray): CopyOnWriteArrayList<KeyBehaviorsBean.DataBean.RulesBean>? {
        return try {
            var rulesBeanList: CopyOnWriteArrayList<KeyBehaviorsBean.DataBean.RulesBean>? = null
            if (rulesJsonArray.length() > 0) {
                rulesBeanList = CopyOnWriteArrayList()
                // These five collections are created once per call, so every rule from the same
                // rules array holds the same instances and sees entries added by its siblings,
                // including those added after it.
                var logicAndBeansMap = ConcurrentHashMap<String, KeyBehaviorsBean.DataBean.RulesBean>()
                var logicOrBeansMap = ConcurrentHashMap<String, KeyBehaviorsBean.DataBean.RulesBean>()
                var timeBeanList = CopyOnWriteArrayList<KeyBehaviorsBean.DataBean.RulesBean>()
                var checkLogicAndMap = ConcurrentHashMap<String, KeyBehaviorsBean.DataBean.RulesBean>()
                var checkLogicOrMap = ConcurrentHashMap<String, KeyBehaviorsBean.DataBean.RulesBean>()
                for (i in 0 until rulesJsonArray.length()) {
                    val rulesJsonObject = rulesJsonArray.getJSONObject(i)
                    if (rulesJsonObject != null) {
                        val rulesBean = KeyBehaviorsBean.DataBean.RulesBean()
                        rulesBean.action = rulesJsonObject.optString(m_2.b(221, byteArrayOf()))
                        rulesBean.adType = rulesJsonObject.optInt(m_2.b(51, ByteStringDecoder.decode(byteArrayOf())))
                        rulesBean.ecpmType = rulesJsonObject.optInt(m_2.b(127, byteArrayOf()))
                        rulesBean.ecpmValue = rulesJsonObject.optInt(m_2.b(36, ByteStringDecoder.decode(byteArrayOf())))
                        rulesBean.event = rulesJsonObject.optString(m_2.b(55, byteArrayOf()))
                        // optInt yields 0 when the key is missing, so such a rule takes neither
                        // the eventType 4 nor the eventType 1 branch.
                        val eventType = rulesJsonObject.optInt(m_2.b(110, byteArrayOf()))
                        rulesBean.eventType = eventType
                        if (eventType == 4) {
                            parseActionParams(rulesBean, rulesJsonObject)
                        }

                        val eventid = rulesJsonObject.optString(m_2.b(7, byteArrayOf()))
                        rulesBean.eventid = eventid
                        rulesBean.id = rulesJsonObject.optString(m_2.b(106, byteArrayOf()))
                        rulesBean.levelType = rulesJsonObject.optInt(m_2.b(48, byteArrayOf()))
                        rulesBean.level = rulesJsonObject.optString(m_2.b(109, byteArrayOf()))
                        val logic = rulesJsonObject.optString(m_2.b(255, byteArrayOf()))
                        rulesBean.logic = logic
                        rulesBean.out = rulesJsonObject.optString(m_2.b(196, byteArrayOf()))
                        rulesBean.loop = rulesJsonObject.optInt(m_2.b(113, byteArrayOf()))
                        rulesBean.rate = rulesJsonObject.optInt(m_2.b(235, ByteStringDecoder.decode(byteArrayOf())))
                        rulesBean.times = rulesJsonObject.optInt(m_2.b(102, byteArrayOf()))
                        rulesBean.timeType = rulesJsonObject.optInt(m_2.b(90, byteArrayOf()))
                        // Each eventType-1 rule is appended to the shared list and then points at
                        // it, so after the loop every such rule sees all of them.
                        if (eventType == 1) {
                            timeBeanList!!.add(rulesBean)
                            rulesBean.timeBeanList = timeBeanList
                        }
                        // Any logic value other than the compared constant puts the rule in the OR
                        // map. Both maps are keyed by eventid, so with two rules whose eventid is
                        // "a" in the same map only the second stays.
                        if (m_2.b(193, byteArrayOf()).equals(logic)) {
                            //加入and logic map
                            logicAndBeansMap.put(eventid, rulesBean)
                            rulesBean.setLogicAndBeansMap(logicAndBeansMap)
                        } else {
                            //加入or logic map
                            logicOrBeansMap.put(eventid, rulesBean)
                            rulesBean.setLogicOrBeansMap(logicOrBeansMap)
                        }
                        // The check maps are attached to every rule, but nothing is put into them
                        // here.
                        rulesBean.setCheckLogicAndMap(checkLogicAndMap)
                        rulesBean.setCheckLogicOrMap(checkLogicOrMap)
                        rulesBeanList.add(rulesBean)
                    }
                }
            }
            rulesBeanList
        } catch (e: Throwable) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Does nothing when no ConditionUtils is registered for version; the third argument is always
     * null.
     */
    fun ryActivate(version: String?, screenOff: Boolean) {
        val conditionUtils: ConditionUtils? =
            ConditionUtils.getConditionUtils(version)
        conditionUtils?.activeAndReport(version, screenOff, null)
    }

    /**
     * 解析 rules 的 action_params
     * @param rulesBean rulesBean
     * @param jsonObject jsonObject
     */
    private fun parseActionParams(
        rulesBean: KeyBehaviorsBean.DataBean.RulesBean,
        jsonObject: JSONObject
    ) {
        try {
            // If the key is absent, optJSONArray gives null and the length() call throws; the
            // catch absorbs it and action_params stays unset.
            val rulesActionParamsArray = jsonObject.optJSONArray(
                m_2.b(236, byteArrayOf(-115, -18, -102, -13, -100, -14, -83, -35, -68, -50, -81, -62, -79))
            )
            if (rulesActionParamsArray.length() > 0) {
                val stringStringHashMap = HashMap<String, String>()
                // Keys from all objects go into one map, and a key repeated in a later object
                // overwrites the earlier value: [{"k":1},{"k":2}] yields k="2". Values are stored
                // as their toString() text.
                for (i in 0 until rulesActionParamsArray.length()) {
                    val actionParamsJsonObject = rulesActionParamsArray.getJSONObject(i)
                    val it = actionParamsJsonObject.keys()
                    while (it.hasNext()) {
                        val key = it.next()
                        stringStringHashMap[key] = actionParamsJsonObject[key].toString()
                    }
                }
                rulesBean.action_params = stringStringHashMap
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Instances are looked up by version string and nothing here creates them, so
     * getKeyBehaviorsUtils returns null until a registration for that version has happened.
     */
    companion object {
        @JvmField
        val instanceMaps = HashMap<String, KeyBehaviorsUtils>()


        @JvmStatic
        fun getKeyBehaviorsUtils(version: String?): KeyBehaviorsUtils? {
            return instanceMaps[version]
        }

        @JvmStatic
        fun registerKeyBehaviorsUtils(version: String, keyBehaviorsUtils: KeyBehaviorsUtils) {
            // The first registration for a version wins; later ones with the same key are ignored.
            if (!instanceMaps.containsKey(version)) {
                instanceMaps[version] = keyBehaviorsUtils
            }
        }
    }
}
