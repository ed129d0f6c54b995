/*
 * Holds one shared instance with three in-memory maps: custom game parameters, cached event maps
 * and common report fields, mirrored into MMKV as JSON strings. Callers restore the custom and
 * common maps with the history methods, then update them through trackCustomParameter and
 * setCommonFields, which write them back. Other methods read settings and identifiers from MMKV
 * with fallbacks, decrypt a gzip-compressed asset, gzip and gunzip byte arrays, keep counters, map
 * ad actions to event names passed to DNLogicManager.trackEvents, and compute elapsed-time fields
 * for reports.
 */
package com.brilavan.tj.dnstatistics.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.text.TextUtils
import builders.BuilderAppender
import bytes.ByteStringDecoder
import com.umeng.commonsdk.UMConfigure
import com.brilavan.core.common.utils.AESUtils
import com.brilavan.core.common.utils.DNTimeUtils
import com.brilavan.core.common.utils.FileUtils
import com.brilavan.core.common.utils.LogUtil
import com.brilavan.core.common.utils.MD5Util
import com.brilavan.core.common.utils.MMKVUtils
import com.brilavan.core.kinetic.api.CoreManager
import com.brilavan.core.kinetic.api.DNReport
import com.brilavan.core.kinetic.common.param.Utils
import com.brilavan.tj.dnstatistics.business.DNLogicManager
import com.brilavan.tj.dnstatistics.constants.DNConstant
import com.brilavan.tj.dnstatistics.data.VariableData
import com.brilavan.tj.dnstatistics.db.DNSQLManager
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream
import kotlin.jvm.internal.m_2
import logging.DebugLogger
import org.json.JSONObject
import strings.StringDecoder

/**
 * Only getInstance creates instances, because the constructor is private, so all callers share the
 * same three maps.
 */
class DNDataUtils private constructor() {
    /**
     * 游戏自定义上报参数
     */
    @JvmField
    val gameCustomKVMap = HashMap<String, Any>()

    /**
    缓存数据
     */
    @JvmField
    val cacheInitMap = HashMap<String, Map<String, Any?>>();

    /**
     * 数据公共字段
     */
    @JvmField
    val commonFieldMap:  HashMap<String, Any?> = HashMap<String, Any?>()

    /*获取BD_IP_URL地址 */
    fun getBD_IP_URL(): String
        {
            // Reads a stored override. If it is missing or empty, the built-in constant is used
            // instead.
            val url = MMKVUtils.getString(StringDecoder.decode(9, byteArrayOf()), "")
            return if (TextUtils.isEmpty(url)) {
                DNConstant.EVENT_REPORTL_IP_UR
            } else {
                url
            }
        }

    /*获取BD_URL地址 */
    fun getBD_URL(): String
        {
            // As in getBD_IP_URL, an empty or missing stored value falls back to a default, here a
            // host URL built by Utils.getHostUrl.
            val url = MMKVUtils.getString(StringDecoder.decode(193, byteArrayOf()), "")
            return if (TextUtils.isEmpty(url)) {
                Utils.getHostUrl(m_2.b(174, byteArrayOf()), StringDecoder.decode(39, byteArrayOf()))
            } else {
                // The !! cannot throw, because TextUtils.isEmpty returned false and so url is
                // non-null.
                url!!
            }
        }

/**
 * The asset name is the MD5 of the project id. Its bytes are gunzipped, turned into a String and
 * AES-decrypted with aesKey.
 */
public fun getWhiteListJson(aesKey: String): String? {
        val whiteListMD5 = MD5Util.encrypt(Utils.get_prjid())
        try {
            val data = getAssetsFileData(whiteListMD5, CoreManager.getInstance().context)
            if (data != null) {
                val encryInfo = unGZip(data)
                // unGZip returns null on corrupt data. The !! then throws, the catch below handles
                // it, and the method returns an empty string.
                val info = AESUtils.decrypt(String(encryInfo!!), aesKey)
                return info
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            LogUtil.i(StringDecoder.decode(137, byteArrayOf()), m_2.b(0, byteArrayOf()) + e)
        }
        // Reached when the asset does not exist or any step threw.
        return ""
    }




    /**
     * 返回自定义参数中是否设置购买渠道变量
     */
    val isSetBuyChannel: Boolean
        get() = MMKVUtils.getBoolean(m_2.b(40, byteArrayOf()), false)//默认未设置

    /**
     * 功能描述: 获取开关值，默认1
     */
    val enable: Int
        get() = MMKVUtils.getInt(m_2.b(200, byteArrayOf()), 1)

    /**
     * 功能描述: 获取间隔值，默认60
     */
    val gap: Int
        get() = MMKVUtils.getInt(m_2.b(77, byteArrayOf()), 60)

    /**
     * 功能描述: 获取次数限制，默认30
     */
    val mount: Int
        get() = MMKVUtils.getInt(StringDecoder.decode(76, byteArrayOf()), 30)

    /**
     * 添加缓存初始化--事件
     */
    fun addEventsToMaps(eventName: String, eventMap: Map<String, Any?>?) {
     // Null or empty event maps are not cached, but the log line below runs in every case.
     try {
         if (eventMap != null && eventMap.isNotEmpty() && cacheInitMap != null) {
             // The key is the event name plus the current millisecond, so repeated events with one
             // name are kept apart. For example, "login" at 1700000000000 becomes
             // "login1700000000000". Two calls in the same millisecond overwrite each other.
             val ms=System.currentTimeMillis()
             cacheInitMap.put(eventName+ms, eventMap as Map<String, Any?>)
             // The whole cache is serialized on every call, so the stored string always holds
             // every event cached so far.
             val jsonObj = JSONObject(cacheInitMap)
             MMKVUtils.putString(StringDecoder.decode(33, byteArrayOf()), jsonObj.toString())
         }
         LogUtil.i(
             m_2.b(
                 40,
                 byteArrayOf()
             ), StringDecoder.decode(151, byteArrayOf()) + eventName
         )
     } catch (th:Throwable){
          th.printStackTrace()
     }

    }

    /**
     * 本地缓存的字符串转为map
     */
    private fun parseJsonToMap(jsonData: String): HashMap<String, Any?> {
        // Returns an empty map for an empty or invalid string, because JSONObject throws and the
        // catch swallows it. Values are raw org.json values, so nested objects stay JSONObject or
        // JSONArray instances.
        val map = HashMap<String, Any?>()
        try {
            val jsonObject = JSONObject(jsonData)
            val iterator: MutableIterator<String> = jsonObject.keys()

            while (iterator.hasNext()) {
                val key = iterator.next()
                val value = jsonObject[key]
                map[key] = value
            }
        } catch (th: Throwable) {
            th.printStackTrace()
        }
        return map
    }

    /**
     * 缓存数据转换为map
     */
    fun cacheInitBeforeEventsToMap() {
        try {

            val cacheInitBeforeEvents =
                MMKVUtils.getString(m_2.b(110, byteArrayOf()), "")
            if (!TextUtils.isEmpty(cacheInitBeforeEvents)) {
                LogUtil.i(
                    m_2.b(137, ByteStringDecoder.decode(byteArrayOf())),
                    m_2.b(
                        229,
                        byteArrayOf()
                    ) + cacheInitBeforeEvents
                )
                // Each top-level value is an event map. It is re-parsed from its JSON text so that
                // its fields become a plain map.
                val jsonObj = JSONObject(cacheInitBeforeEvents)
                val iterator = jsonObj.keys()
                while (iterator.hasNext()) {
                    val key = iterator.next()
                    val value = jsonObj[key]
                    val map: Map<String, Any?> = parseJsonToMap(value.toString())
                    // Entries loaded here replace in-memory entries with the same key.
                    cacheInitMap?.put(key, map)
                }

            }

        } catch (th: Throwable) {
            th.printStackTrace()
            LogUtil.i(
                m_2.b(
                    210,
                    byteArrayOf()
                ), m_2.b(
                    41,
                    byteArrayOf()
                ) + th
            )
        }
    }

    /**
     * 获取Umeng ZID
     */
    fun getUMid(context: Context): String? {
        // A non-empty stored id is returned without asking Umeng.
        var umid: String? = MMKVUtils.getString(m_2.b(56, byteArrayOf()), "")
        try {
            if (TextUtils.isEmpty(umid)) {
                umid = UMConfigure.getUmengZID(context)
                // An empty Umeng id is returned as "" and is not stored, so a later call asks
                // Umeng again.
                if (TextUtils.isEmpty(umid)) {
                    return ""
                }
                MMKVUtils.putString(StringDecoder.decode(220, byteArrayOf()), umid)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return umid
    }

    /**
     * 读取assets中的文件数据
     */
    fun getAssetsFileData(fileName: String, context: Context): ByteArray? {
        // Returns null when the asset is absent, or when opening it throws.
        if (!FileUtils.isAssetsFileExists(fileName, context)) return null
        var buffer: ByteArray? = null
        try {
            // Read the entire asset into a local byte buffer.
            val assetManager = context.assets
            val input = assetManager.open(fileName)
            buffer = ByteArray(input.available())
            input.read(buffer)
            input.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return buffer
    }


    /**
     * 获取本地WiFi IP地址
     */
    fun getLocalIpAddress(context: Context): String {
        try {
            val wifiManager = context.getSystemService(m_2.b(136, byteArrayOf())) as WifiManager
            val wifiInfo = wifiManager.connectionInfo
            val ipAddress = wifiInfo.ipAddress
            // WifiInfo gives the IPv4 address with its lowest byte first. So 0x0100A8C0 yields the
            // parts 192, 168, 0, 1 in that order, joined by the decoded separators.
            return (ipAddress and 0xFF).toString() + m_2.b(47, byteArrayOf()) +
                    (ipAddress shr 8 and 0xFF) + m_2.b(11, byteArrayOf()) +
                    (ipAddress shr 16 and 0xFF) + StringDecoder.decode(28, byteArrayOf()) +
                    (ipAddress shr 24 and 0xFF)
        } catch (th: Throwable) {
            th.printStackTrace()
            LogUtil.e(StringDecoder.decode(83, byteArrayOf()), m_2.b(79, byteArrayOf()) + th)
        }
        // An empty string means the Wi-Fi address could not be read.
        return ""
    }

    /**
     * 检测网络的可用性
     */
    fun isNetworkAvailable(context: Context): Boolean {
        try {
            val cm = context.applicationContext
                .getSystemService(m_2.b(219, byteArrayOf())) as ConnectivityManager? ?: return false
            val info =
                cm.activeNetworkInfo
            return info != null && info.isAvailable
        } catch (th: Throwable) {
            th.printStackTrace()
            LogUtil.e(StringDecoder.decode(109, byteArrayOf()), StringDecoder.decode(159, byteArrayOf()) + th)
        }
        // If the query threw, the network is treated as available, so callers go ahead and try to
        // send.
        return true
    }


    /**
     * Writes each stored event map into DNSQLManager, using one field of the map as the first
     * argument and the map's JSON as the second. A missing field becomes the text "null".
     */
    fun saveInitBeforeEventMap() {
        try {
            val strInfo = MMKVUtils.getString(
                m_2.b(
                    192,
                    ByteStringDecoder.decode(byteArrayOf())
                ), ""
            )
                if (TextUtils.isEmpty(strInfo)) return
            val jsonObject = JSONObject(strInfo)
            val keysList = jsonObject.keys()
            while (keysList.hasNext()) {
                val key = keysList.next()
                val value = jsonObject[key]
                val map = parseJsonToMap(value.toString())
                DNSQLManager.getInstance().save(
                    map[m_2.b(218,
                                                            ByteStringDecoder.decode(byteArrayOf())
                    )].toString(), JSONObject(map).toString()
                )
            }
            // The stored string is cleared only after every entry has been saved. If an entry
            // throws, the loop stops here and the clear is skipped: earlier entries are already in
            // the database, and the string stays in MMKV.
            MMKVUtils.putString(
                m_2.b(67, ByteStringDecoder.decode(byteArrayOf())),
                ""
            )
        } catch (th: Throwable) {
            th.printStackTrace()

        }
    }

    /**
     * 恢复本地保存的自定义参数
     */
    fun historyCustomParameterToMap() {
        // Reads the string that saveCustomParameter writes. Null values are skipped because
        // gameCustomKVMap takes only non-null values.
        parseJsonToMap(MMKVUtils.getString(StringDecoder.decode(101, byteArrayOf()), "")).forEach { (key, value) ->
            if (value != null) gameCustomKVMap[key] = value
        }
    }

    /**
     * 恢复本地保存的公共字段
     */
    fun historyCommonParameterToMap() {
        // Merges rather than replaces, so restored keys overwrite current ones and other keys
        // stay. setCommonFields behaves differently.
        commonFieldMap.putAll(parseJsonToMap(MMKVUtils.getString(m_2.b(136, byteArrayOf()), "")))
    }

    /**
     * 玩家账号id
     */
    fun getLoginId(): String = MMKVUtils.getString(DNConstant.MMKV_LOGIN_ID, "")

    fun saveInitTime() {
        // Sets VariableData's start time. getFieldSupplementMap reads DNLogicManager.initTime
        // instead.
        VariableData.getInstance().initTime = System.currentTimeMillis()
    }

    /**
     * 保存自定义参数到本地
     */
    fun saveCustomParameter() {
        // An empty map is never written, so clearing the map in memory leaves the last stored copy
        // to be restored.
        if (gameCustomKVMap.size > 0) {
            val jsonObj = JSONObject(gameCustomKVMap)
            MMKVUtils.putString(
                StringDecoder.decode(
                    101,
                    byteArrayOf()
                ), jsonObj.toString()
            )
        }
    }

    /**
     * 策划自定义数据--结构 Map
     */
    fun trackCustomParameter(customString: String?) {
        LogUtil.i(
            StringDecoder.decode(180, byteArrayOf()),
            StringDecoder.decode(75, byteArrayOf()) + customString
        )
        try {
            // New keys are merged into the existing parameters, and an equal key replaces its old
            // value. The whole JSON is parsed before any put, so invalid input leaves the map
            // unchanged and skips the save.
            if (!TextUtils.isEmpty(customString)) {
                val jsonObject: JSONObject
                jsonObject = JSONObject(customString!!)
                val keysList: MutableIterator<String> = jsonObject.keys()
                while (keysList.hasNext()) {
                    val key = keysList.next()
                    val value = jsonObject[key]
                    gameCustomKVMap.put(key, value)
                    LogUtil.i(
                        m_2.b(76, byteArrayOf()),
                        m_2.b(
                            44,
                            byteArrayOf()
                        ) + key + m_2.b(218, byteArrayOf()) + value
                    )
                }
            }
            // Runs even when customString is empty, which writes the current map if it is
            // non-empty.
            saveCustomParameter()
        } catch (th: Throwable) {
            th.printStackTrace()
            LogUtil.i(
                StringDecoder.decode(131, byteArrayOf()),
                m_2.b(52, byteArrayOf()) + th
            )
        }
    }


    /**
     * 保存公共字段到本地
     */
    fun saveCommonFields() {
        // Same rule as saveCustomParameter: an empty map leaves the stored copy untouched.
        if (commonFieldMap.size > 0) {
            val jsonObj = JSONObject(commonFieldMap)
            MMKVUtils.putString(
                m_2.b(136, byteArrayOf()),
                jsonObj.toString()
            )
        }
    }

    /**
     * 设置公共字段
     */
    fun setCommonFields(customMap: Map<String, Any?>?) {
        try {
            if (!customMap.isNullOrEmpty()) {
                LogUtil.i(
                    m_2.b(
                        41,
                        byteArrayOf()
                    ), m_2.b(
                        127,
                        byteArrayOf()
                    ) + customMap
                )
                // Replaces all earlier fields, unlike historyCommonParameterToMap, which merges. A
                // null or empty argument keeps the previous fields.
                commonFieldMap.clear()
                commonFieldMap.putAll(customMap)
                saveCommonFields()
            }
        } catch (th: Throwable) {
            th.printStackTrace()
            LogUtil.i(
                m_2.b(91, byteArrayOf()),
                m_2.b(61, byteArrayOf()) + th
            )
        }
    }

    /**
     * 处理广告事件
     */
    fun trackAdEevents(actionType: String, inputMap: HashMap<String, String>) {
        // Stays empty when actionType matches none of the branches below. The action is then
        // tracked under its raw name.
        var eventType = ""
        val jsonMap = HashMap<String, Any>()
        when (actionType) {
            m_2.b(22, byteArrayOf()) -> eventType = m_2.b(52, byteArrayOf())
            StringDecoder.decode(
                154,
                byteArrayOf()
            ) -> eventType = StringDecoder.decode(20, byteArrayOf())

            m_2.b(150, byteArrayOf()) -> eventType = m_2.b(212, byteArrayOf())
            m_2.b(
                122,
                byteArrayOf()
            ) -> eventType = StringDecoder.decode(47, byteArrayOf())

            StringDecoder.decode(
                136,
                byteArrayOf()
            ) -> eventType = m_2.b(95, byteArrayOf())

            StringDecoder.decode(43, byteArrayOf()) -> eventType =
                m_2.b(104, byteArrayOf())
        }
        // One key is dropped. For keys containing a certain substring, numeric text becomes an
        // Int, so "12" becomes 12 while "abc" stays "abc". All other values are kept as strings.
        inputMap.forEach { (key: String?, value: String) ->
            if (StringDecoder.decode(76, byteArrayOf()) == key) {
                return@forEach
            }
            val cs: CharSequence = StringDecoder.decode(216, byteArrayOf())
            if (key!!.contains(cs) && !TextUtils.isEmpty(value)) {
                try {
                    jsonMap[key] = value.toInt()
                } catch (e: Exception) {
                    jsonMap[key] = value
                }
            } else {
                jsonMap[key] = value
            }

        }
        if (!TextUtils.isEmpty(eventType)) {
            // For three specific action types, an extra event is tracked. Its name is a prefix,
            // one input value and a separator joined to eventType. A missing input value becomes
            // the text "null".
            if (actionType == StringDecoder.decode(
                    9,
                    byteArrayOf()
                ) || actionType ==
                StringDecoder.decode(241, byteArrayOf()) || actionType == m_2.b(195, byteArrayOf())
            ) {
                DNLogicManager.getInstance().trackEvents(
                    m_2.b(
                        159,
                        byteArrayOf()
                    ) + inputMap[StringDecoder.decode(248, byteArrayOf())].toString() + m_2.b(
                        18,
                        byteArrayOf()
                    ) + eventType,
                    jsonMap
                )
            }
            val adname: String? = inputMap[StringDecoder.decode(187, byteArrayOf())]
            // When eventType contains a certain substring, a further event name is built from a
            // prefix, an input value, a separator and eventType. So one call can track up to two
            // events.
            if (eventType.contains(StringDecoder.decode(175, byteArrayOf()))) {
                val separator = m_2.b(58, byteArrayOf())
                val builder = StringBuilder()
                builder.append(m_2.b(253, byteArrayOf()))
                builder.append(inputMap[StringDecoder.decode(203, byteArrayOf())])
                BuilderAppender.appendDecoded(249, byteArrayOf(), builder, separator)
                val eventName = DebugLogger.appendAndBuild(134, byteArrayOf(), builder, eventType)
                DNLogicManager.getInstance().trackEvents(eventName, jsonMap)
            }
        } else {
            // Unmapped actions are still tracked, with the converted map.
            DNLogicManager.getInstance().trackEvents(actionType, jsonMap)
        }
    }

    /**
     * Kotlin's toByteArray encodes the text as UTF-8 before gzip. unGZip reverses this. Returns
     * null if writing fails.
     */
    fun encodeData(data: String): ByteArray? {
        // The size of the uncompressed data is only the starting capacity, and the stream grows as
        // needed.
        val out = ByteArrayOutputStream(data.toByteArray().size)
        var result: ByteArray? = null
        try {
            val gzip = GZIPOutputStream(out)
            gzip.write(data.toByteArray())
            gzip.close()
            result = out.toByteArray()
            out.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return result
    }

    /**
     * 累加指定key的计数并保存
     */
    @Synchronized
    fun increasing(key: String, v: Int): Int {
        // A missing key starts at 0. With 3 stored and v = 2, the method stores and returns 5. The
        // lock spans the read and the write, so concurrent increments are not lost, but reset does
        // not take the lock. Int addition wraps past Int.MAX_VALUE.
        val past = MMKVUtils.getInt(key, 0) + v
        MMKVUtils.putInt(key, past)
        return past
    }

    /**
     * 设置指定key的计数值
     */
    fun reset(key: String, v: Int) {
        MMKVUtils.putInt(key, v)
    }


    /**
     * Holds the single instance, which is created lazily on the first getInstance call.
     */
    companion object {
        private var gDataUtils: DNDataUtils? = null


        /**
         * 解压GZIP数据
         * @param bs 输入数据 用于解压
         * @return 解压后的的数据
         */
        @JvmStatic
        fun unGZip(bs: ByteArray): ByteArray? {
            // rs is set only after the whole stream has been read. So any failure during
            // decompression leaves it null, and the catch branch returns null.
            var rs: ByteArray? = null
            var bai: ByteArrayInputStream? = null
            // GZIP的用法
            var gzipInputStream: GZIPInputStream? = null
            // 字节数组输出流 ---临时存放数据
            var baos: ByteArrayOutputStream? = null
            try {
                // 字节数组输入流 --- 用于读取压缩后数据
                bai = ByteArrayInputStream(bs)
                // 使用默认缓冲区大小创建新的输入流
                gzipInputStream = GZIPInputStream(bai)
                // 缓冲区
                val buf = ByteArray(1024)
                var num = -1
                baos = ByteArrayOutputStream()
                // Copies 1024-byte chunks until read returns -1 at the end of the gzip data.
                while ((gzipInputStream.read(buf, 0, buf.size).also { num = it }) != -1) {
                    baos.write(buf, 0, num)
                }
                rs = baos.toByteArray()
                baos.flush()
            } catch (e: Throwable) {
                try {
                    e.printStackTrace()
                    LogUtil.e(
                        StringDecoder.decode(
                            247,
                            byteArrayOf()
                        ), StringDecoder.decode(2, byteArrayOf()) + e
                    )
                } catch (logError: Throwable) {
                    // If logging itself fails, the streams are closed and the logging error is
                    // rethrown instead of returning.
                    try {
                        baos?.close()
                        gzipInputStream?.close()
                        bai?.close()
                    } catch (closeError: Throwable) {
                        closeError.printStackTrace()
                        LogUtil.e(m_2.b(158, byteArrayOf()),
                                           StringDecoder.decode(138, byteArrayOf()) + closeError)
                    }
                    throw logError
                }
                try {
                    baos?.close()
                    gzipInputStream?.close()
                    bai?.close()
                } catch (closeError: Throwable) {
                    closeError.printStackTrace()
                    LogUtil.e(StringDecoder.decode(24, byteArrayOf()),
                                       StringDecoder.decode(175, byteArrayOf()) + closeError)
                }
                return rs
            }
            // 正常解压后关闭流，关闭失败时仍返回已解压的数据
            try {
                baos?.close()
                gzipInputStream?.close()
                bai?.close()
            } catch (e: Throwable) {
                e.printStackTrace()
                LogUtil.e(m_2.b(37, byteArrayOf()),
                                   StringDecoder.decode(19, byteArrayOf()) + e)
            }
            return rs
        }

        /**
         * 单例模式
         */
        @JvmStatic
        fun getInstance(): DNDataUtils {
            // Created on first use. No lock is taken here.
            if (gDataUtils == null) {
                gDataUtils = DNDataUtils()
            }
            return gDataUtils!!
        }
    }


    /**
     * 换取字段补充
     */
    fun getFieldSupplementMap(CYCOLE_TIME: String?, currentTime: Int): HashMap<String, Any?> {
        var currentTime = currentTime
        val map = HashMap<String, Any?>()
        // Milliseconds since DNLogicManager.initTime, cut to Int. A clock earlier than initTime
        // gives a negative value, which the next line raises to 0.
        var costTime = ((DNTimeUtils.getInstance().date.time - DNLogicManager.getInstance().initTime)).toInt()

        if (costTime < 0) costTime = 0

        map[m_2.b(192, byteArrayOf())] = costTime
        // A currentTime of 0 means "not given", so the seconds since DNReport's start time are
        // used. The milliseconds are cut to Int before the division by 1000.
        if (currentTime == 0) {
            currentTime = (DNTimeUtils.getInstance().date.time - DNReport.getStartTime()).toInt() / 1000
        }
        // The reported duration is capped at 40 seconds. At 100, two fields get 40 and a third
        // field gets a fixed string. At 25, two other fields both get 25.
        if (currentTime > 40) {
            map[StringDecoder.decode(93, byteArrayOf())] = 40
            map[StringDecoder.decode(217, byteArrayOf())] = 40

            map[m_2.b(177, byteArrayOf())] = m_2.b(171, byteArrayOf())
        } else {
            map[StringDecoder.decode(6, byteArrayOf())] = currentTime
            map[StringDecoder.decode(15, byteArrayOf())] = currentTime
        }

        return map
    }


}
