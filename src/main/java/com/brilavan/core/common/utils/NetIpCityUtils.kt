/*
 * Keeps three strings in MMKV that are filled from one asynchronous JSON request. reqIpAndCity
 * sends the request only while a checked entry is empty, and IpCityCallback parses the response
 * body and writes three values. getIp, getCity and getCountry read stored entries, and getCountry
 * falls back to the default locale. A lazily created singleton provides the instance.
 */
package com.brilavan.core.common.utils

import android.text.TextUtils
import bytes.ByteStringDecoder
import com.brilavan.core.common.net.HttpClient
import com.brilavan.core.common.net.HttpClientManager
import com.brilavan.core.common.net.HttpResponse
import strings.StringDecoder
import java.util.Locale
import kotlin.jvm.internal.m_2
import org.json.JSONObject

class NetIpCityUtils {

    fun getIp(): String {
        return MMKVUtils.getString(m_2.b(205, byteArrayOf()), "")
    }

    fun getCity(): String {
        return MMKVUtils.getString(m_2.b(148, byteArrayOf()), "")
    }

    /**
     * An empty entry falls back to Locale.getDefault().country, which can itself be "".
     */
    fun getCountry(): String {
        var country = MMKVUtils.getString(m_2.b(221, byteArrayOf()), "")
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().country
        }
        return country
    }

    /**
     * Once the checked entry is non-empty, no further request is sent, so stored values are not
     * refreshed by this method.
     */
    fun reqIpAndCity() {
        var cachedValue = MMKVUtils.getString(m_2.b(207, ByteStringDecoder.decode(byteArrayOf())), "")

        if (TextUtils.isEmpty(cachedValue)) {
            HttpClientManager.getInstance().getDataAsync(m_2.b(75, ByteStringDecoder.decode(byteArrayOf())), null, IpCityCallback(), m_2.b(180, byteArrayOf()))
        }
    }

    internal class IpCityCallback: HttpClient.HttpCallback {
        override fun onRequestFinish(httpResponse: HttpResponse?) {
            // A null response makes the !! throw before any parsing.
            var response = httpResponse!!
            if (!TextUtils.isEmpty(response.body)) {
                try {
                    var jsObj = JSONObject(response.body)
                    // optString gives "" for a missing key, and that "" is still written over the
                    // stored value.
                    var firstValue = jsObj.optString(StringDecoder.decode(179, byteArrayOf()))
                    var secondValue = jsObj.optString(m_2.b(170, byteArrayOf()))
                    var thirdValue = jsObj.optString(m_2.b(230, byteArrayOf()))
                    MMKVUtils.putString(m_2.b(93, byteArrayOf()), secondValue)
                    MMKVUtils.putString(StringDecoder.decode(76, byteArrayOf()), firstValue)
                    MMKVUtils.putString(StringDecoder.decode(4, byteArrayOf()), thirdValue)
                    LogUtil.e(TAG, StringDecoder.decode(206, byteArrayOf()) + secondValue + StringDecoder.decode(118, byteArrayOf()) + firstValue + m_2.b(46, byteArrayOf()) + thirdValue)
                } catch (e: Exception) {
                    e.printStackTrace()
                    LogUtil.e(TAG, StringDecoder.decode(99, byteArrayOf()) + e.message)
                }
            } else {
                // An empty or null body is only logged, and nothing is stored.
                LogUtil.d(TAG, m_2.b(182, byteArrayOf()))
            }
        }
    }

    companion object {
        @JvmField
        var TAG = "NetIpCityUtils"
        private var inst: NetIpCityUtils? = null
        @JvmStatic
        fun getInstance(): NetIpCityUtils {
            // The instance is created on the first call and reused after that, with no locking
            // around the check.
            if (inst == null) {
                inst = NetIpCityUtils()
            }
            return inst!!
        }
    }
}
