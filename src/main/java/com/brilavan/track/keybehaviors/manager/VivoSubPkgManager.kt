/*
 * Lazily creates one VivoSubPkgManager. initialize registers a VivoChannelSourceListener with
 * payVivoService unless an MMKV flag is already set. When the flag is set, it notifies the channel
 * result listener straight away. handleChannelJson reads the buy fields from the channel JSON and
 * passes the buy channel to CoreManager. It then stores the raw JSON, reports an event through
 * TJManager, and sets a boolean flag as its last step.
 */
package com.brilavan.track.keybehaviors.manager

import com.brilavan.core.common.router.ManagerService
import com.brilavan.core.common.router.listener.VivoChannelResultListener
import com.brilavan.core.common.utils.LogUtil
import com.brilavan.core.common.utils.MMKVUtils
import com.brilavan.core.kinetic.api.CoreManager
import com.brilavan.tj.TJManager
import decoding.StringDecoder
import keybytes.KeyBytes
import kotlin.jvm.internal.m_2
import org.json.JSONObject

class VivoSubPkgManager private constructor() {

    // VIVO 渠道结果监听器
    internal var channelResultListener: VivoChannelResultListener? = null

    fun initialize() {
        if (!MMKVUtils.getBoolean(StringDecoder.decode(160, byteArrayOf()), false)) {
            ManagerService.payVivoService.addChannelSourceParamsListener(
                VivoChannelSourceListener(this)
            )
        } else {
            LogUtil.d(m_2.b(57, byteArrayOf()), m_2.b(228, byteArrayOf()))
            channelResultListener?.onFinish()
        }
        LogUtil.d(StringDecoder.decode(250, byteArrayOf()), m_2.b(148, byteArrayOf()))
    }

    fun setVivoChannelResultListener(listener: VivoChannelResultListener?) {
        channelResultListener = listener
    }

    companion object {

        private var instance: VivoSubPkgManager? = null

        @JvmStatic
        fun getInstance(): VivoSubPkgManager {
            // The instance is created on the first call and returned on later calls.
            return instance ?: VivoSubPkgManager().also { instance = it }
        }

        @JvmStatic
        internal fun handleChannelJson(manager: VivoSubPkgManager, channelJson: String) {
            try {
                val jsonObject = JSONObject(channelJson)
                // optString returns "" for a missing key, so every field is non-null.
                val planId = jsonObject.optString(m_2.b(5, KeyBytes.transform(byteArrayOf())))
                val advertisementId = jsonObject.optString(m_2.b(238, KeyBytes.transform(byteArrayOf())))
                val buyID = jsonObject.optString(m_2.b(76, KeyBytes.transform(byteArrayOf())))
                val buyChannel = jsonObject.optString(m_2.b(98, KeyBytes.transform(byteArrayOf())))
                val buyAct = jsonObject.optString(m_2.b(223, KeyBytes.transform(byteArrayOf())))
                MMKVUtils.putInt(m_2.b(41, KeyBytes.transform(byteArrayOf())), 1)
                CoreManager.getInstance().setBuyChannel(buyChannel, planId, 0)
                MMKVUtils.getMMKV().putString(m_2.b(82, byteArrayOf()), channelJson)
                reportEvent(planId, advertisementId, buyID, buyChannel, buyAct)
                // This flag is written only after every earlier step has succeeded. An exception
                // leaves it unset, but the earlier MMKV writes stay in place.
                MMKVUtils.putBoolean(m_2.b(71, KeyBytes.transform(byteArrayOf())), true)
            } catch (error: Throwable) {
                error.printStackTrace()
            }
        }

        private fun reportEvent(
            planId: String?,
            advertisementId: String?,
            buyID: String?,
            buyChannel: String?,
            buyAct: String?
        ) {
            // The event has its own try, so a failed report never stops handleChannelJson from
            // setting its final flag.
            try {
                val infoMap = HashMap<String, String?>()
                infoMap[m_2.b(65, byteArrayOf())] = planId
                infoMap[m_2.b(89, KeyBytes.transform(byteArrayOf()))] = advertisementId
                infoMap[m_2.b(245, byteArrayOf())] = buyID
                infoMap[m_2.b(250, KeyBytes.transform(byteArrayOf()))] = buyChannel
                infoMap[m_2.b(140, KeyBytes.transform(byteArrayOf()))] = buyAct
                TJManager.getInstance().event(
                    CoreManager.getInstance().context,
                    m_2.b(231, KeyBytes.transform(byteArrayOf())),
                    infoMap
                )
            } catch (error: Throwable) {
                error.printStackTrace()
            }
        }

    }
}
