/*
 * Looks up a redeem code on a remote host and reports the price, message and state that come back.
 * GetDhmInfo and fetchDhmData build the same request: app, project, channel, timestamp, the code
 * and a device value go into a map, which map2sign signs in place and map2jsonstr turns into JSON.
 * That JSON is Base64-encoded, appended to the host URL and sent as a GET. GetDhmInfo reports
 * through the callback stored by SetCdKeyCallBack, so that setter must run first. use reports
 * through a DhmCallback given per call, and the stored callback is the only shared state.
 */
package com.brilavan.core.kinetic.extensions

import logging.DebugLogger
import android.text.TextUtils
import androidx.annotation.Keep
import com.brilavan.core.common.net.HttpClient
import com.brilavan.core.common.task.TaskManager
import com.brilavan.core.common.utils.Base64Util
import com.brilavan.core.common.utils.LogUtil
import com.brilavan.core.common.utils.MD5Util
import com.brilavan.core.common.utils.MMKVUtils
import com.brilavan.core.kinetic.common.param.Utils
import java.util.Locale
import java.util.TreeMap
import kotlin.jvm.internal.m_2
import org.json.JSONException
import org.json.JSONObject
import strings.StringDecoder
import textutil.LogMessageBuilder

@Keep
object CDKey {
    /**
     * Read with !! in GetDhmInfo, so it must be set before a non-empty 200 response arrives there.
     */
    private var cdKeyCallback: CdKeyCallback? = null

    @Keep
    class DhmData {
        @JvmField
        var price: String? = null
        @JvmField
        var message: String? = null
        @JvmField
        var state: String? = StringDecoder.decode(215, byteArrayOf())
    }

    @Keep
    interface DhmCallback {
        fun onFinish(data: DhmData?)
    }

    /**
     * 激活码callback
     */
    @Keep
    interface CdKeyCallback {
        /**
         * 请求成功
         */
        fun onResponse(price: String, msg: String, state: String)
    }

    /**
     * 设置激活码回调
     */
    @JvmStatic
    fun SetCdKeyCallBack(callback: CdKeyCallback) {
        cdKeyCallback = callback
    }

    @JvmStatic
    fun GetDhmInfo(dhm: String) {
        // An empty code starts no thread, and the callback is never called.
        if (dhm.isNotEmpty()) {
            object : Thread() {
                override fun run() {
                    try {
                        val requestUrl = Utils.getHostUrl(StringDecoder.decode(28, byteArrayOf()), m_2.b(180, byteArrayOf()))
                        val params = HashMap<String, String>()
                        params[m_2.b(239, byteArrayOf())] = Utils.get_appid()
                        params[m_2.b(181, byteArrayOf())] = Utils.get_prjid()
                        params[m_2.b(210, byteArrayOf())] = Utils.getChannel()
                        params[StringDecoder.decode(14, byteArrayOf())] = System.currentTimeMillis().toString()
                        params[StringDecoder.decode(100, byteArrayOf())] = dhm
                        // A stored device value wins. Utils.get_deviceid() is used only when that
                        // value is empty, and each case writes under its own key.
                        val device = MMKVUtils.getString(StringDecoder.decode(132, byteArrayOf()), "")
                        if (!TextUtils.isEmpty(device)) {
                            params[m_2.b(110, byteArrayOf())] = device
                        } else {
                            params[StringDecoder.decode(82, byteArrayOf())] = Utils.get_deviceid()
                        }
                        // map2sign writes the signature into params. The next line reads it back,
                        // so the two calls cannot swap order.
                        map2sign(params)
                        params[StringDecoder.decode(103, byteArrayOf())] = params[m_2.b(141, byteArrayOf())]!!.uppercase(Locale.getDefault())

                        val jsonString = map2jsonstr(params)
                        LogUtil.e(StringDecoder.decode(75, byteArrayOf()), StringDecoder.decode(154, byteArrayOf()) +jsonString)
                        val rsp = Base64Util.encode(jsonString)
                        LogUtil.e(m_2.b(195, byteArrayOf()), StringDecoder.decode(34, byteArrayOf()) + rsp)
                        // The Base64 text is appended directly to the host URL; no separator is
                        // added here.
                        val rl = requestUrl + rsp
                        LogUtil.d(m_2.b(255, byteArrayOf()), StringDecoder.decode(168, byteArrayOf()) + rl)

                        val res = HttpClient().get(rl)
                        LogUtil.d(m_2.b(146, byteArrayOf()), StringDecoder.decode(92, byteArrayOf()) + res.toString())
                        // Any other status ends the thread silently without calling back.
                        if (res.code != 200) {
                            return
                        }
                        val body = res.body
                        LogUtil.d(m_2.b(181, byteArrayOf()), m_2.b(211, byteArrayOf()) + body)
                        if (body.isNotEmpty()) {
                            val json = JSONObject(body)
                            // These defaults are what the callback gets when the response omits
                            // the corresponding key.
                            var msg: String? = m_2.b(12, byteArrayOf())
                            var status: String = m_2.b(249, byteArrayOf())
                            var price: String? = StringDecoder.decode(210, byteArrayOf())
                            if (json.has(m_2.b(199, byteArrayOf()))) {
                                msg = json.getString(m_2.b(203, byteArrayOf()))
                            }
                            if (json.has(m_2.b(185, byteArrayOf()))) {
                                status = json.getString(m_2.b(192, byteArrayOf()))
                            }
                            if (json.has(m_2.b(144, byteArrayOf()))) {
                                price = json.getString(m_2.b(27, byteArrayOf()))
                            }

                            // Runs on the worker thread, not on the caller's thread.
                            cdKeyCallback!!.onResponse(price.toString(), msg.toString(), status)
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            }.start()
        }
    }

    /**
     * 是否支持激活码功能
     */
    @JvmStatic
    fun isSupport():Boolean {
        return true
    }

    /**
     * 按键排序拼接非空参数并附加 appkey，计算 MD5 签名后写回 map
     */
    @JvmStatic
    fun map2sign(map:HashMap<String, String>) {
        // The TreeMap orders keys naturally, so the signed string does not depend on HashMap
        // iteration order. For example, keys b and a are always signed as a first, then b.
        val hashMap  = TreeMap<String, String>()
        hashMap.putAll(map)

        var signStr = StringBuffer()

        for(entry in hashMap.entries) {
            // Entries with empty values are left out of the signature, and so is the one key
            // compared on the next line, even when its value is not empty.
            if (entry.value != null && entry.value.isNotEmpty()) {
                if(StringDecoder.decode(123, byteArrayOf()) == entry.key){
                    continue
                }
                signStr.append(entry.key)
                signStr.append(StringDecoder.decode(109, byteArrayOf()))

                signStr.append(entry.value)
                signStr.append(StringDecoder.decode(8, byteArrayOf()))
            }
        }
        // The app key goes last, after all the pairs, so the digest changes whenever the app key
        // changes.
        signStr.append(StringDecoder.decode(65, byteArrayOf()))
        signStr.append(Utils.get_appkey())

        // The caller's map is changed in place, and no copy is returned.
        map[m_2.b(179, byteArrayOf())] = MD5Util.MD5Encode(signStr.toString())
    }

    @JvmStatic
    fun map2jsonstr(map: Map<String, Any?>): String {
        // Every value from the callers here is a String, so each becomes a JSON string.
        val jsonObject = JSONObject(map)
        return jsonObject.toString()
    }

    @JvmStatic
    fun use(dhm: String, callback: DhmCallback) {
        // The work runs through TaskManager's runProxy. The callback is called exactly once per
        // use call: with null if the body is not valid JSON, otherwise with the filled DhmData.
        TaskManager.getInstance().runProxy(object : Runnable {
            override fun run() {
                val it: DhmData? = try {
                    fetchDhmData(dhm)
                } catch (e: JSONException) {
                    e.printStackTrace()
                    null
                }
                callback.onFinish(it)
            }
        })
    }

    /**
     * Unlike GetDhmInfo, this still returns a DhmData on a non-200 status, holding only its
     * defaults. It never returns null itself; a JSONException while parsing the body propagates to
     * use.
     */
    private fun fetchDhmData(dhm: String): DhmData? {
        val result = DhmData()
        val requestUrl = Utils.getHostUrl(m_2.b(104, byteArrayOf()), m_2.b(185, byteArrayOf()))
        val params = HashMap<String, String>()
        params[StringDecoder.decode(112, byteArrayOf())] = Utils.get_appid()
        params[m_2.b(240, byteArrayOf())] = Utils.get_prjid()
        params[m_2.b(163, byteArrayOf())] = Utils.getChannel()
        params[m_2.b(73, byteArrayOf())] = System.currentTimeMillis().toString()
        params[StringDecoder.decode(214, byteArrayOf())] = dhm
        val device = MMKVUtils.getString(m_2.b(4, byteArrayOf()), "")
        if (device.isNullOrEmpty()) {
            params[m_2.b(134, byteArrayOf())] = Utils.get_deviceid()
        } else {
            params[StringDecoder.decode(129, byteArrayOf())] = device
        }
        map2sign(params)
        // The signature written by map2sign is copied in upper case using the default locale, so
        // signing must come first.
        params[StringDecoder.decode(95, byteArrayOf())] = params[m_2.b(100, byteArrayOf())]!!.uppercase(Locale.getDefault())

        val jsonString = map2jsonstr(params)
        LogUtil.e(m_2.b(61, byteArrayOf()), DebugLogger.format(234, byteArrayOf(), StringBuilder(), jsonString))
        val rsp = Base64Util.encode(jsonString)
        LogUtil.e(StringDecoder.decode(158, byteArrayOf()), DebugLogger.format(193, byteArrayOf(), StringBuilder(), rsp))
        val rl = requestUrl + rsp
        LogUtil.d(m_2.b(187, byteArrayOf()), DebugLogger.format(51, byteArrayOf(), StringBuilder(), rl))

        val res = HttpClient().get(rl)
        LogUtil.d(StringDecoder.decode(121, byteArrayOf()), StringDecoder.decode(99, byteArrayOf()) + res.toString())
        if (res.code != 200) {
            // The caller cannot tell this case apart from a response that had none of the three
            // keys.
            return result
        }
        val body = res.body
        LogUtil.d(m_2.b(190, byteArrayOf()), LogMessageBuilder.build(172, byteArrayOf(), StringBuilder(), body))
        if (body.isNotEmpty()) {
            val json = JSONObject(body)
            if (json.has(m_2.b(204, byteArrayOf()))) {
                result.price = json.getString(m_2.b(148, byteArrayOf()))
            }
            if (json.has(m_2.b(18, byteArrayOf()))) {
                result.message = json.getString(m_2.b(69, byteArrayOf()))
            }
            if (json.has(m_2.b(227, byteArrayOf()))) {
                result.state = json.getString(m_2.b(150, byteArrayOf()))
            }
        }
        return result
    }

}
