/*
 * Fetches, stores and applies a behavior configuration for each string key. initialize adds a
 * ConditionUtils listener; when a channel type is configured, it registers a CoreManager
 * channel-result listener that reads a stored state integer and calls restoreOrRequestConfig. That
 * method either replays a JSON string saved in MMKV into KeyBehaviorsUtils.parseDataBean or, if
 * none is saved, calls reqKeyBehaviorCfg. reqKeyBehaviorCfg hands a ConfigRequestTask to
 * TaskManager, which fetches a URL built from app parameters and passes a 200 response to
 * handleResponse for storing and parsing. Managers are kept in a shared map in which the first
 * registration for a key wins.
 */
package com.brilavan.track.keybehaviors.manager

import A1.g
import android.text.TextUtils
import com.brilavan.core.common.net.HttpClientManager
import com.brilavan.core.common.net.HttpResponse
import com.brilavan.core.common.task.TaskManager
import com.brilavan.core.common.utils.Base64Util
import com.brilavan.core.common.utils.LogUtil
import com.brilavan.core.common.utils.MMKVUtils
import com.brilavan.core.kinetic.api.CoreManager
import com.brilavan.core.kinetic.common.param.Utils
import com.brilavan.core.kinetic.jni.UmengNative
import com.brilavan.track.keybehaviors.utils.ConditionUtils
import com.brilavan.track.keybehaviors.utils.KeyBehaviorCfgListener
import com.brilavan.track.keybehaviors.utils.KeyBehaviorsUtils
import java.util.HashMap
import kotlin.jvm.internal.m_2
import org.json.JSONException
import org.json.JSONObject

class KeyBehaviorsManager {
    /**
     * Runnable that performs one fetch-and-retry run for a key; it keeps the manager only to pass
     * it to the companion's static helpers.
     */
    private class ConfigRequestTask(
        private val key: String,
        private val manager: KeyBehaviorsManager
    ) : Runnable {
        override fun run() {
            // Up to three attempts, two seconds apart, while the server answers with a non-200 code
            val retryCount = 3
            // If all three answers are non-200, the task sends three requests and sleeps three
            // times, including once after the last attempt, so it runs for roughly six seconds
            // plus request time before giving up.
            for (i in 0 until retryCount) {
                try {
                    UmengNative.event(e.a_2.a(16, byteArrayOf()))
                    val url = buildRequestUrl(key, manager)
                    // This call is synchronous, so the task's thread waits here for the response;
                    // url may be empty if buildRequestUrl hit a JSONException.
                    val response = HttpClientManager.getInstance().getDataByUrlsync(url)
                    val code = response.code
                    val body = response.body
                    LogUtil.d(
                        e.a_2.a(20, byteArrayOf()),
                        key + e.a_2.a(141, byteArrayOf()) + url + m_2.b(108, byteArrayOf()) + code +
                            e.a_2.a(228, byteArrayOf()) + body
                    )
                    if (code == 200) {
                        UmengNative.event(m_2.b(202, byteArrayOf()))
                        // The loop stops only after handleResponse returns, so parse errors inside
                        // it do not trigger another attempt, because handleResponse catches them
                        // itself.
                        handleResponse(manager, key, response)
                        break
                    } else {
                        UmengNative.event(e.a_2.a(41, byteArrayOf()))
                        Thread.sleep(2000)
                    }
                } catch (t: Throwable) {
                    LogUtil.e(
                        m_2.b(207, byteArrayOf()),
                        P0.a_2.h(254, byteArrayOf(), StringBuilder(), t)
                    )
                    t.printStackTrace()
                    // Any throwable stops the retries entirely, including one raised by the sleep
                    // or by building the URL, so one exception costs all remaining attempts.
                    break
                }
            }
        }
    }

    companion object {
        @JvmField
        val instanceMaps = HashMap<String, KeyBehaviorsManager>()

        @JvmStatic
        fun registerKeyBehaviorsManager(key: String, manager: KeyBehaviorsManager) {
            // First registration wins: a second manager for an existing key is silently ignored
            // rather than replacing the first.
            if (!instanceMaps.containsKey(key)) {
                instanceMaps[key] = manager
            }
        }

        @JvmStatic
        fun getKeyBehaviorsManager(key: String): KeyBehaviorsManager? {
            // Returns null for any key that was never registered.
            return instanceMaps[key]
        }

        private fun restoreOrRequestConfig(
            manager: KeyBehaviorsManager,
            key: String,
            oldValue: String?,
            state: Int
        ) {
            // Does nothing unless a non-empty result arrived and the stored state equals exactly
            // 1, so with the default state 0 neither a replay nor a request happens.
            if (!TextUtils.isEmpty(oldValue) && state == 1) {
                // The flag is written before the saved value is checked, so it is set whether the
                // config is then replayed or requested.
                MMKVUtils.putBoolean(e.a_2.a(120, byteArrayOf()) + key, true)
                val savedValue = MMKVUtils.getString(m_2.b(86, byteArrayOf()) + key, "")
                // The presence check and the parsed JSON come from two different MMKV keys, so the
                // saved string found here is not the one parsed below.
                if (!TextUtils.isEmpty(savedValue)) {
                    LogUtil.d(
                        e.a_2.a(215, byteArrayOf()),
                        g.c(226, byteArrayOf(), StringBuilder(), savedValue)
                    )
                    try {
                        val preJsonStr = MMKVUtils.getString(e.a_2.a(28, byteArrayOf()) + key, "")
                        LogUtil.d(m_2.b(224, byteArrayOf()), key + e.a_2.a(3, byteArrayOf()) + preJsonStr)
                        // An empty stored string makes JSONObject throw, and the catch below
                        // swallows it, so no parse happens and no request is made either.
                        JSONObject(preJsonStr).apply {
                            if (has(e.a_2.a(250, byteArrayOf()))) {
                                // optJSONArray yields null when the field is absent or not an
                                // array; the safe call skips parsing when no KeyBehaviorsUtils
                                // exists for the key.
                                KeyBehaviorsUtils.getKeyBehaviorsUtils(key)?.parseDataBean(
                                    key,
                                    optJSONArray(e.a_2.a(183, byteArrayOf())),
                                    2
                                )
                            }
                        }
                    } catch (t: Throwable) {
                        t.printStackTrace()
                    }
                } else {
                    // No saved value means the config is fetched over the network instead.
                    manager.reqKeyBehaviorCfg(key)
                }
            }
        }

        /**
         * Puts six values, including the config key, into a JSON object, Base64-encodes its text
         * and appends it to the host URL; a JSONException yields an empty string.
         */
        private fun buildRequestUrl(key: String, manager: KeyBehaviorsManager): String {
            try {
                val params = JSONObject()
                params.put(m_2.b(124, byteArrayOf()), Utils.get_appid())
                params.put(e.a_2.a(60, byteArrayOf()), Utils.get_prjid())
                params.put(e.a_2.a(142, byteArrayOf()), Utils.getSubChannel())
                params.put(e.a_2.a(103, byteArrayOf()), Utils.getBuyID())
                params.put(e.a_2.a(208, byteArrayOf()), Utils.getBuyAct())
                params.put(e.a_2.a(250, byteArrayOf()), key)
                return Utils.getHostUrl(
                    e.a_2.a(194, byteArrayOf()),
                    e.a_2.a(92, byteArrayOf())
                ) + Base64Util.encode(params.toString())
            } catch (ex: JSONException) {
                ex.printStackTrace()
            }
            return ""
        }

        private fun handleResponse(
            manager: KeyBehaviorsManager,
            key: String,
            response: HttpResponse
        ) {
            try {
                val body = response.body
                val json = JSONObject(body)
                // Bodies without this field are neither stored nor parsed, and malformed JSON is
                // caught below, so a 200 answer can still leave nothing applied.
                if (json.has(m_2.b(67, f.a_2.a(byteArrayOf())))) {
                    UmengNative.event(m_2.b(150, f.a_2.a(byteArrayOf())))
                    // The raw body is persisted under a prefix plus the key before parsing, so it
                    // is stored even if parseDataBean later fails.
                    MMKVUtils.putString(m_2.b(153, f.a_2.a(byteArrayOf())) + key, body)
                    KeyBehaviorsUtils.getKeyBehaviorsUtils(key)?.parseDataBean(
                        key,
                        json.optJSONArray(m_2.b(170, byteArrayOf())),
                        2
                    )
                }
            } catch (t: Throwable) {
                t.printStackTrace()
            }
        }
    }

    fun initialize(key: String) {
        try {
            // Each onConfig call registers one more always-on CoreManager listener, and the shown
            // code never removes any.
            ConditionUtils.getConditionUtils(key).addKeyBehaviorCfgListener(object : KeyBehaviorCfgListener {
                override fun onConfig(channelType: String) {
                    LogUtil.d(m_2.b(17, byteArrayOf()), P0.a_2.f(0, byteArrayOf(), P0.a_2.m(channelType)))
                    CoreManager.getInstance().addAlwaysChResultListener(object : CoreManager.ChannelResultListener {
                        override fun onResult(result: String, oldValue: String) {
                            val firstType = m_2.b(65, byteArrayOf())
                            val state: Int
                            val logBuilder: StringBuilder
                            val suffix: String
                            // Five branches pick the MMKV key for the state: the first and last
                            // read a fixed key, the middle three append channelType, and every
                            // read defaults to 0.
                            if (channelType == firstType) {
                                state = MMKVUtils.getInt(e.a_2.a(185, byteArrayOf()), 0)
                                logBuilder = P0.a_2.m(channelType)
                                P0.a_2.r(9, byteArrayOf(), logBuilder, result)
                                P0.a_2.r(203, byteArrayOf(), logBuilder, oldValue)
                                suffix = m_2.b(222, byteArrayOf())
                            } else if (channelType == m_2.b(246, byteArrayOf())) {
                                state = MMKVUtils.getInt(m_2.b(39, byteArrayOf()) + channelType, 0)
                                logBuilder = P0.a_2.m(channelType)
                                P0.a_2.r(179, byteArrayOf(), logBuilder, result)
                                P0.a_2.r(52, byteArrayOf(), logBuilder, oldValue)
                                suffix = m_2.b(11, byteArrayOf())
                            } else if (channelType == m_2.b(181, byteArrayOf())) {
                                state = MMKVUtils.getInt(e.a_2.a(44, byteArrayOf()) + channelType, 0)
                                logBuilder = P0.a_2.m(channelType)
                                Q0.a_2.r(162, byteArrayOf(), logBuilder, result)
                                P0.a_2.r(3, byteArrayOf(), logBuilder, oldValue)
                                suffix = m_2.b(154, byteArrayOf())
                            } else if (channelType == m_2.b(228, byteArrayOf())) {
                                state = MMKVUtils.getInt(e.a_2.a(253, byteArrayOf()) + channelType, 0)
                                logBuilder = P0.a_2.m(channelType)
                                P0.a_2.r(58, byteArrayOf(), logBuilder, result)
                                Q0.a_2.r(244, byteArrayOf(), logBuilder, oldValue)
                                suffix = m_2.b(46, byteArrayOf())
                            } else {
                                state = MMKVUtils.getInt(e.a_2.a(47, byteArrayOf()), 0)
                                logBuilder = P0.a_2.m(channelType)
                                Q0.a_2.r(223, byteArrayOf(), logBuilder, result)
                                P0.a_2.r(177, byteArrayOf(), logBuilder, oldValue)
                                suffix = e.a_2.a(144, byteArrayOf())
                            }
                            val logMsg = G0.a_2.g(logBuilder, suffix, state)
                            LogUtil.d(e.a_2.a(203, byteArrayOf()), logMsg)
                            // channelType, not initialize's key, becomes the config key here;
                            // result is passed as oldValue, while the callback's own oldValue is
                            // only logged.
                            restoreOrRequestConfig(this@KeyBehaviorsManager, channelType, result, state)
                        }
                    })
                }
            })
        } catch (t: Throwable) {
            t.printStackTrace()
            // A failure while adding the listener skips the completion log below.
            return
        }
        try {
            LogUtil.d(m_2.b(117, byteArrayOf()), key + m_2.b(189, byteArrayOf()))
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    fun reqKeyBehaviorCfg(key: String) {
        LogUtil.d(m_2.b(245, byteArrayOf()), g.c(100, byteArrayOf(), StringBuilder(), key))
        // Every call queues a new task, so two calls for the same key run two independent
        // fetch-and-retry sequences.
        TaskManager.getInstance().runProxy(ConfigRequestTask(key, this))
    }
}
