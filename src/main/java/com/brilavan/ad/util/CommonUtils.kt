/*
 * Shared helpers for ad code. It keeps two package-name sets filled from stored or remote config,
 * gives random-number helpers for notice values and turns a JSON object into a map. getSelfPackage
 * first refills the self-render set from MMKV and then sends an async request.
 * requestX5PackageConfig fetches an encrypted list, decrypts it, stores the text in MMKV and adds
 * its entries to x5PackageName. Both maps work as sets: package names are the keys and the values
 * are empty strings, so duplicates collapse.
 */
package com.brilavan.ad.util

import android.text.TextUtils
import com.brilavan.core.common.net.HttpClient
import com.brilavan.core.common.net.HttpClientManager
import com.brilavan.core.common.net.HttpResponse
import com.brilavan.core.common.utils.AESUtils
import com.brilavan.core.common.utils.HostUtils
import com.brilavan.core.common.utils.LogUtil
import com.brilavan.core.common.utils.MMKVUtils
import com.brilavan.core.kinetic.api.CoreManager
import com.brilavan.core.kinetic.common.param.Utils
import debugging.DebugLogger
import decoding.StringDecoder
import format.StringBuilderAppender
import formatting.ValueFormatter
import java.util.HashMap
import java.util.Random
import kotlin.jvm.internal.m_2
import logging.LogFormatter
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/***
 * 通用工具类
 */
object CommonUtils {
    /***
     * 系统自渲染应用
     */
    @JvmField
    var selfPackageName: HashMap<String?, String?> = HashMap<String?, String?>()

    /***
     * 系统X5渲染应用
     */
    @JvmField
    var x5PackageName: HashMap<String?, String?> = HashMap<String?, String?>()

    @JvmStatic
    fun addSelfPackagesFromText(packageName: String?) {
        splitAndAddSelfPackages(packageName)
    }

    /**
     * Splits on the decoded separator, which is used as a regex. Trailing empty pieces are
     * dropped, but an empty piece between two separators is still added as an empty key. Entries
     * are only ever added here, never removed.
     */
    private fun splitAndAddSelfPackages(packageName: String?) {
        if (!TextUtils.isEmpty(packageName)) {
            val packages: Array<String> =
                packageName!!.split(StringDecoder.decode(195, byteArrayOf()).toRegex()).dropLastWhile { it.isEmpty() }
                    .toTypedArray()
            // The array can be empty when the text is nothing but separators, because
            // dropLastWhile then removes every piece.
            if (packages.isNotEmpty()) {
                for (packageN in packages) {
                    selfPackageName.put(packageN, "")
                }
            }
        }
    }

    @JvmStatic
    fun getLossNotice(value: Int): Int {
        // Gives a value in [1.2x, 1.5x), with each bound cut to an int. For 100 the bounds are 120
        // and 150. For 0, for negative values, or for small values such as 1 (bounds 1 and 1), the
        // bounds do not leave a range and getNum returns 0.
        val s1: Int = (value * 1.2).toInt()
        val s2: Int = (value * 1.5).toInt()
        return getNum(s1, s2)
    }

    //获取[n1, n2)之间的随机数，n2不大于n1时返回0
    @JvmStatic
    fun getNum(n1: Int, n2: Int): Int {
        // nextInt(diff) yields 0 to diff-1, so the result is at least n1 and below n2. If n2 - n1
        // overflows Int, diff turns negative and nextInt throws IllegalArgumentException.
        var num: Int = 0
        if (n2 > n1) {
            val diff: Int = n2 - n1
            val random: Random = Random()
            num = random.nextInt(diff) + n1
        }
        return num
    }

    @JvmStatic
    fun getSecondWinNotice(value: Int): Int {
        // Gives a value in [0.85x, 0.99x). For 100 that is 85 up to 98. For 7 the bounds are 5 and
        // 6, so the result is always 5. For 1 both bounds are 0, giving 0.
        val s1: Int = (value * 0.85).toInt()
        val s2: Int = (value * 0.99).toInt()
        return getNum(s1, s2)
    }

    @JvmStatic
    fun getSelfPackage() {
        val temp: String? =
            MMKVUtils.getString(m_2.b(244, byteArrayOf()), "")
        // A missing or empty stored list is skipped, and any exception while splitting is ignored.
        if (!TextUtils.isEmpty(temp)) {
            try {
                splitAndAddSelfPackages(temp)
            } catch (e: Exception) {
            }
        }
        Utils.getChannel()
        StringDecoder.decode(198, byteArrayOf())
        val api: String = StringDecoder.decode(180, byteArrayOf())
        // Builds the host URL for the decoded API path from the application context.
        val url: String = HostUtils.getHostUrl(
            CoreManager.getInstance().getApplication(), false, api,
            m_2.b(44, byteArrayOf())
        )
        // The query carries the app id, channel and project id, joined by decoded pieces.
        val paramBuilder: StringBuilder = StringBuilder().append(m_2.b(29, byteArrayOf()))
            .append(Utils.get_appid()).append(m_2.b(187, byteArrayOf()))
            .append(Utils.getChannel()).append(StringDecoder.decode(209, byteArrayOf()))
            .append(Utils.get_prjid())
        val param: String = StringBuilderAppender.appendAndBuild(58, byteArrayOf(), paramBuilder)
        val urlBuilder: StringBuilder = ValueFormatter.newBuilder(url)
        val request: String = DebugLogger.appendAndBuild(227, byteArrayOf(), urlBuilder, param)
        // The request is async; until it completes, only the entries restored from MMKV above are
        // in selfPackageName.
        HttpClientManager.getInstance()
            .getDataAsync(request, null, SelfPackageCallback(), "")
    }

    @JvmStatic
    fun requestX5PackageConfig() {
        val url: String = HostUtils.getHostUrl(
            CoreManager.getInstance().getApplication(), false, m_2.b(236, byteArrayOf()),
            m_2.b(129, byteArrayOf())
        )
        // Same app id, channel and project id query as getSelfPackage, but built against a
        // different API path.
        val param: String = m_2.b(131, byteArrayOf()) + Utils.get_appid() +
                StringDecoder.decode(58, byteArrayOf()) + Utils.getChannel() +
                m_2.b(5, byteArrayOf()) + Utils.get_prjid()
        val urlBuilder: StringBuilder = ValueFormatter.newBuilder(url)
        val request: String = LogFormatter.appendAndBuild(106, byteArrayOf(85), urlBuilder, param)
        val logText: String = DebugLogger.appendAndBuild(206, byteArrayOf(), StringBuilder(), request)
        LogUtil.d(StringDecoder.decode(254, byteArrayOf()), logText)
        HttpClientManager.getInstance().getDataAsync(request, null, object : HttpClient.HttpCallback {
            public override fun onRequestFinish(httpResponse: HttpResponse) {
                // A null body is ignored and the map stays unchanged.
                if (httpResponse.getBody() != null) {
                    try {
                        val body: String = httpResponse.getBody()
                        val rep: JSONObject = JSONObject(body)
                        val packagename: String =
                            rep.optString(StringDecoder.decode(191, byteArrayOf(50, 55, 114, 79, 114, 119, 61, 61, 10)))
                        LogUtil.d(StringDecoder.decode(130, byteArrayOf()), m_2.b(36, byteArrayOf()) + packagename)
                        // The decrypted text is written to MMKV before the emptiness check, so the
                        // cache holds whatever decrypt returned.
                        val key: String? = AESUtils.decrypt(packagename, "")
                        MMKVUtils.putString(StringDecoder.decode(1, byteArrayOf()), key)
                        LogUtil.d(StringDecoder.decode(223, byteArrayOf()), m_2.b(247, byteArrayOf()) + key)
                        if (!TextUtils.isEmpty(key)) {
                            // Split the same way as splitAndAddSelfPackages, but with its own
                            // decoded separator and into x5PackageName.
                            val packages: Array<String> =
                                key!!.split(m_2.b(35, byteArrayOf()).toRegex())
                                    .dropLastWhile { it.isEmpty() }.toTypedArray()
                            if (packages.isNotEmpty()) {
                                for (packageN in packages) {
                                    x5PackageName.put(packageN, "")
                                }
                            }
                        }
                    } catch (e: Exception) {
                        // A parse or decrypt failure leaves x5PackageName as it was.
                        e.printStackTrace()
                    }
                }
            }
        }, "")
    }

    /**
     * jason字符串转map的形式
     */
    @JvmStatic
    fun string2Map(jasonStr: String?): HashMap<String?, String?> {
        // Always returns a map: it is empty for null, empty or invalid JSON text.
        val map: HashMap<String?, String?> = HashMap<String?, String?>()
        var jsonObject: JSONObject? = null
        try {
            if (!TextUtils.isEmpty(jasonStr)) {
                jsonObject = JSONObject(jasonStr)
                val jsonArray: JSONArray? = jsonObject.names()
                if (jsonArray != null) {
                    for (i in 0..<jsonArray.length()) {
                        // getString gives non-string values such as numbers and booleans back as
                        // their text, so every value ends up as a String.
                        map.put(jsonArray.getString(i), jsonObject.getString(jsonArray.getString(i)))
                    }
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            // Returns the entries added before the failure; the map is empty when the text could
            // not be parsed at all.
            return map
        }
        return map
    }
}
