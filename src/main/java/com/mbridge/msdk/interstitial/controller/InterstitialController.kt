/*
 * Runs one interstitial ad unit from setup through load, show and close. initialize must succeed
 * first: it stores the context, unit id, optional placement id and extra data, and builds the
 * MBridgeIds passed to every callback. load and show check that state, refresh the unit settings,
 * then either ask an InterstitialAdLoader for a campaign or open MBInterstitialActivity with a
 * ready one. Every listener callback goes as a numbered Message to a main-looper Handler, so
 * listeners always run on the main thread. Each request races a 30-second TimeoutTask, and the
 * companion maps, keyed by unit id, are shared by every controller.
 */
package com.mbridge.msdk.interstitial.controller

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import com.mbridge.msdk.MBridgeConstans
import com.mbridge.msdk.foundation.controller.SdkController
import com.mbridge.msdk.foundation.same.CampaignJsonUtils
import com.mbridge.msdk.foundation.tools.Logger2
import com.mbridge.msdk.interstitial.adapter.InterstitialAdLoader
import com.mbridge.msdk.interstitial.view.MBInterstitialActivity
import com.mbridge.msdk.out.InterstitialListener
import com.mbridge.msdk.out.MBridgeIds
import com.mbridge.msdk.setting.AdUnitSettings
import com.mbridge.msdk.setting.UnitSetting
import com.mbridge.msdk.setting.SettingLoader
import com.mbridge.msdk.setting.SettingManager2
import decoder.StringDecoder
import kotlin.jvm.internal.m_2

class InterstitialController {

    /**
     * The context and ids below are set only by a successful initialize.
     */
    private var context: Context? = null
    private var unitId: String? = null
    private var placementId: String? = null
    private var extraData: String? = null
    private var listener: InterstitialListener? = null
    private var handler: Handler? = null
    private var adIds: MBridgeIds? = null
    private var settings: UnitSetting? = null
    private val logTag = m_2.b(255, byteArrayOf())
    /**
     * Set by the show-success message and cleared by the closed message; it chooses which value
     * getRequestKey returns.
     */
    @JvmField
    var isShowing = false

    /**
     * The handler is created here, before any send can happen. If creation fails it stays null and
     * every send method does nothing.
     */
    init {
        try {
            initHandler()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Holds the data passed to the last onLoaded call.
     */
    private var requestData: String? = ""
    private var campaignsJson: String? = ""
    /**
     * Holds the request id of the campaign last opened for display.
     */
    private var requestId: String? = ""

    private fun sendLoadSuccess() {
        handler?.sendEmptyMessage(1)
    }

    private fun sendShowSuccess() {
        handler?.sendEmptyMessage(3)
    }

    /**
     * Exceptions are swallowed, so a failed settings request does not stop load or show.
     */
    fun loadSettings() {
        try {
            SettingLoader().requestUnitSetting(context, null, null, unitId)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Checks run in this order, and the first failing check reports a show failure. A missing
     * ready ad then starts a background request rather than failing at once.
     */
    fun show() {
        try {
            if (context == null) {
                sendShowFail(m_2.b(86, byteArrayOf()))
                return
            }
            if (TextUtils.isEmpty(unitId)) {
                sendShowFail(StringDecoder.decode(91, byteArrayOf()))
                return
            }
            if (!isInitialized) {
                sendShowFail(m_2.b(242, byteArrayOf()))
                return
            }
            prepareSettings()
            tryCachedCampaign(true)
        } catch (e: Exception) {
            e.printStackTrace()
            sendShowFail(m_2.b(82, byteArrayOf()))
        }
    }

    /**
     * When no stored record exists a default is made, so updateUnitLimit has settings to read. On
     * an exception, settings keeps whatever value it held before.
     */
    private fun prepareSettings() {
        try {
            loadSettings()
            settings = SettingManager2.getInstance().getRecordForUpdate(SdkController.getInstance().getAppId(), unitId)
            if (settings == null) {
                settings = UnitSetting.createDefault(unitId)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Uses the same checks as show but reports load failures, records the unit limit and sends a
     * foreground request.
     */
    fun load() {
        try {
            if (context == null) {
                sendLoadFail(m_2.b(249, byteArrayOf()))
                return
            }
            if (TextUtils.isEmpty(unitId)) {
                sendLoadFail(StringDecoder.decode(14, byteArrayOf()))
                return
            }
            if (!isInitialized) {
                sendLoadFail(StringDecoder.decode(145, byteArrayOf()))
                return
            }
            prepareSettings()
            updateUnitLimit()
            requestAd(false)
        } catch (e: Exception) {
            e.printStackTrace()
            sendLoadFail(m_2.b(94, byteArrayOf()))
        }
    }

    // Delivers listener callbacks on the main thread:
    // 1 load success, 2 load fail, 3 show success, 4 show fail, 6 click, 7 closed.
    private fun initHandler() {
        try {
            handler = object : Handler(Looper.getMainLooper()) {
                override fun handleMessage(msg: Message?) {
                    // Message codes other than those handled below are ignored.
                    if (msg == null) return
                    when (msg.what) {
                        1 -> {
                            if (listener != null) {
                                listener?.onInterstitialLoadSuccess(adIds)
                            }
                        }
                        2 -> {
                            if (listener != null) {
                                var err = msg.obj
                                var errStr: String
                                // msg.obj counts only if it is a non-empty String. Null, a
                                // non-String or "" falls back to the decoded default text.
                                errStr = if (err != null && err is String) err as String else ""
                                if (TextUtils.isEmpty(errStr)) errStr = StringDecoder.decode(48, byteArrayOf())
                                listener?.onInterstitialLoadFail(adIds, errStr)
                            }
                        }
                        6 -> {
                            if (listener != null) {
                                listener?.onInterstitialAdClick(adIds)
                            }
                        }
                        3 -> {
                            // The flag changes even when no listener is set, so getRequestKey
                            // stays correct.
                            isShowing = true
                            if (listener != null) {
                                listener?.onInterstitialShowSuccess(adIds)
                            }
                        }
                        4 -> {
                            if (listener != null) {
                                var err = msg.obj
                                var errStr: String
                                errStr = if (err != null && err is String) err as String else ""
                                if (TextUtils.isEmpty(errStr)) errStr = StringDecoder.decode(21, byteArrayOf())
                                listener?.onInterstitialShowFail(adIds, errStr)
                            }
                        }
                        7 -> {
                            isShowing = false
                            if (listener != null) {
                                listener?.onInterstitialClosed(adIds)
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Stores priority times video policy, each raised to at least 1, in the shared unitLimits. For
     * example, priority 3 and policy 0 give 3 × 1 = 3, and both at 0 give 1.
     */
    private fun updateUnitLimit() {
        try {
            val adUnitSettings: AdUnitSettings? = settings
            if (adUnitSettings != null) {
                var priority = adUnitSettings.priority
                var videoPolicy = settings!!.videoPolicy
                if (videoPolicy <= 0) {
                    videoPolicy = 1
                }
                if (priority <= 0) {
                    priority = 1
                }
                if (unitLimits != null && !TextUtils.isEmpty(unitId)) {
                    unitLimits[unitId!!] = priority * videoPolicy
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setListener(interstitialListener: InterstitialListener?) {
        listener = interstitialListener
    }

    fun getRequestKey(): String? {
        // While an ad is showing this gives the shown campaign's request id; otherwise it gives
        // the data from the last load.
        return if (isShowing) requestId else requestData
    }

    fun getCampaignJson(): String? {
        return campaignsJson
    }

    /**
     * A null handler drops the failure without notice. Code 4 reaches onInterstitialShowFail.
     */
    private fun sendShowFail(str: String?) {
        try {
            if (handler != null) {
                val msg = Message.obtain()
                msg.obj = str
                msg.what = 4
                handler?.sendMessage(msg)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun sendLoadFail(str: String?) {
        try {
            if (handler != null) {
                val msg = Message.obtain()
                msg.obj = str
                msg.what = 2
                handler?.sendMessage(msg)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Asks a background loader for an ad that is ready now. show passes true, so a miss starts a
     * request. onLoaded passes false, so a second miss reports a show failure instead of
     * requesting again.
     */
    private fun tryCachedCampaign(requestIfMissing: Boolean) {
        try {
            var ad = InterstitialAdLoader(context, unitId, placementId, extraData, true).getReadyAd()
            if (ad != null) {
                openInterstitial(ad)
            } else if (requestIfMissing) {
                requestAd(true)
            } else {
                sendShowFail(m_2.b(12, byteArrayOf()))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // On this path a failure is reported only when a listener is set.
            if (listener != null) {
                sendShowFail(m_2.b(254, byteArrayOf()))
            }
        }
    }

    /**
     * Reset at the start of every initialize, so a failed re-initialization blocks load and show
     * until a later call succeeds.
     */
    private var isInitialized = false

    /**
     * Returns false for null params or context, or when the unit-id entry is missing or not a
     * String. Extra data is optional. A placement id that is not a String throws
     * ClassCastException, which the catch turns into false.
     */
    fun initialize(ctx: Context?, params: Map<String, Any>?): Boolean {
        try {
            isInitialized = false
            if (params == null) return false
            if (ctx == null) return false
            if (!params.containsKey(m_2.b(54, byteArrayOf())) || params[StringDecoder.decode(154, byteArrayOf())] !is String) {
                return false
            }
            if (params.containsKey(StringDecoder.decode(74, byteArrayOf())) && params[StringDecoder.decode(97, byteArrayOf())] is String) {
                extraData = params[StringDecoder.decode(162, byteArrayOf())] as String?
            }
            unitId = params[m_2.b(240, byteArrayOf())] as String?
            context = ctx

            if (params.containsKey(MBridgeConstans.PLACEMENT_ID) && params[MBridgeConstans.PLACEMENT_ID] != null) {
                placementId = params[MBridgeConstans.PLACEMENT_ID] as String
            }
            adIds = MBridgeIds(placementId, unitId)
            isInitialized = true
        } catch (e: Exception) {
            e.printStackTrace()
            isInitialized = false
        }
        return isInitialized
    }

    /**
     * The timeout is posted before loadAd, so a loader that answers during loadAd can still remove
     * it. Each call makes a new loader, listener and timeout task.
     */
    fun requestAd(isBackgroundLoad: Boolean) {
        try {
            var adapter = InterstitialAdLoader(context, unitId, placementId, extraData, isBackgroundLoad)
            var task = TimeoutTask(adapter)
            adapter.setListener(AdapterListener(adapter, task))
            handler?.postDelayed(task, 30000L)
            adapter.loadAd()
        } catch (e: Exception) {
            e.printStackTrace()
            // Errors in background requests are not reported, because show already handles the
            // missing ad.
            if (!isBackgroundLoad) {
                sendLoadFail(StringDecoder.decode(50, byteArrayOf()))
            }
        }
    }

    /**
     * Registers this show's callbacks under the unit id, replacing any earlier entry for that
     * unit. NEW_TASK is needed because the context may not be an Activity.
     */
    private fun openInterstitial(ad: com.mbridge.msdk.foundation.entity.CampaignEx?) {
        val callback = ShowCallback()
        if (callbacks != null && !TextUtils.isEmpty(unitId)) {
            callbacks[unitId!!] = callback
        }
        val intent = Intent(context, MBInterstitialActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        if (!TextUtils.isEmpty(unitId)) {
            intent.putExtra(m_2.b(224, byteArrayOf()), unitId)
        }
        if (ad != null) {
            // Recorded so getRequestKey returns it while this ad is showing.
            requestId = ad.getRequestId()
            intent.putExtra(m_2.b(122, byteArrayOf()), ad)
        }
        context?.startActivity(intent)
    }

    /**
     * Turns display events into handler messages: shown 3, closed 7, click 6, error 4.
     */
    inner class ShowCallback {
        fun onShown() {
            try {
                sendShowSuccess()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        fun onClosed() {
            try {
                handler?.sendEmptyMessage(7)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        fun onClick() {
            try {
                handler?.sendEmptyMessage(6)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        fun onError(str: String?) {
            try {
                sendShowFail(str)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Tied to one loader and its timeout task. Removing the task here stops TimeoutTask from also
     * reporting for the same request.
     */
    inner class AdapterListener(private var adapter: InterstitialAdLoader?, private val timeoutTask: TimeoutTask?) {
        fun onFinish(isSuccess: Boolean, msg: String?) {
            try {
                if (adapter != null) {
                    // Detaches from the loader so it sends no further callbacks to this listener.
                    adapter?.setListener(null)
                    adapter = null
                }
                // The outcome is reported only when a timeout task was supplied.
                if (timeoutTask != null) {
                    handler?.removeCallbacks(timeoutTask)
                    if (isSuccess) {
                        if (listener != null) {
                            listener?.let { sendShowFail(msg) }
                        }
                    } else if (listener != null) {
                        listener?.let { sendLoadFail(msg) }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        fun onLoaded(isSuccess: Boolean, data: String?) {
            try {
                // Serializes the ready ad, if any, to campaignsJson as a list of zero or one
                // entries. A serialization error is only logged and does not stop the reporting
                // below.
                requestData = data
                try {
                    val list = ArrayList<com.mbridge.msdk.foundation.entity.CampaignEx>()
                    if (adapter != null && adapter?.getReadyAd() != null) {
                        list.add(adapter!!.getReadyAd()!!)
                    }
                    campaignsJson = CampaignJsonUtils.toJson(list)
                } catch (e: Exception) {
                    Logger2.error(logTag, e.message)
                }
                if (timeoutTask != null) {
                    handler?.removeCallbacks(timeoutTask)
                    if (isSuccess) {
                        // On success, the campaign now in cache is opened, or a show failure is
                        // reported if it is still missing.
                        tryCachedCampaign(false)
                    } else if (listener != null) {
                        sendLoadSuccess()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    companion object {
        @JvmField
        var currentAdKey: String? = null
        @JvmField
        var unitSettings: MutableMap<String, Int> = HashMap()
        @JvmField
        var unitLimits: MutableMap<String, Int> = HashMap()
        @JvmField
        var callbacks: MutableMap<String, ShowCallback> = HashMap()

        @JvmStatic
        fun setUnitSetting(unitId: String?, setting: Int) {
            try {
                if (unitSettings != null && !TextUtils.isEmpty(unitId)) {
                    unitSettings[unitId!!] = setting
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        @JvmStatic
        fun getUnitSetting(unitId: String?): Int {
            try {
                if (!TextUtils.isEmpty(unitId) && unitSettings != null && unitSettings.containsKey(unitId!!)) {
                    return unitSettings[unitId] ?: 0
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return 0
        }
    }

    // Reports a failure when the loader has not answered before the timeout.
    inner class TimeoutTask(private var adapter: InterstitialAdLoader?) : Runnable {
        /**
         * Runs only if neither AdapterListener callback removed it first. A bidding loader is
         * reported as a show failure, otherwise as a load failure when a listener is set. Clearing
         * the adapter makes a second run do nothing.
         */
        override fun run() {
            try {
                if (adapter != null) {
                    if (adapter?.isBidding() == true) {
                        sendShowFail(m_2.b(209, byteArrayOf()))
                    } else if (listener != null) {
                        sendLoadFail(StringDecoder.decode(71, byteArrayOf()))
                    }
                    adapter?.setListener(null)
                    adapter = null
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
