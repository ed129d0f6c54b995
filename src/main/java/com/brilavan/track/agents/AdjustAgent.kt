/*
 * Connects the app's generic tracking calls to the Adjust SDK. init sends a one-time next-day
 * retention event and registers with AttributionCallbackManager. The map-based pay turns a
 * purchase map into Adjust revenue events and then forwards the raw map to ManagerService. The
 * three-argument event maps the name, builds a parameter map with device details and either sends
 * ad revenue or looks up a composed key in AdjustAppAgent.eventTokenMap to find the Adjust token.
 * Every token lookup depends on that shared map being filled before these calls, and retention
 * state is kept in MMKV across launches.
 */
package com.brilavan.track.agents

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.text.TextUtils

import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustAdRevenue
import com.adjust.sdk.AdjustDeeplink
import com.adjust.sdk.AdjustEvent
import com.brilavan.core.common.router.ManagerService
import com.brilavan.core.common.utils.LogUtil
import com.brilavan.core.common.utils.MMKVUtils
import com.brilavan.core.common.utils.RomUtils
import com.brilavan.core.kinetic.api.CoreManager
import com.brilavan.core.kinetic.common.param.Utils
import com.brilavan.track.BaseTJAgent
import com.brilavan.track.attribution.AttributionCallbackManager

import builder.StringBuilderHelper
import codec.ByteStringDecoder
import logging.LogHelper
import matching.KeyMatcher
import strings.StringDecoder

import java.util.Calendar
import java.util.HashMap

import kotlin.jvm.internal.m_2

import org.json.JSONObject

open class AdjustAgent : BaseTJAgent() {

    /**
     * Any failure in the retention check or module registration is printed and swallowed, so this
     * always reports success.
     */
    override fun init(context: Context): Boolean {
        LogHelper.log(byteArrayOf(), 162, m_2.b(172, byteArrayOf()))
        try {
            trackRetentionEvent()
            AttributionCallbackManager.getInstance().registerModule(m_2.b(14, ByteStringDecoder.decode(byteArrayOf())))
        } catch (th: Throwable) {
            th.printStackTrace()
        }
        return true
    }

    /**
     * Only the map-based pay below reports anything; this overload and the five-argument one do
     * nothing.
     */
    override fun pay(price: Double, amount: Double, payType: Int) {
    }

    override fun pay(m: Map<String, Any>) {
        LogUtil.e(StringDecoder.decode(29, byteArrayOf()), m_2.b(164, byteArrayOf()) + m)
        try {
            // Each cast throws if its entry is missing or has another type, which jumps to the
            // catch below, so no event is sent and reportToManager is skipped.
            val amount = m[StringDecoder.decode(239, byteArrayOf())] as Double
            val productId = m[m_2.b(204, byteArrayOf())] as String?
            val amountInt = m[m_2.b(223, byteArrayOf())] as Int
            val price = m[StringDecoder.decode(168, byteArrayOf())] as Double
            val currency = m[m_2.b(20, byteArrayOf())] as Int
            val isRestore = m[StringDecoder.decode(0, byteArrayOf())] as Int
            val currencyCode = m[m_2.b(226, byteArrayOf())] as String?
            val localizedPrice = m[m_2.b(190, byteArrayOf())] as Double

            // Nothing is sent to Adjust while the shared token map is null or empty, but
            // reportToManager still runs.
            val eventTokenMap = AdjustAppAgent.eventTokenMap
            if (eventTokenMap != null && eventTokenMap.size > 0) {
                // Values 1 and 2 each pick a different token for an extra event; any other value
                // sends only the event that follows the when block.
                when (isRestore) {
                    1 -> {
                        val token = eventTokenMap[StringDecoder.decode(133, byteArrayOf())]
                        val event = AdjustEvent(token)
                        // The localized price wins only with both a currency code and a positive
                        // price, e.g. a code with 4.99 gives revenue 4.99 in that currency, while
                        // a price of 0 falls back to amount with a fixed currency.
                        if (!TextUtils.isEmpty(currencyCode) && localizedPrice > 0) {
                            event.setRevenue(localizedPrice, currencyCode)
                            event.addCallbackParameter(m_2.b(23, byteArrayOf()), currencyCode)
                            event.addCallbackParameter(m_2.b(125, byteArrayOf()), localizedPrice.toString())
                        } else {
                            event.setRevenue(amount, StringDecoder.decode(63, byteArrayOf()))
                        }
                        // The product id serves as the order id.
                        event.setOrderId(productId)
                        event.addCallbackParameter(StringDecoder.decode(34, byteArrayOf()), productId)
                        event.addCallbackParameter(StringDecoder.decode(194, byteArrayOf()), price.toString())
                        event.addCallbackParameter(m_2.b(96, byteArrayOf()), amountInt.toString())
                        event.addCallbackParameter(StringDecoder.decode(20, byteArrayOf()), currency.toString())
                        event.addCallbackParameter(StringDecoder.decode(203, byteArrayOf()), m_2.b(111, byteArrayOf()))
                        Adjust.trackEvent(event)
                    }
                    2 -> {
                        val token = eventTokenMap[m_2.b(158, byteArrayOf())]
                        val event = AdjustEvent(token)
                        if (!TextUtils.isEmpty(currencyCode) && localizedPrice > 0) {
                            event.setRevenue(localizedPrice, currencyCode)
                            event.addCallbackParameter(StringDecoder.decode(118, byteArrayOf()), currencyCode)
                            event.addCallbackParameter(m_2.b(39, byteArrayOf()), localizedPrice.toString())
                        } else {
                            event.setRevenue(amount, m_2.b(112, byteArrayOf()))
                        }
                        event.setOrderId(productId)
                        event.addCallbackParameter(StringDecoder.decode(112, byteArrayOf()), productId)
                        event.addCallbackParameter(StringDecoder.decode(4, byteArrayOf()), price.toString())
                        event.addCallbackParameter(StringDecoder.decode(107, byteArrayOf()), amountInt.toString())
                        event.addCallbackParameter(StringDecoder.decode(102, byteArrayOf()), currency.toString())
                        event.addCallbackParameter(StringDecoder.decode(13, byteArrayOf()), m_2.b(133, byteArrayOf()))
                        Adjust.trackEvent(event)
                    }
                }

                // This event is sent on every purchase, in addition to any event from the block
                // above, and only if its token is found and non-empty.
                val token = eventTokenMap[StringDecoder.decode(33, byteArrayOf())]
                LogUtil.d(StringDecoder.decode(57, byteArrayOf()), StringDecoder.decode(169, byteArrayOf()) + token)
                if (!TextUtils.isEmpty(token)) {
                    val event = AdjustEvent(token)
                    if (!TextUtils.isEmpty(currencyCode) && localizedPrice > 0) {
                        event.setRevenue(localizedPrice, currencyCode)
                        event.addCallbackParameter(m_2.b(206, byteArrayOf()), currencyCode)
                        event.addCallbackParameter(m_2.b(215, byteArrayOf()), localizedPrice.toString())
                    } else {
                        event.setRevenue(amount, m_2.b(81, byteArrayOf()))
                    }
                    event.setOrderId(productId)
                    event.addCallbackParameter(StringDecoder.decode(96, byteArrayOf()), productId)
                    event.addCallbackParameter(m_2.b(8, byteArrayOf()), price.toString())
                    event.addCallbackParameter(StringDecoder.decode(68, byteArrayOf()), amountInt.toString())
                    event.addCallbackParameter(StringDecoder.decode(88, byteArrayOf()), currency.toString())
                    event.addCallbackParameter(StringDecoder.decode(113, byteArrayOf()), StringDecoder.decode(219, byteArrayOf()))
                    Adjust.trackEvent(event)
                }
            }
            reportToManager(m)
        } catch (th: Throwable) {
            th.printStackTrace()
            LogUtil.e(m_2.b(145, byteArrayOf()), m_2.b(253, byteArrayOf()) + th)
        }
    }

    override fun pay(price: Double, currencyCode: String, amountInt: Int, localizedPrice: Double, isRestore: Int) {
    }

    override fun onCreate(activity: Activity) {
        // Without intent data there is nothing to hand to Adjust as a deep link.
        if (activity.intent != null && activity.intent.data != null) {
            LogUtil.d(m_2.b(103, byteArrayOf()), StringDecoder.decode(97, byteArrayOf()))
            try {
                val data = activity.intent.data
                val deeplink = AdjustDeeplink(data)
                Adjust.processDeeplink(deeplink, activity.applicationContext)
            } catch (th: Throwable) {
                th.printStackTrace()
            }
        }
    }

    override fun onPause(activity: Activity) {
    }

    override fun onResume(activity: Activity) {
    }

    override fun onDestroy(activity: Activity) {
    }

    override fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
    }

    /**
     * Reads the data of the activity's current intent, not the intent argument, and passes it to
     * Adjust as a deep link.
     */
    protected fun onNewIntent(activity: Activity, intent: Intent) {
        try {
            val uri = activity.intent.data
            val deeplink = AdjustDeeplink(uri)
            Adjust.processDeeplink(deeplink, activity.applicationContext)
        } catch (th: Throwable) {
            th.printStackTrace()
        }
    }

    override fun event(context: Context?, eventName: String) {
        try {
            // Delegates with an empty value, so the resulting map holds the event name mapped to
            // an empty string.
            event(context, eventName, "")
        } catch (th: Throwable) {
            th.printStackTrace()
        }
    }

    override fun event(context: Context?, eventName: String, value: String) {
        try {
            val m = HashMap<String, String>()
            // The event name itself becomes the only parameter key before the full overload runs.
            m[eventName] = value
            event(context, eventName, m)
        } catch (th: Throwable) {
            th.printStackTrace()
        }
    }

    override fun event(context: Context?, eventName: String, m: HashMap<String, String>?) {
        try {
            // Unknown names map to an empty string, which sends control to the else branch below.
            val mappedName = mapEventName(eventName)
            val finalParams = normalizeParams(m)
            // After this call finalParams always holds at least the device entries, so the size
            // checks below always pass.
            addDeviceParams(finalParams)

            if (!TextUtils.isEmpty(mappedName)) {
                when (eventName) {
                    // The ad revenue branch sends an AdjustAdRevenue carrying every final
                    // parameter plus a composed unique id, instead of a token-mapped event.
                    StringDecoder.decode(109, byteArrayOf()) -> {
                        if (finalParams.size > 0) {
                            val adRevenue = AdjustAdRevenue(StringDecoder.decode(197, byteArrayOf()))
                            addRevenueParams(adRevenue, finalParams)

                            val uniqueId = StringDecoder.decode(22, byteArrayOf()) +
                                    getStringOrEmpty(m_2.b(26, byteArrayOf()), m) +
                                    m_2.b(66, byteArrayOf()) + mappedName
                            adRevenue.addCallbackParameter(StringDecoder.decode(35, byteArrayOf()), uniqueId)
                            LogUtil.d(StringDecoder.decode(12, byteArrayOf()), StringDecoder.decode(207, byteArrayOf()) + uniqueId + StringDecoder.decode(1, byteArrayOf()) + finalParams)

                            // m!! throws when m is null, and the outer catch then logs the error,
                            // so no ad revenue is sent.
                            if (m!!.containsKey(m_2.b(159, byteArrayOf()))) {
                                // The stored value is divided by 100000, e.g. "250000" becomes a
                                // revenue of 2.5.
                                val revenue = m[StringDecoder.decode(46, byteArrayOf())]!!.toDouble() / 100000.0
                                adRevenue.setRevenue(revenue, StringDecoder.decode(40, byteArrayOf()))
                            }
                            Adjust.trackAdRevenue(adRevenue)
                        }
                    }
                    // These two names also send an event keyed by a name-specific prefix, the
                    // looked-up map value and the mapped name, before the general event below.
                    StringDecoder.decode(41, byteArrayOf()), StringDecoder.decode(156, byteArrayOf()) -> {
                        val key = m_2.b(247, byteArrayOf()) +
                                getStringOrEmpty(StringDecoder.decode(235, byteArrayOf()), m) +
                                StringDecoder.decode(102, byteArrayOf()) + mappedName
                        trackMappedEvent(key, finalParams)
                    }
                }

                val signIn = getStringOrEmpty(m_2.b(227, byteArrayOf()), m)
                // When the mapped name contains the checked substring, a fixed ad type replaces
                // the value read from the caller's map.
                val adType = if (mappedName.contains(StringDecoder.decode(136, byteArrayOf()))) StringDecoder.decode(165, byteArrayOf()) else signIn

                // The composed key is only a lookup into eventTokenMap; trackMappedEvent sends
                // nothing unless that exact string is present there.
                val key = m_2.b(35, byteArrayOf()) +
                        getStringOrEmpty(StringDecoder.decode(2, byteArrayOf()), m) +
                        m_2.b(242, byteArrayOf()) +
                        adType + StringDecoder.decode(243, byteArrayOf()) + mappedName

                trackMappedEvent(key, finalParams)

            } else if (finalParams.size > 0) {
                val key = StringDecoder.decode(139, byteArrayOf()) +
                        getStringOrEmpty(m_2.b(174, byteArrayOf()), m) +
                        StringDecoder.decode(255, byteArrayOf()) +
                        mappedName
                trackMappedEvent(key, finalParams)
            }
        } catch (th: Throwable) {
            th.printStackTrace()
            LogUtil.e(m_2.b(215, byteArrayOf()), m_2.b(58, byteArrayOf()) + th)
        }
    }

    companion object {

        /**
         * Builds a fresh map, so the caller's map is never changed. A null input gives an empty
         * map.
         */
        private fun normalizeParams(originalParams: HashMap<String, String>?): HashMap<String, String> {
            val params = HashMap<String, String>()
            originalParams?.forEach { (key, value) ->
                if (m_2.b(2, byteArrayOf()) != key) {
                    // For keys accepted by KeyMatcher, a non-empty value is sent through toInt, so
                    // "007" becomes "7" while "1.5" fails to parse and is kept as it is.
                    val finalValue = if (key != null && KeyMatcher.matches(byteArrayOf(), 196, key) && !TextUtils.isEmpty(value)) {
                        try {
                            value.toInt().toString()
                        } catch (ex: Exception) {
                            value ?: ""
                        }
                    } else value ?: ""
                    params[key] = finalValue
                }
            }
            return params
        }

        /**
         * Adds app, project and device details, replacing any caller entries with the same keys.
         */
        private fun addDeviceParams(params: HashMap<String, String>) {
            params[m_2.b(214, byteArrayOf())] = Utils.get_appid()
            params[m_2.b(209, byteArrayOf())] = Utils.get_prjid()
            params[m_2.b(4, ByteStringDecoder.decode(byteArrayOf()))] = Utils.get_lsn()
            params[m_2.b(46, byteArrayOf())] = Build.BRAND
            params[m_2.b(136, byteArrayOf())] = Build.MODEL
            params[m_2.b(153, byteArrayOf())] = Build.VERSION.SDK_INT.toString()
            params[m_2.b(74, ByteStringDecoder.decode(byteArrayOf()))] = RomUtils.getRomOs()
            params[m_2.b(248, ByteStringDecoder.decode(byteArrayOf()))] = RomUtils.getRomInfo().version

            // The buy channels are added only when present, so empty channels never appear as
            // parameters.
            if (!TextUtils.isEmpty(Utils.getBuyChannel())) {
                params[m_2.b(64, ByteStringDecoder.decode(byteArrayOf()))] = Utils.getBuyChannel()
            }
            if (!TextUtils.isEmpty(Utils.getBuyChannel2())) {
                params[m_2.b(9, ByteStringDecoder.decode(byteArrayOf()))] = Utils.getBuyChannel2()
            }
        }

        /**
         * Treats a null map and a missing key the same way, returning an empty string for both.
         */
        private fun getStringOrEmpty(key: String, m: HashMap<String, String>?): String {
            return m?.get(key) ?: ""
        }

        /**
         * Accepts only the six listed names; every other name gives an empty string.
         */
        private fun mapEventName(eventName: String): String {
            return when (eventName) {
                m_2.b(24, ByteStringDecoder.decode(byteArrayOf())) -> m_2.b(215, byteArrayOf())
                m_2.b(168, byteArrayOf()) -> m_2.b(187, byteArrayOf())
                m_2.b(184, ByteStringDecoder.decode(byteArrayOf())) -> m_2.b(240, byteArrayOf())
                m_2.b(211, ByteStringDecoder.decode(byteArrayOf())) -> m_2.b(50, ByteStringDecoder.decode(byteArrayOf()))
                m_2.b(245, ByteStringDecoder.decode(byteArrayOf())) -> m_2.b(221, ByteStringDecoder.decode(byteArrayOf()))
                m_2.b(170, ByteStringDecoder.decode(byteArrayOf())) -> m_2.b(216, ByteStringDecoder.decode(byteArrayOf()))
                else -> ""
            }
        }

        /**
         * The composed key is looked up in the shared token map, and the event uses the token it
         * maps to.
         */
        private fun trackMappedEvent(token: String, params: HashMap<String, String>) {
            AdjustAppAgent.eventTokenMap?.let { map ->
                if (map.size > 0) {
                    val contains = map.containsKey(token)
                    LogUtil.d(m_2.b(12, byteArrayOf()), StringBuilderHelper.newBuilder(token)
                        .append(m_2.b(50, byteArrayOf()))
                        .append(contains)
                        .toString())
                    if (contains) {
                        val mappedToken = map[token]
                        val event = AdjustEvent(mappedToken)

                        // The composed key is attached as well, so a received event can be traced
                        // back to the key that chose its token.
                        event.addCallbackParameter(m_2.b(161, byteArrayOf()), token)

                        if (!params.isEmpty()) {
                            for ((key, value) in params) {
                                // Entries with a blank key or a null value are skipped.
                                if (key != null && !key.trim().isEmpty() && value != null) {
                                    event.addCallbackParameter(key, value)
                                }
                            }
                        }
                        LogUtil.d(m_2.b(207, byteArrayOf()), m_2.b(65, ByteStringDecoder.decode(byteArrayOf())) + token)
                        Adjust.trackEvent(event)
                    }
                }
            }
        }

        /**
         * Sends the retention event at most once, based on the first stored launch time, which
         * this method never moves forward.
         */
        private fun trackRetentionEvent() {
            val lastActiveTime = MMKVUtils.getLong(m_2.b(107, byteArrayOf()), 0)
            val currentTime = System.currentTimeMillis()

            // On the very first run the stored time is 0, so only the timestamp is saved below.
            if (lastActiveTime != 0L) {
                val calendar = Calendar.getInstance()
                calendar.timeInMillis = currentTime
                val currentYearDay = calendar.get(Calendar.DAY_OF_YEAR)
                calendar.timeInMillis = lastActiveTime
                val lastYearDay = calendar.get(Calendar.DAY_OF_YEAR)

                // Compares day-of-year numbers only, e.g. a first launch on day 40 and a launch on
                // day 41 give 1 and send the event, while a launch on day 42 sends nothing.
                val isNextDay = currentYearDay - lastYearDay == 1
                val alreadyTracked =
                    MMKVUtils.getInt(m_2.b(103, ByteStringDecoder.decode(byteArrayOf())), 0) != 0

                if (isNextDay && !alreadyTracked) {
                    // The flag is set before the token lookup, so a missing token still prevents
                    // any later attempt.
                    MMKVUtils.putInt(m_2.b(155, byteArrayOf()), 1)
                    AdjustAppAgent.eventTokenMap?.let { map ->
                        if (map.size > 0) {
                            val token =
                                map[m_2.b(43, ByteStringDecoder.decode(byteArrayOf()))]
                            if (!TextUtils.isEmpty(token)) {
                                Adjust.trackEvent(AdjustEvent(token))
                                LogHelper.log(
                                    byteArrayOf(),
                                    198,
                                    m_2.b(170, ByteStringDecoder.decode(byteArrayOf()))
                                )
                            }
                        }
                    }
                    // Returning here skips the first-run timestamp write, which does not apply on
                    // this path anyway.
                    return
                }
            }

            if (lastActiveTime == 0L) {
                MMKVUtils.putLong(
                    m_2.b(188, ByteStringDecoder.decode(byteArrayOf())),
                    currentTime
                )
            }
        }

        /**
         * Does nothing when ManagerService.TjManagerServiceImp is null. Otherwise it sends the
         * whole purchase map as one JSON string along with a fixed marker entry.
         */
        private fun reportToManager(m: Map<String, Any>) {
            try {
                ManagerService.TjManagerServiceImp?.apply {
                    val params = HashMap<String, String>()
                    params[m_2.b(242, ByteStringDecoder.decode(byteArrayOf()))] = JSONObject(m).toString()
                    params[m_2.b(86, ByteStringDecoder.decode(byteArrayOf()))] = m_2.b(36, ByteStringDecoder.decode(byteArrayOf()))
                    // Inside apply this calls the event method of TjManagerServiceImp, not the one
                    // on AdjustAgent.
                    event(CoreManager.getInstance().getContext(), m_2.b(132, byteArrayOf()), params)
                }
            } catch (th: Throwable) {
                th.printStackTrace()
            }
        }

        /**
         * Copies every parameter onto the ad revenue as a callback parameter, replacing null
         * values with empty strings.
         */
        private fun addRevenueParams(
            adRevenue: AdjustAdRevenue,
            params: java.util.HashMap<String, String>
        ) {
            if (!params.isEmpty()) {
                params.forEach { (key, value) ->
                    try {
                        var _value = value
                        if (_value == null) {
                            _value = ""
                        }

                        adRevenue.addCallbackParameter(key, _value)
                    } catch (ex: Exception) {
                        // A failure on one entry is logged with its key, and the loop carries on
                        // with the remaining entries.
                        val tag = m_2.b(74, ByteStringDecoder.decode(byteArrayOf()))
                        val builder = StringBuilder()
                        StringBuilderHelper.append(byteArrayOf(), 40, builder, key)
                        LogUtil.e(
                            tag,
                            builder.append(m_2.b(13, ByteStringDecoder.decode(byteArrayOf())))
                                .append(ex.message).toString()
                        )
                    }
                }
            }
        }
    }
}
