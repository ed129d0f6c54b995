/*
 * Holds stateless helpers for the pay flow that turn device identifiers, config values, orders,
 * parameter maps and an asset file into the ids, flags, signatures and numbers it uses. They keep
 * no state of their own and only read the CoreManager, ConfigVigame and Utils singletons, so they
 * can be called in any order. The identifier, order, config and version helpers return a fixed
 * default (empty string, null, true, 0) when their source is empty.
 */
package com.brilavan.pay.manager

import android.content.Context
import android.os.Looper
import android.text.TextUtils
import com.brilavan.core.common.utils.LogUtil
import com.brilavan.core.common.utils.MD5Util
import com.brilavan.core.kinetic.api.CoreManager
import com.brilavan.core.kinetic.common.param.Utils
import com.brilavan.core.kinetic.config.ConfigVigame
import com.brilavan.pay.bean.UnshippedOrder
import numberjoin.NumberJoiner
import stringcodec.StringDecoder
import suffixjoin.SuffixJoiner
import textjoin.TextJoiner
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.util.HashMap
import java.util.Locale
import java.util.TreeMap
import kotlin.jvm.internal.m_2

object PayManagerUtils {
    /**
     * 获取设备id
     * @return 返回不为null
     */
    @JvmStatic
    fun getDeviceId(): String = if (CoreManager.getInstance().isGoogle) {
        // Google builds try the advertising id first and skip it when it is empty or equal to the
        // value of m_2.b(178, ...), then fall back to Android id, then UUID.
        val advertisingId = Utils.getAdvertisingId(CoreManager.getInstance().context)
        if (!TextUtils.isEmpty(advertisingId) && !TextUtils.equals(m_2.b(178, byteArrayOf()), advertisingId)) {
            //1获取gpid，如果未获取到谷歌gpid，则获取 androidid  uuid 获取不到就直接返回空“”
            advertisingId
        } else {
            val androidId = Utils.get_androidid()
            if (!TextUtils.isEmpty(androidId)) {
                //2. 获取 android id
                androidId
            } else {
                //3. 获取uuid
                val uuid = Utils.get_uuid()
                if (!TextUtils.isEmpty(uuid)) {
                    uuid
                } else {
                    //4. 都未获取到，则直接返回空字符串
                    ""
                }
            }
        }
    } else {
        // Other builds take the first non-empty value of get_imei, get_oaid, get_androidid and
        // get_uuid in that order, so the result is never null.
        val androidId = Utils.get_imei()
        if (!TextUtils.isEmpty(androidId)) {
            androidId
        } else {
            val oaid = Utils.get_oaid()
            if (!TextUtils.isEmpty(oaid)) {
                oaid
            } else {
                val androidid = Utils.get_androidid()
                if (!TextUtils.isEmpty(androidid)) {
                    androidid
                } else {
                    val uuid = Utils.get_uuid()
                    if (!TextUtils.isEmpty(uuid)) {
                        uuid
                    } else {
                        ""
                    }
                }
            }
        }
    }

    /**
     * 获取SDK通用PayParams参数
     *
     * @param data 所外部提供订单对象
     * @return 订单为null时返回null
     */
    @JvmStatic
    fun getPayParams(data: UnshippedOrder?): PayParams? {
        // A null order gives null before any PayParams is built.
        if (data == null) return null
        val payParams = PayParams()
        val data_money = data.payPrice
        val data_specialCode = data.payId
        val data_specialStr = data.payDesc
        val data_customStr = data.custom
        val data_payType = data.payType
        payParams.tradeId = data.orderId
        // Null or empty price becomes 0; other text must be a decimal integer, e.g. "600" gives
        // 600.
        payParams.payPrice =
            if (TextUtils.isEmpty(data_money)) 0 else Integer.valueOf(data_money)
        payParams.payId = if (TextUtils.isEmpty(data_specialCode)) "" else data_specialCode
        payParams.payDesc = data_specialStr
        payParams.customData = data_customStr
        // Null or empty pay type becomes -1; otherwise it is parsed like the price, e.g. "3" gives
        // 3.
        payParams.payType = if (TextUtils.isEmpty(data_payType)) -1 else Integer.valueOf(data_payType)
        // Every new PayParams starts with the reason from m_2.b(187, ...) and payResult 0,
        // whatever the order holds.
        payParams.reason = m_2.b(187, byteArrayOf())
        payParams.payResult = 0
        return payParams
    }

    /**
     * 判断当前线程是否为主线程
     *
     * @return true为主线程
     */
    @JvmStatic
    val isMainThread: Boolean
        get() = Looper.getMainLooper().thread.id == Thread.currentThread().id

    /**
     * 检查是否开启自动消耗，未配置时默认开启
     *
     * @return 是否开启自动消耗
     */
    @JvmStatic
    val isOpenAutoConsume: Boolean
        get() {
            val isAutoConsume = ConfigVigame.getInstance().getValue(m_2.b(132, byteArrayOf()))
            LogUtil.d(
                StringDecoder.decode(87, byteArrayOf()),
                TextJoiner.appendDecoded(6, byteArrayOf(), StringBuilder(), isAutoConsume)
            )
            // A missing or empty config value turns auto-consume on.
            if (TextUtils.isEmpty(isAutoConsume)) {
                return true
            }
            // Otherwise the value is lowercased and must equal StringDecoder.decode(189, ...); any
            // other value turns it off.
            val str = isAutoConsume.lowercase(Locale.getDefault())
            return TextUtils.equals(StringDecoder.decode(189, byteArrayOf()), str)
        }

    /***
     * 把map变成字符串拼接以及加密
     * @param map 参数
     * @return  map变成字符串拼接以及加密的字符串
     */
    @JvmStatic
    fun map2sign(map: Map<String, *>?): String {
        val sb = StringBuffer()
        // The TreeMap sorts keys ascending, so the signed text does not depend on the caller's map
        // order; e.g. {b=2, a=1, c=""} is walked as a, b, and c is dropped below.
        val tm = TreeMap(map)
        for (entry in tm.entries) {
            // Null or empty values and the key equal to StringDecoder.decode(184, ...) are left
            // out of the signature.
            if (entry.value == null || entry.value.toString().isEmpty()) {
                continue
            }
            if (StringDecoder.decode(184, byteArrayOf()) == entry.key) {
                continue
            }
            sb.append(entry.key)
                .append(m_2.b(238, byteArrayOf()))
                .append(entry.value)
                .append(StringDecoder.decode(50, byteArrayOf()))
        }
        // A decoded suffix and the app key close the text; its uppercased MD5 means the same
        // parameters and app key always give the same signature.
        val dateStr = sb
            .append(StringDecoder.decode(177, byteArrayOf()))
            .append(Utils.get_appkey())
            .toString()
        return MD5Util.MD5Encode(dateStr).uppercase(Locale.getDefault())
    }


    /**
     * 解析 unity 版本
     */
    @JvmStatic
    fun parserUnityVersion(c: Context): Int {
        val separator = File.separator
        // The asset path is a decoded directory name, the platform separator and a decoded file
        // name.
        val apostrophePackage = SuffixJoiner.appendDecoded(
            205, byteArrayOf(),
            StringBuilder().append(StringDecoder.decode(44, byteArrayOf())).append(separator)
        )
        var version = 0
        var apsInputStream: InputStream? = null
        try {
            apsInputStream = c.assets.open(apostrophePackage)
            val bytes = ByteArray(apsInputStream!!.available())
            apsInputStream.read(bytes)
            var parsedUnityVersion = String(bytes, charset(m_2.b(229, byteArrayOf())))
            LogUtil.d(
                m_2.b(211, byteArrayOf()),
                StringDecoder.decode(198, byteArrayOf()) + parsedUnityVersion
            )
            // An empty file returns 0 at once; the finally block still closes the stream.
            if (TextUtils.isEmpty(parsedUnityVersion)) {
                return 0
            }
            // Each occurrence of the m_2.b(233, ...) text is removed and characters up to space
            // are trimmed, e.g. " 2019\n" becomes 2019 when that text is absent.
            parsedUnityVersion = parsedUnityVersion.replace(m_2.b(233, byteArrayOf()), "")
                .trim { it <= ' ' }
            // A missing asset or non-numeric text lands in a catch branch and is only logged,
            // leaving version at 0.
            version = Integer.valueOf(parsedUnityVersion)
        } catch (e: IOException) {
            LogUtil.d(StringDecoder.decode(64, byteArrayOf()), m_2.b(76, byteArrayOf()) + e)
        } catch (e: NumberFormatException) {
            LogUtil.d(StringDecoder.decode(169, byteArrayOf()), m_2.b(106, byteArrayOf()) + e)
        } finally {
            closeStream(apsInputStream)
        }
        LogUtil.d(
            StringDecoder.decode(104, byteArrayOf()),
            NumberJoiner.appendDecoded(23, byteArrayOf(), StringBuilder(), version)
        )
        return version
    }

    /**
     * Null-safe close that prints and swallows IOException so the finally block above never
     * throws.
     */
    private fun closeStream(ins: InputStream?) {
        if (ins != null) {
            try {
                ins.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }
}
