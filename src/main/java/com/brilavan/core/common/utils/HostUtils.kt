/*
 * Builds a request URL from a base address chosen for each call, either the overseas one or the
 * domestic one. getHostUrl picks the base in this order: a value set through setOverseasHostName
 * or setHostName, then values read once from an asset file whose name comes from get_prjid, then a
 * built-in default. It stores the choice in currentHostUrl and joins hostName, that base and func
 * into the returned string. All state sits in companion fields shared by every caller, and
 * get_prjid reads appContext, which only getHostUrl sets.
 */
package com.brilavan.core.common.utils

import android.app.Application
import android.content.Context
import android.text.TextUtils
import android.util.Pair
import builders.PrefixAppender
import joiners.BuilderJoiner
import strings.StringDecoder
import java.io.IOException
import java.nio.charset.Charset
import kotlin.jvm.internal.m_2
import org.json.JSONObject

class HostUtils {
    companion object {
        /**
         * Manual overrides; null and "" both count as unset, since TextUtils.isEmpty treats them
         * alike.
         */
        private var hostName: String? = ""
        private var overseasHostName: String? = ""
        /**
         * Filled only from a parsed asset file; they stay empty until a parse yields a pair.
         */
        private var cachedOverseasHostUrl: String? = ""
        private var cachedHostUrl: String? = ""
        private var appContext: Context? = null

        private var currentHostUrl: String? = StringDecoder.decode(164, byteArrayOf())
        /**
         * Becomes true only when parsing returns a pair, so a missing or unreadable file is
         * searched for again on every call that reaches the asset branch.
         */
        private var configLoaded = false

        init {
            m_2.b(93, byteArrayOf())
            StringDecoder.decode(120, byteArrayOf())
            StringDecoder.decode(86, byteArrayOf())
            m_2.b(233, byteArrayOf())
            m_2.b(139, byteArrayOf())
        }

        /**
         * Affects every later non-overseas call; passing null or "" lets the asset value or the
         * default apply again.
         */
        @JvmStatic
        fun setHostName(hostName: String?) {
            this.hostName = hostName
        }

        /**
         * Affects every later overseas call in the same way that setHostName affects domestic
         * calls.
         */
        @JvmStatic
        fun setOverseasHostName(overseasHostName: String?) {
            this.overseasHostName = overseasHostName
        }


        /**
         * The hostName parameter shadows the companion field, so this.hostName below means the
         * manual override. The method returns "" when hostName is empty, but currentHostUrl is
         * updated either way.
         */
        @JvmStatic
        fun getHostUrl(context: Context, isOverseas: Boolean, hostName: String?, func: String?): String {
            var targetHostUrl: String?
            appContext = if (context is Application) context else context.applicationContext

            // 优先级：手动设置的 > 配置文件读取的 > 默认值
            targetHostUrl = if (isOverseas) StringDecoder.decode(82, byteArrayOf()) else m_2.b(111, byteArrayOf())

            // 如果设置了海外域名且需要海外地址，则使用设置的海外域名
            if (!TextUtils.isEmpty(overseasHostName) && isOverseas) {
                targetHostUrl = overseasHostName
            }
            // 如果设置了国内域名且不需要海外地址，则使用设置的国内域名
            else if (!TextUtils.isEmpty(this.hostName) && !isOverseas) {
                targetHostUrl = this.hostName
            }
            // 没有手动设置地址，则尝试从配置文件读取
            else {
                // 首次加载时解析配置
                if (!configLoaded) {
                    // The asset name is the MD5 of the project id plus the same decoded value used
                    // as the overseas default above.
                    var fileName = get_prjid() + StringDecoder.decode(82, byteArrayOf())
                    fileName = MD5Util.MD5Encode(fileName)
                    LogUtil.d(m_2.b(228, byteArrayOf()), m_2.b(39, byteArrayOf()) + get_prjid())
                    LogUtil.d(StringDecoder.decode(119, byteArrayOf()), m_2.b(211, byteArrayOf()) + fileName)

                    // appContext was assigned at the start of this call, so the !! holds here.
                    val assetManager = appContext!!.assets


                    // 检查文件是否存在
                    var fileExists = false
                    try {
                        // Only the asset root is listed, and names are compared with the trimmed
                        // fileName. If the listing is null, the loop throws; the second catch
                        // swallows that and leaves fileExists false.
                        val fileList = assetManager.list("")
                        for (file in fileList) {
                            if (file == fileName.trim()) {
                                fileExists = true
                                break
                            }
                        }
                    } catch (e: IOException) {
                        e.printStackTrace()
                    } catch (e: Exception) {
                    }

                    // config becomes a Pair of (domestic, overseas), or null when the file is
                    // missing, the content is empty or parsing throws.
                    val config = if (!fileExists) {
                        LogUtil.d(StringDecoder.decode(97, byteArrayOf()), m_2.b(149, byteArrayOf()))
                        null
                    } else {
                        // 文件存在，读取并解析
                        LogUtil.d(StringDecoder.decode(4, byteArrayOf()), StringDecoder.decode(135, byteArrayOf()))

                        var content: String? = ""
                        try {
                            val inputStream = appContext!!.assets.open(fileName)
                            val buffer = ByteArray(inputStream.available())
                            inputStream.read(buffer)
                            content = String(buffer, Charset.forName(m_2.b(112, byteArrayOf())))
                            inputStream.close()
                        } catch (e: Exception) {
                            // If the read fails, content stays "", and the empty check below then
                            // turns config into null.
                            e.printStackTrace()
                        }

                        // 解密重要数据
                        content = Base64Util.decode(content)
                        // The check applies to the output of Base64Util.decode, not to the raw
                        // file text.
                        if (TextUtils.isEmpty(content)) {
                            LogUtil.d(StringDecoder.decode(88, byteArrayOf()), m_2.b(143, byteArrayOf()))
                            null
                        } else {
                            try {
                                val jsonObj = JSONObject(content)

                                // 解析数据
                                val encryptedHost = jsonObj.optString(m_2.b(156, byteArrayOf()), "")
                                val encryptedOverseasHost = jsonObj.optString(m_2.b(213, byteArrayOf()), "")
                                // A missing key gives "" through optString instead of throwing, so
                                // a file lacking fields still produces a pair.
                                val keySeed = jsonObj.optString(m_2.b(185, byteArrayOf()), "")

                                // 解密
                                var keyDecrypt = MD5Util.MD5Encode(keySeed + m_2.b(19, byteArrayOf()) + get_prjid())
                                // The key is the MD5 of keySeed, a fixed joiner and the project
                                // id, so it depends on get_prjid as well as on the file.
                                val extra = AESUtils.decrypt(encryptedOverseasHost, keyDecrypt)
                                val domain = AESUtils.decrypt(encryptedHost, keyDecrypt)
                                // The order matters: first is read into cachedHostUrl and second
                                // into cachedOverseasHostUrl.
                                Pair(domain, extra)
                            } catch (e: Exception) {
                                LogUtil.d(m_2.b(68, byteArrayOf()), m_2.b(230, byteArrayOf()))
                                e.printStackTrace()
                                null
                            }
                        }
                    }
                    // A pair holding empty values still sets configLoaded, so the file is not read
                    // again, and the isEmpty checks below keep the default in use.
                    if (config != null) {
                        configLoaded = true
                        cachedHostUrl = config.first
                        cachedOverseasHostUrl = config.second
                        LogUtil.d(StringDecoder.decode(5, byteArrayOf()), StringDecoder.decode(86, byteArrayOf()) + cachedHostUrl + StringDecoder.decode(100, byteArrayOf()) + cachedOverseasHostUrl)
                    }
                }
                // A cached value replaces the default only when it is non-empty and matches the
                // requested region.
                if (!TextUtils.isEmpty(cachedOverseasHostUrl) && isOverseas) {
                    targetHostUrl = cachedOverseasHostUrl
                }
                else if (!TextUtils.isEmpty(cachedHostUrl) && !isOverseas){
                    targetHostUrl = cachedHostUrl
                }
            }

            // Stored even when hostName is empty and no URL is built.
            this.currentHostUrl = targetHostUrl
            var url = ""
            if (TextUtils.isEmpty(hostName)) {
                LogUtil.d(StringDecoder.decode(191, byteArrayOf()), m_2.b(126, byteArrayOf()))
            } else {
                var apiFunc = func
                // apiFunc gets a fixed prefix unless it already starts with the checked string.
                if (!TextUtils.isEmpty(apiFunc) && !apiFunc!!.startsWith(StringDecoder.decode(103, byteArrayOf()))) {
                    apiFunc = m_2.b(70, byteArrayOf()) + apiFunc
                }
                var realHostName = hostName
                // The !! relies on the isEmpty check above having ruled out null; a fixed suffix
                // is added unless realHostName already ends with the checked string.
                if (!hostName!!.endsWith(StringDecoder.decode(251, byteArrayOf()))) {
                    realHostName = hostName + m_2.b(160, byteArrayOf())
                }
                // 拼接最后的地址
                if (currentHostUrl!!.endsWith(StringDecoder.decode(217, byteArrayOf()))) {
                    val builder = StringBuilder()
                    PrefixAppender.appendDecoded(234, byteArrayOf(), builder, realHostName)
                    url = builder.append(currentHostUrl)
                        .append(if (TextUtils.isEmpty(apiFunc)) "" else apiFunc!!.substring(1, apiFunc.length))
                        .toString()
                } else {
                    val builder = StringBuilder()
                    PrefixAppender.appendDecoded(152, byteArrayOf(), builder, realHostName)
                    // In the other case, BuilderJoiner.appendAndBuild appends the base and apiFunc
                    // to the builder and returns the text.
                    url = BuilderJoiner.appendAndBuild(builder, currentHostUrl, apiFunc)
                }
                LogUtil.d(StringDecoder.decode(27, byteArrayOf()), StringDecoder.decode(60, byteArrayOf()) + url)
            }
            return url
        }

        /**
         * Returns the first non-empty result of a meta-data lookup, a lookup under a key rebuilt
         * at runtime, or a fixed default.
         */
        @JvmStatic
        fun get_prjid(): String {
            var prjid = CommonUtils.getMetaData(appContext, m_2.b(82, byteArrayOf()))
            if (TextUtils.isEmpty(prjid)) {
                // 还原备用的元数据键名前缀
                var enc = ByteArray(15)
                val key = 112
                // Runs from the last byte toward the first, XORing each byte with its predecessor,
                // which is still unchanged at that point; only then is the first byte XORed with
                // key.
                for (i in 14 downTo 1) {
                    enc[i] = (enc[i].toInt() xor enc[i - 1].toInt()).toByte()
                }
                enc[0] = (enc[0].toInt() xor key).toByte()
                // String(enc) decodes with the platform default charset.
                var key2 = String(enc)
                prjid = CommonUtils.getMetaData(appContext, key2 + m_2.b(194, byteArrayOf()))}
            // Used when neither meta-data lookup returns a non-empty value.
            if (TextUtils.isEmpty(prjid)) {
                prjid = m_2.b(84, byteArrayOf())
            }
            return prjid
        }
    }

}
