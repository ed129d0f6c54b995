/*
 * Queries a remote endpoint for channel data and stores what it returns. getUrl packs app and
 * device fields into a JSON object, Base64-encodes it and appends it to a host URL; queryChannel
 * runs that request through TaskManager and parses the response in the HTTP callback. A response
 * with the expected code and a usable data field is Base64-decoded into a second JSON object,
 * whose group, plan and advertisement ids are saved to MMKV when isValidId accepts them and whose
 * channel fields go to CoreManager. The optional callback receives either a channel value from
 * that object or one fixed fallback value, which every failure path shares.
 */
package com.brilavan.track.keybehaviors.utils

import debug.DebugLogger
import decoder.StringDecoder
import logging.LogFormatter

import android.os.Build
import android.text.TextUtils

import com.brilavan.core.common.net.HttpClient
import com.brilavan.core.common.net.HttpClientManager
import com.brilavan.core.common.net.HttpResponse
import com.brilavan.core.common.task.TaskManager
import com.brilavan.core.common.utils.Base64Util
import com.brilavan.core.common.utils.LogUtil
import com.brilavan.core.common.utils.MMKVUtils
import com.brilavan.core.common.utils.StringConfig
import com.brilavan.core.kinetic.api.CoreManager
import com.brilavan.core.kinetic.common.param.Utils

import kotlin.jvm.internal.m_2

import org.json.JSONObject

class ReyunAndSolarQueryChannel {

    companion object{

        /**
         * Empty text is rejected. When the id starts with the compared prefix, exactly one leading
         * character is dropped and the rest must match the first pattern; any other id must match
         * the second pattern as a whole.
         */
        private fun isValidId(id: String): Boolean {
            if (!TextUtils.isEmpty(id)) {
                return if (id.startsWith(StringDecoder.decode(122, byteArrayOf()))) {
                    Regex(StringDecoder.decode(112, byteArrayOf())).matches(
                        input = id.substring(1, id.length)
                    )
                } else {
                    Regex(m_2.b(229, byteArrayOf())).matches(
                        input = id)
                }
            }
            return false
        }

        @JvmStatic
        fun getUrl(): String {
            // Fields are written in a fixed order, and three of them are always sent as empty
            // strings.
            val paramJson = JSONObject()
            try {
                paramJson.put(StringDecoder.decode(138, byteArrayOf()), Utils.get_appid())
                paramJson.put(m_2.b(213, byteArrayOf()), "")
                paramJson.put(StringDecoder.decode(36, byteArrayOf()), "")
                paramJson.put(StringDecoder.decode(81, byteArrayOf()), "")
                paramJson.put(StringDecoder.decode(5, byteArrayOf()), Utils.get_androidid())
                paramJson.put(
                    StringDecoder.decode(103, byteArrayOf()),
                    if (Utils.getIsHarmonyOs() == 1) m_2.b(104, byteArrayOf()) else m_2.b(104, byteArrayOf())
                )
                paramJson.put(StringDecoder.decode(15, byteArrayOf()), Build.MODEL)
                paramJson.put(StringDecoder.decode(101, byteArrayOf()), Build.VERSION.RELEASE)


                // The JSON text is Base64-encoded and appended to the host with no separator added
                // here, so the host string must already end where the parameter belongs.
                val paramStr = Base64Util.encode(paramJson.toString())
                val host = Utils.getHostUrl(m_2.b(36, byteArrayOf()), m_2.b(67, byteArrayOf()))
                return host + paramStr
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            return ""
        }

        @JvmStatic
        fun queryChannel(callBack: QueryChannelCallBack?) {
            // The URL is built on the TaskManager task rather than on the calling thread, and
            // results arrive later through onRequestFinish.
            TaskManager.getInstance().runProxy(object : Runnable {
                override fun run() {
                    val url = getUrl()
                    HttpClientManager.getInstance()
                        .getDataAsync(
                            url, null,
                            object : HttpClient.HttpCallback {
                                override fun onRequestFinish(httpResponse: HttpResponse) {
                                    val resStr = httpResponse.body
                                    val builder = StringBuilder()
                                        .append(StringDecoder.decode(101, byteArrayOf())).append(url)
                                    LogUtil.i(
                                        StringDecoder.decode(48, byteArrayOf()),
                                        LogFormatter.appendDecoded(173, byteArrayOf(), builder, resStr)
                                    )
                                    // An empty body goes straight to the fallback value without
                                    // any parsing.
                                    if (!TextUtils.isEmpty(resStr)) {
                                        try {
                                            val jsonObject = JSONObject(resStr)
                                            // getString throws when this key is missing; that
                                            // lands in the catch and yields the fallback.
                                            val code = jsonObject.getString(StringDecoder.decode(191, byteArrayOf()))
                                            if (code != StringDecoder.decode(132, byteArrayOf())) {
                                                if (callBack != null) {
                                                    callBack.onCallBack(StringDecoder.decode(130, byteArrayOf()))
                                                }
                                                // Leaves onRequestFinish early, so no id or channel
                                                // is stored when the code does not match.
                                                return
                                            }
                                            var data = jsonObject.getString(StringDecoder.decode(168, byteArrayOf()))
                                            // The data field is treated as Base64-encoded JSON
                                            // text. An empty value or one equal to the compared
                                            // constant gives the fallback instead.
                                            if (!TextUtils.isEmpty(data) && data != StringDecoder.decode(180, byteArrayOf())) {
                                                data = Base64Util.decode(data)
                                                val channelParamData = JSONObject(data)
                                                LogUtil.i(m_2.b(148, byteArrayOf()), m_2.b(218, byteArrayOf()) + channelParamData)
                                                if (channelParamData.has(StringDecoder.decode(243, byteArrayOf()))) {
                                                    val groupId = channelParamData.getString(StringDecoder.decode(82, byteArrayOf()))
                                                    // Each id is saved only after isValidId accepts it;
                                                    // a rejected id makes no MMKV write, so any value
                                                    // stored earlier is left as it was.
                                                    if (isValidId(groupId)) {
                                                        MMKVUtils.putString(StringConfig.dn_group_id, groupId)
                                                    }
                                                }
                                                if (channelParamData.has(m_2.b(141, byteArrayOf()))) {
                                                    // Writes made before a later getString throws are
                                                    // kept, because the catch only logs and reports the
                                                    // fallback.
                                                    val planId = channelParamData.getString(m_2.b(34, byteArrayOf()))
                                                    if (isValidId(planId)) {
                                                        MMKVUtils.putString(StringConfig.dn_plan_id, planId)
                                                    }
                                                }
                                                if (channelParamData.has(StringDecoder.decode(142, byteArrayOf()))) {
                                                    val advertisementId =
                                                        channelParamData.getString(m_2.b(211, byteArrayOf()))
                                                    if (isValidId(advertisementId)) {
                                                        MMKVUtils.putString(
                                                            StringConfig.dn_advertisement_id,
                                                            advertisementId
                                                        )
                                                    }
                                                }
                                                if (channelParamData.has(m_2.b(186, byteArrayOf()))) {
                                                    val spType =
                                                        channelParamData.optString(m_2.b(244, byteArrayOf()))
                                                    var channelBuy = spType
                                                    // Two specific spType values are collapsed into one
                                                    // channel value; any other value is passed through
                                                    // as read.
                                                    if (TextUtils.equals(
                                                            m_2.b(119, byteArrayOf()),
                                                            spType
                                                        ) || TextUtils.equals(m_2.b(10, byteArrayOf()), spType)
                                                    ) {
                                                        channelBuy = m_2.b(188, byteArrayOf())
                                                    }
                                                    // Runs only when the channel key is present. The
                                                    // second argument is read with optString, so a
                                                    // missing key gives an empty string rather than an
                                                    // exception.
                                                    CoreManager.getInstance().setBuyChannel(
                                                        channelBuy,
                                                        channelParamData.optString(StringDecoder.decode(39, byteArrayOf())),
                                                        0
                                                    )
                                                }
                                                // Read whether or not the channel block above ran,
                                                // so the callback still gets a value when that block
                                                // was skipped; one specific value is replaced by
                                                // another before reporting.
                                                var spType2 =
                                                    channelParamData.optString(m_2.b(127, byteArrayOf()))
                                                spType2 = if (TextUtils.equals(spType2, m_2.b(61, byteArrayOf()))) {
                                                    StringDecoder.decode(195, byteArrayOf())
                                                } else {
                                                    spType2
                                                }
                                                callBack?.onCallBack(spType2)
                                            } else {
                                                if (callBack != null) {
                                                    callBack.onCallBack(StringDecoder.decode(130, byteArrayOf()))
                                                }
                                            }
                                        } catch (e: Throwable) {
                                            // Failures while parsing, such as an invalid JSON
                                            // payload, are logged and reported as the same
                                            // fallback that the other failure paths use.
                                            e.printStackTrace()
                                            LogUtil.e(
                                                m_2.b(149, byteArrayOf()),
                                                DebugLogger.appendDecoded(121, byteArrayOf(), StringBuilder(), e)
                                            )
                                            callBack?.onCallBack(StringDecoder.decode(130, byteArrayOf()))
                                        }
                                    } else{
                                        // An empty body is logged at debug level before the
                                        // fallback is reported.
                                        LogUtil.d(
                                            StringDecoder.decode(55, byteArrayOf()),
                                            StringDecoder.decode(128, byteArrayOf())
                                        )
                                        callBack?.onCallBack(StringDecoder.decode(130, byteArrayOf()))
                                    }
                                }
                            }, StringDecoder.decode(52, byteArrayOf())
                        )
                }
            })
        }

    }
}
