/*
 * Starts the Adjust SDK and turns its attribution result into a channel callback and tracked
 * events. init looks up the app token via CommonUtils.getMetaData and refreshes eventTokenMap. It
 * then builds an AdjustConfig with deep-link and attribution listeners, starts the SDK and
 * registers activity callbacks that forward resume and pause to Adjust. When Adjust reports
 * attribution, handleAttribution takes channel and campaign either from the Facebook install
 * referrer JSON or from Adjust's network fields. It stores group and creative ids in MMKV and
 * sends an event whose extras include the adid. eventTokenMap is shared companion state, filled
 * from the MMKV cache and then replaced by a server response.
 */
package com.brilavan.track.agents

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.text.TextUtils

import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustAttribution
import com.adjust.sdk.AdjustConfig
import com.adjust.sdk.LogLevel
import com.adjust.sdk.OnAdidReadListener
import com.adjust.sdk.OnAttributionChangedListener
import com.brilavan.core.common.net.HttpClient
import com.brilavan.core.common.net.HttpClientManager
import com.brilavan.core.common.net.HttpResponse
import com.brilavan.core.common.utils.CommonUtils
import com.brilavan.core.common.utils.LogUtil
import com.brilavan.core.common.utils.MMKVUtils
import com.brilavan.core.common.utils.StringConfig
import com.brilavan.core.kinetic.common.param.Utils
import com.brilavan.tj.TJManager
import com.brilavan.track.BaseTJApplicationAgent
import com.brilavan.track.attribution.AttributionCallbackManager

import strings.StringDecoder
import bytes.ByteStringDecoder

import java.util.HashMap

import kotlin.jvm.internal.m_2

import org.json.JSONObject

class AdjustAppAgent : BaseTJApplicationAgent() {

    /**
     * Set only after Adjust.initSdk returns without throwing, so a failed attempt is tried again
     * on the next init call.
     */
    private var initialized = false

    /**
     * Only resume and pause are forwarded to Adjust; the other lifecycle events are ignored.
     */
    private class AdjustLifecycleCallbacks : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityStarted(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivityDestroyed(activity: Activity) {}
        override fun onActivityResumed(activity: Activity) {
            // Any Throwable from the SDK is swallowed so the lifecycle callback cannot crash the
            // host activity.
            try {
                Adjust.onResume()
            } catch (_: Throwable) {
            }
        }

        override fun onActivityPaused(activity: Activity) {
            try {
                Adjust.onPause()
            } catch (_: Throwable) {
            }
        }

    }

    /**
     * Returns true on every path, even when the setup inside the try block throws, so the return
     * value does not tell success from failure.
     */
    override fun init(application: Application): Boolean {
        try {
            // A repeat call after success returns here, before the lifecycle callbacks are
            // registered again.
            if (initialized) {
                return true
            }
            LogUtil.d(m_2.b(113, ByteStringDecoder.decode(byteArrayOf())), m_2.b(139, ByteStringDecoder.decode(byteArrayOf())))
            val mAppToken = CommonUtils.getMetaData(application, m_2.b(30, byteArrayOf()))
            var environ = m_2.b(231, byteArrayOf())
            // Runs before the config is built; its network part finishes asynchronously, so the
            // map may hold only cached tokens when Adjust starts.
            fetchEventTokens()
            // When Utils.getDB() returns 1 the default environment string is replaced by the
            // second one and logged; any other value keeps the default.
            if (Utils.getDB() == 1) {
                environ = m_2.b(40, byteArrayOf())
                LogUtil.d(m_2.b(105, ByteStringDecoder.decode(byteArrayOf())), m_2.b(99, ByteStringDecoder.decode(byteArrayOf())) + environ)
            }

            val config = AdjustConfig(application, mAppToken, environ, true)
            config.setLogLevel(LogLevel.VERBOSE)
            // Deferred deep links go to DeeplinkListener, which logs them and lets the SDK open
            // them.
            config.setOnDeferredDeeplinkResponseListener(DeeplinkListener())
            // A null attribution is dropped here; the application is captured so handleAttribution
            // can send events with it.
            config.setOnAttributionChangedListener(object : OnAttributionChangedListener {
                override fun onAttributionChanged(attribution: AdjustAttribution?) {
                    if (attribution != null) {
                        handleAttribution(application, attribution)
                    }
                }

            })
            // Both listeners must be set on config before this call.
            Adjust.initSdk(config)
            LogUtil.d(m_2.b(239, ByteStringDecoder.decode(byteArrayOf())), m_2.b(28, ByteStringDecoder.decode(byteArrayOf())) + mAppToken + m_2.b(112, byteArrayOf()) + environ)
            initialized = true
        } catch (e: Throwable) {
            // A failure in token lookup, config building or initSdk lands here and leaves
            // initialized false.
            e.printStackTrace()
            LogUtil.d(m_2.b(65, ByteStringDecoder.decode(byteArrayOf())), m_2.b(127, ByteStringDecoder.decode(byteArrayOf())) + e)
        }

        // Outside the try block, so the callbacks are registered even when setup threw.
        application.registerActivityLifecycleCallbacks(AdjustLifecycleCallbacks())
        return true
    }

    companion object {
        @JvmField
        var eventTokenMap: MutableMap<String, String> = HashMap()

        /**
         * Runs once when the companion is loaded; the decoded result is discarded.
         */
        init {
            StringDecoder.decode(93, byteArrayOf())
        }

        /**
         * Derives a channel, a campaign name and an organic flag plus an extras map, reports the
         * first three to AttributionCallbackManager, then sends extras as an event once the adid
         * arrives.
         */
        private fun handleAttribution(
            application: Application,
            attribution: AdjustAttribution?
        ) {
            if (attribution != null) {
                try {
                    // The SDK's toString form is added to extras in both branches, so the raw
                    // attribution travels with the event.
                    val attributionJson = attribution.toString()
                    LogUtil.d(StringDecoder.decode(174, byteArrayOf()), m_2.b(15, byteArrayOf()) + attributionJson)
                    val extras = HashMap<String, String?>()
                    val install_referrer = attribution.fbInstallReferrer
                    LogUtil.d(StringDecoder.decode(218, byteArrayOf()), m_2.b(18, byteArrayOf()) + install_referrer)

                    var channel: String?
                    var attr_name: String?
                    var isOrganic = false
                    // A non-empty fbInstallReferrer selects this branch; otherwise Adjust's own
                    // network, campaign, adgroup and creative fields are used.
                    if (!TextUtils.isEmpty(install_referrer)) {
                        // The referrer must be a JSON object; a malformed value throws, is caught
                        // below, and neither the callback nor any event is sent.
                        val jsonObject = JSONObject(install_referrer)
                        attr_name = jsonObject.optString(StringDecoder.decode(24, byteArrayOf()))
                        // Here the channel is always the same decoded value and isOrganic stays
                        // false.
                        channel = StringDecoder.decode(251, byteArrayOf())

                        extras.put(StringDecoder.decode(188, byteArrayOf()), StringDecoder.decode(164, byteArrayOf()))
                        extras.put(StringDecoder.decode(25, byteArrayOf()), attr_name)

                        // optString yields an empty string for an absent field, so a missing group
                        // id is neither stored nor added.
                        val group_id = jsonObject.optString(m_2.b(15, byteArrayOf()))
                        if (!TextUtils.isEmpty(group_id)) {
                            MMKVUtils.putString(StringConfig.dn_group_id, group_id)
                            extras.put(StringDecoder.decode(166, byteArrayOf()), group_id)
                        }
                        extras.put(StringDecoder.decode(145, byteArrayOf()), attributionJson)
                        // The raw referrer is also sent on its own, as a separate event right
                        // away, before the adid-based event below.
                        val filterFB = HashMap<String, String?>()
                        filterFB.put(m_2.b(85, byteArrayOf()), install_referrer)
                        LogUtil.d(m_2.b(190, byteArrayOf()), m_2.b(36, byteArrayOf()) + filterFB)
                        TJManager.getInstance().event(application, m_2.b(214, byteArrayOf()), filterFB)


                    } else {
                        // 用adjust 联盟后台数据
                        channel = null
                        attr_name = null
                        val network = attribution.network
                        val campaign = attribution.campaign

                        // With an empty network, channel stays null, so no attribution callback is
                        // made, but the event below is still sent.
                        if (!TextUtils.isEmpty(network)) {
                            // Example: a network equal to this constant gives isOrganic true and
                            // fixed channel and name; network "n1" with campaign "c1" gives
                            // channel n1 and name c1.
                            if (m_2.b(75, byteArrayOf()) == network) {
                                isOrganic = true
                                channel = StringDecoder.decode(227, byteArrayOf())
                                attr_name = m_2.b(114, byteArrayOf())
                            } else {
                                channel = network
                                attr_name = campaign
                            }
                            // The raw network and campaign go into extras whether or not the
                            // attribution counts as organic.
                            extras.put(StringDecoder.decode(202, byteArrayOf()), network)
                            extras.put(m_2.b(44, byteArrayOf()), campaign)
                        }

                        // Empty adgroup or creative values are not written, so earlier values
                        // stored in MMKV under these StringConfig keys stay unchanged.
                        val group_id = attribution.adgroup
                        if (!TextUtils.isEmpty(group_id)) {
                            MMKVUtils.putString(StringConfig.dn_group_id, group_id)
                            extras.put(StringDecoder.decode(71, byteArrayOf()), group_id)
                        }

                        val advert_id = attribution.creative
                        if (!TextUtils.isEmpty(advert_id)) {
                            MMKVUtils.putString(StringConfig.dn_advertisement_id, advert_id)
                            extras.put(m_2.b(177, byteArrayOf()), advert_id)
                        }
                        extras.put(StringDecoder.decode(60, byteArrayOf()), attributionJson)

                    }
                    LogUtil.d(m_2.b(4, byteArrayOf()), StringDecoder.decode(77, byteArrayOf()) + channel + StringDecoder.decode(202, byteArrayOf()) + attr_name + StringDecoder.decode(110, byteArrayOf()) + isOrganic)
                    // The callback fires only when a channel was chosen; attr_name may still be
                    // null or empty here.
                    if (channel != null) {
                        AttributionCallbackManager.getInstance()
                            .onAttributionResult(m_2.b(131, byteArrayOf()), channel, attr_name, isOrganic)
                    }
                    // the event goes once the device id is in its extras
                    Adjust.getAdid(OnAdidReadListener {
                        // The adid is put into the same extras map that was built above, just
                        // before the event is sent.
                        val key = StringDecoder.decode(126, byteArrayOf())
                        extras[key] = it
                        LogUtil.d(StringDecoder.decode(28, byteArrayOf()), StringDecoder.decode(140, byteArrayOf()) + it)
                        LogUtil.d(m_2.b(41, byteArrayOf()), StringDecoder.decode(38, byteArrayOf()) + extras)
                        TJManager.getInstance().event(application, StringDecoder.decode(47, byteArrayOf()), extras)
                    })

                } catch (e: Throwable) {
                    e.printStackTrace()
                    LogUtil.d(StringDecoder.decode(102, byteArrayOf()), m_2.b(21, byteArrayOf()) + e)
                }
            }
        }



        /**
         * The MMKV cache is read synchronously and the server is then asked for fresh tokens; only
         * the cache part has taken effect when this returns.
         */
        private fun fetchEventTokens() {
            try {
                val content = MMKVUtils.getString(m_2.b(38, ByteStringDecoder.decode(byteArrayOf())), "")
                // A cache that is not valid JSON is logged and skipped; the server request is
                // still made.
                if (!TextUtils.isEmpty(content)) {
                    try {
                        val jsonObject = JSONObject(content)
                        val iterator: Iterator<String> = jsonObject.keys()
                        while (iterator.hasNext()) {
                            val key = iterator.next()
                            // The map is not cleared on this path, so entries with other keys stay
                            // and matching keys are overwritten.
                            val token = jsonObject.getString(key)
                            eventTokenMap[key] = token
                        }
                        LogUtil.i(m_2.b(138, byteArrayOf()), m_2.b(41, byteArrayOf()) + eventTokenMap)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        LogUtil.e(m_2.b(125, byteArrayOf()), m_2.b(105, byteArrayOf()) + e.message)
                    }
                }



                // The URL is the host from Utils.getHostUrl plus a decoded piece, with the app id
                // appended at the end.
                val host = Utils.getHostUrl(m_2.b(149, byteArrayOf()), m_2.b(151, byteArrayOf())) + m_2.b(0, byteArrayOf()) + Utils.get_appid()

                LogUtil.i(m_2.b(179, ByteStringDecoder.decode(byteArrayOf())), m_2.b(191, ByteStringDecoder.decode(byteArrayOf())) + host)
                HttpClientManager.getInstance().getDataAsync(host, null, object : HttpClient.HttpCallback {
                    override fun onRequestFinish(httpResponse: HttpResponse) {
                        val body = httpResponse.body
                        LogUtil.i(StringDecoder.decode(222, byteArrayOf()), StringDecoder.decode(198, byteArrayOf()) + host + m_2.b(86, byteArrayOf()) + body)
                        if (!TextUtils.isEmpty(body)) {
                            try {
                                val json = JSONObject(body)
                                val code = json.optInt(StringDecoder.decode(143, byteArrayOf()))
                                // Only code 200 replaces the tokens; a missing code reads as 0
                                // through optInt and is only logged.
                                if (code == 200) {
                                    // getJSONObject throws when the field is missing or not an
                                    // object; the catch below logs it and the map is left as it
                                    // was.
                                    val global = json.getJSONObject(StringDecoder.decode(8, byteArrayOf()))
                                    LogUtil.i(StringDecoder.decode(96, byteArrayOf()), StringDecoder.decode(195, byteArrayOf()) + global)
                                    if (global != null) {
                                        // Cleared first so keys the server dropped disappear:
                                        // cached {k1, k2} and a response {k1} leave only k1.
                                        eventTokenMap.clear()
                                        val iterator: Iterator<String> = global.keys()
                                        while (iterator.hasNext()) {
                                            val key = iterator.next()
                                            val token = global.getString(key)
                                            eventTokenMap[key] = token
                                        }
                                        // The whole object is written to MMKV as a string.
                                        MMKVUtils.putString(StringDecoder.decode(112, byteArrayOf()), global.toString())

                                        LogUtil.i(StringDecoder.decode(136, byteArrayOf()), m_2.b(70, byteArrayOf()) + eventTokenMap)
                                    } else {
                                        LogUtil.d(m_2.b(64, byteArrayOf()), m_2.b(162, byteArrayOf()))
                                    }

                                } else {
                                    LogUtil.d(StringDecoder.decode(227, byteArrayOf()), m_2.b(80, byteArrayOf()) + code)
                                }
                            } catch (e: Throwable) {
                                e.printStackTrace()
                                LogUtil.e(m_2.b(132, byteArrayOf()), m_2.b(206, byteArrayOf()) + e.message)
                            }
                        } else {
                            // An empty body leaves the map with its cached contents.
                            LogUtil.d(StringDecoder.decode(38, byteArrayOf()), StringDecoder.decode(115, byteArrayOf()))
                        }
                    }
                }, m_2.b(54, ByteStringDecoder.decode(byteArrayOf())))
            } catch (e: Throwable) {
                // Failures while building the URL or starting the request end here; tokens loaded
                // from the cache stay in the map.
                e.printStackTrace()
                LogUtil.e(m_2.b(130, ByteStringDecoder.decode(byteArrayOf())), m_2.b(209, byteArrayOf()) + e)
            }
        }

    }
}
