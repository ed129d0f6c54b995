/*
 * Gathers device, app and user attributes into one shared object for the statistics code. The
 * plain fields are a snapshot that init fills once from Build and the Utils helpers. The computed
 * properties instead read a fresh value on each access from MMKV, MmChnlManager, MdidManager,
 * DNDataUtils or Utils. Until init runs, the fields keep their empty-string defaults, and is_wifi
 * keeps its decoded default, so readers of those fields depend on init having been called first.
 */
package com.brilavan.tj.dnstatistics

import android.os.Build
import android.text.TextUtils
import com.brilavan.core.common.utils.MMKVUtils
import com.brilavan.core.kinetic.common.param.Utils
import com.brilavan.core.kinetic.jni.MmChnlManager
import com.brilavan.core.kinetic.mdid.MdidManager
import com.brilavan.tj.dnstatistics.business.DNLogicManager
import com.brilavan.tj.dnstatistics.utils.DNDataUtils
import decoder.StringDecoder
import java.util.Locale
import kotlin.jvm.internal.m_2

class SystemInformation private constructor() {
    companion object {
        private var instance: SystemInformation? = null

        @JvmStatic
        fun getInstance(): SystemInformation {
            // The instance is created on the first call and reused after that; the private
            // constructor makes this the only way to get one.
            if (instance == null) {
                instance = SystemInformation()
            }
            return instance!!
        }
    }
    @JvmField var idfa: String? = ""//广告id
    @JvmField var uuid: String? = ""//设备id
    @JvmField var isNewUser: String? = ""
    @JvmField var appid: String? = ""
    @JvmField var channel: String? = ""//渠道号
    @JvmField var sub_channel: String? = ""
    @JvmField var pid: String? = ""
    @JvmField var ver: String? = ""//app version
    @JvmField var os_version: String? = ""//os版本
    @JvmField var brand: String? = ""//品牌
    @JvmField var model: String? = ""//设备型号
    /**
     * Starts with a decoded value; init replaces it with one of two other decoded values based on
     * the network state.
     */
    @JvmField var is_wifi: String? = m_2.b(195, byteArrayOf())//是否wifi状态

    @JvmField var pkn_name: String? = ""
    @JvmField var retrytimes = 0


    //获取用户标签值
    val userTag: String? get() {
        return MmChnlManager.getValueForKey(m_2.b(94, byteArrayOf()))
    }

    //获取活跃标达标函数状态
    val activeFlag: Int get() {
        return MMKVUtils.getInt(m_2.b(108, byteArrayOf()), 0)
    }

    //获取运营商
    val carrier: String get() {
        return Utils.getMoblieOperatorType().toString()
    }

    //获取系统
    fun getOS(): String {
        val defaultOs = m_2.b(108, byteArrayOf())
        // Only a HarmonyOS result of exactly 1 picks the decoded value; any other return from
        // Utils gives the default.
        return if (Utils.getIsHarmonyOs() == 1) StringDecoder.decode(31, byteArrayOf()) else defaultOs
    }

    //获取城市
    val city: String? get() {
        return MMKVUtils.getString(StringDecoder.decode(156, byteArrayOf()), "")
    }

    //获取国家
    val country: String? get() {
        val country = MMKVUtils.getString(StringDecoder.decode(185, byteArrayOf()), "")
        // TextUtils.isEmpty is true for both null and "", so a missing stored country falls back
        // to the device locale's country code.
        return if (TextUtils.isEmpty(country)) {
            localCountry
        } else country
    }

    //获取国家
    val localCountry: String get() {
        return Locale.getDefault().country
    }

    //获取ip
    val ip: String? get() {
        return MMKVUtils.getString(StringDecoder.decode(119, byteArrayOf()), "")
    }


    val oaid: String? get() {
        return Utils.get_oaid()
    }

    val imei: String? get() {
        return Utils.get_imei()
    }

    //玩法登陆id
    val loginId: String? get() {
        return DNDataUtils.getInstance().getLoginId()
    }


    //get buyId
    val buyId: String? get() {
        return Utils.getNormalBuyID()
    }

    // get buy act
    val buyAct: String? get() {
        return Utils.getNormalBuyAct()
    }

    //get environment
    val environment: Int get() {
        return Utils.getDB()
    }

    //get gaid
    val gaid: String? get() {
        return Utils.getAdvertisingId(DNLogicManager.getInstance().mContext)
    }

    val umid: String? get() {
        // The !! throws a NullPointerException if DNLogicManager has no context yet, so this must
        // only be read after the context is set.
        return DNDataUtils.getInstance().getUMid(DNLogicManager.getInstance().mContext!!)
    }

    //get dn by local env
    val lsn: String? get() {
        return Utils.get_c_lsn()
    }

    //get dn by service return
    val lsnNew: String? get() {
        return Utils.get_dnid()
    }
    //get dn by local model
    val lsnModel:String? get(){
        return MdidManager.getInstance().getOther();
    }

    //mac
    val mac: String? get() {
        return Utils.get_mac()
    }
    //androidId
    val androidId:String? get(){
        return Utils.get_androidid()
    }
    //wifi ssid
    val wifissid:String? get(){
        return Utils.getWifiSSID()
    }

    /**
     * Values are captured once, so later changes such as a network switch show up only if init is
     * called again.
     */
    fun init() {
        this.uuid = Utils.get_uuid()
        this.isNewUser = DNLogicManager.getInstance().getUserType()
        this.appid = Utils.get_appid()
        this.channel = Utils.getChannel()
        this.sub_channel = Utils.getSubChannel()
        this.pid = Utils.get_prjid()
        this.ver = Utils.get_app_ver()
        this.os_version = Build.VERSION.RELEASE
        this.brand = Build.BRAND
        this.model = Build.MODEL
        this.pkn_name = Utils.get_package_name()
        // Net state 2 gives one decoded value and every other state gives the other, so is_wifi
        // always holds one of two strings after init.
        this.is_wifi = if (Utils.get_net_state() == 2) m_2.b(16, byteArrayOf()) else StringDecoder.decode(61, byteArrayOf())
    }

}
