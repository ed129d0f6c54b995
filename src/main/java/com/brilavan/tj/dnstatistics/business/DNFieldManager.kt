/*
 * Builds a flat JSONObject of device, user, app, channel and network attributes, read from the
 * SystemInformation singleton, plus the group and plan ids from Utils and an empty JSON array, and
 * returns it to the caller. A lazily created singleton gives callers one shared instance.
 * getSDKField keeps no state of its own and builds a new object on every call, so each result
 * reflects SystemInformation at that moment.
 */
package com.brilavan.tj.dnstatistics.business

import com.brilavan.core.common.utils.LogUtil
import com.brilavan.core.kinetic.common.param.Utils
import com.brilavan.tj.dnstatistics.SystemInformation

import strings.StringDecoder

import kotlin.jvm.internal.m_2

import org.json.JSONArray
import org.json.JSONObject

/**
 * 字段管理类
 */
class DNFieldManager private constructor() {

    /**
     * The instance is created on the first getInstance call and reused after that; the constructor
     * is private, so this is the only way to get one.
     */
    companion object {
        private var instance: DNFieldManager? = null

        @JvmStatic
        fun getInstance(): DNFieldManager {
            if (null == instance) {
                instance = DNFieldManager()
            }
            return instance!!
        }
    }

    /**
     * 获取配置SDK字段
     */
    fun getSDKField(): JSONObject {
        // The object is created before the try so that the keys put before a failure are still
        // returned; an exception stops filling at the failing put, and every later key is absent.
        val mSDKJSONObject = JSONObject()
        try {
            // Each value is read through a fresh SystemInformation.getInstance() call. For
            // object-typed values, org.json's put with null removes the key instead of storing it,
            // so an unset attribute is simply missing from the result.
            mSDKJSONObject.put(StringDecoder.decode(90,byteArrayOf()), SystemInformation.getInstance().lsn)
            mSDKJSONObject.put(m_2.b(255,byteArrayOf()), SystemInformation.getInstance().lsnNew)
            mSDKJSONObject.put(m_2.b(60,byteArrayOf()), SystemInformation.getInstance().lsnModel)
            mSDKJSONObject.put(StringDecoder.decode(59,byteArrayOf()), SystemInformation.getInstance().buyId)
            mSDKJSONObject.put(m_2.b(199,byteArrayOf()), SystemInformation.getInstance().buyAct)
            mSDKJSONObject.put(m_2.b(138,byteArrayOf()), SystemInformation.getInstance().is_wifi)
            mSDKJSONObject.put(m_2.b(118,byteArrayOf()), SystemInformation.getInstance().imei)
            mSDKJSONObject.put(m_2.b(89,byteArrayOf()), SystemInformation.getInstance().idfa)
            mSDKJSONObject.put(StringDecoder.decode(199,byteArrayOf()), SystemInformation.getInstance().oaid)
            mSDKJSONObject.put(StringDecoder.decode(104,byteArrayOf()), SystemInformation.getInstance().uuid)
            mSDKJSONObject.put(m_2.b(214,byteArrayOf()), SystemInformation.getInstance().gaid)
            mSDKJSONObject.put(m_2.b(153,byteArrayOf()), SystemInformation.getInstance().umid)
            mSDKJSONObject.put(m_2.b(82,byteArrayOf()), SystemInformation.getInstance().loginId)
            mSDKJSONObject.put(m_2.b(6,byteArrayOf()), SystemInformation.getInstance().androidId)
            mSDKJSONObject.put(StringDecoder.decode(24,byteArrayOf()), SystemInformation.getInstance().userTag)
            mSDKJSONObject.put(m_2.b(77,byteArrayOf()), SystemInformation.getInstance().isNewUser)
            mSDKJSONObject.put(m_2.b(158,byteArrayOf()), SystemInformation.getInstance().appid)
            mSDKJSONObject.put(StringDecoder.decode(147,byteArrayOf()), SystemInformation.getInstance().channel)
            mSDKJSONObject.put(StringDecoder.decode(11,byteArrayOf()), SystemInformation.getInstance().sub_channel)
            mSDKJSONObject.put(m_2.b(119,byteArrayOf()), SystemInformation.getInstance().pid)
            mSDKJSONObject.put(StringDecoder.decode(244,byteArrayOf()), SystemInformation.getInstance().ver)
            mSDKJSONObject.put(StringDecoder.decode(59,byteArrayOf()), SystemInformation.getInstance().getOS())
            mSDKJSONObject.put(m_2.b(250,byteArrayOf()), SystemInformation.getInstance().environment)
            // Only the group and plan ids come from Utils rather than SystemInformation.
            mSDKJSONObject.put(m_2.b(215,byteArrayOf()), Utils.getGroupId())
            mSDKJSONObject.put(StringDecoder.decode(232,byteArrayOf()), Utils.getPlanId())
            mSDKJSONObject.put(StringDecoder.decode(89,byteArrayOf()), SystemInformation.getInstance().os_version)
            mSDKJSONObject.put(StringDecoder.decode(72,byteArrayOf()), SystemInformation.getInstance().brand)
            mSDKJSONObject.put(StringDecoder.decode(253,byteArrayOf()), SystemInformation.getInstance().model)
            mSDKJSONObject.put(m_2.b(238,byteArrayOf()), SystemInformation.getInstance().city)
            mSDKJSONObject.put(StringDecoder.decode(126,byteArrayOf()), SystemInformation.getInstance().country)
            mSDKJSONObject.put(StringDecoder.decode(218,byteArrayOf()), SystemInformation.getInstance().localCountry)
            mSDKJSONObject.put(StringDecoder.decode(52,byteArrayOf()), SystemInformation.getInstance().wifissid)
            mSDKJSONObject.put(m_2.b(241,byteArrayOf()), SystemInformation.getInstance().carrier)
            mSDKJSONObject.put(m_2.b(171,byteArrayOf()), SystemInformation.getInstance().ip)
            mSDKJSONObject.put(StringDecoder.decode(174,byteArrayOf()), SystemInformation.getInstance().mac)
            mSDKJSONObject.put(StringDecoder.decode(227,byteArrayOf()), SystemInformation.getInstance().pkn_name)
            mSDKJSONObject.put(StringDecoder.decode(206,byteArrayOf()), SystemInformation.getInstance().activeFlag)
            mSDKJSONObject.put(m_2.b(216,byteArrayOf()), SystemInformation.getInstance().retrytimes)
            mSDKJSONObject.put(m_2.b(205,byteArrayOf()), SystemInformation.getInstance().pid)
            // The last key always gets a new empty JSONArray, so it is present as an empty array
            // in each returned object unless an earlier put threw.
            mSDKJSONObject.put(m_2.b(59,byteArrayOf()), JSONArray())
        } catch (e1: Exception) {
            // Failures are only logged, as the stack trace and a decoded text with the exception
            // message appended. The partially filled object is still returned.
            e1.printStackTrace()
            LogUtil.e(m_2.b(128,byteArrayOf()), StringDecoder.decode(178,byteArrayOf()) + e1.message)
        }
        return mSDKJSONObject
    }
}
