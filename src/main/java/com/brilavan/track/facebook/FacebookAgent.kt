/*
 * Forwards the app's analytics calls to the Facebook SDK's AppEventsLogger through the BaseTJAgent
 * hooks. init must succeed first: it sets up the SDK only in the main process, creates the shared
 * logger and sets the initialized flag that each event method checks before logging. For map-based
 * events, buildEventParams adds app and channel fields, mapEventName routes the event either to
 * logMappedEvent for composed event names or straight to the logger, and toBundle converts the
 * fields. The map-based pay logs purchase events from a loosely typed map, then forwards the same
 * map to ManagerService when one is registered.
 */
package com.brilavan.track.facebook

import G0.b_2
import f.a_2

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import com.facebook.FacebookSdk
import com.facebook.appevents.AppEventsLogger
import com.brilavan.core.common.router.ManagerService
import com.brilavan.core.common.utils.CommonUtils
import com.brilavan.core.common.utils.LogUtil
import com.brilavan.core.common.utils.ProcessUtils
import com.brilavan.core.kinetic.api.CoreManager
import com.brilavan.core.kinetic.common.param.Utils
import com.brilavan.track.BaseTJAgent

import kotlin.jvm.internal.m_2

import org.json.JSONObject

/**
 * The lifecycle hooks log fixed events whenever the logger exists, while the event methods also
 * require the initialized flag.
 */
class FacebookAgent : BaseTJAgent() {
    init {
        m_2.b(145, byteArrayOf())
    }

    /**
     * Set only at the end of a fully successful init. While it is false, each event call is
     * dropped with a log line, so logger is not dereferenced before it exists.
     */
    private var initialized = false
    /**
     * Created in init after the SDK is set up and null until then, which the lifecycle hooks
     * tolerate through safe calls.
     */
    private var logger: AppEventsLogger? = null

    override fun init(context: Context): Boolean {
        try {
            // Repeat calls return at once, so the SDK is set up at most once per instance. A
            // failed attempt leaves the flag false and is retried on the next call.
            if (initialized) return true
            LogUtil.i(m_2.b(110, byteArrayOf()), m_2.b(103, byteArrayOf()))

            // 只在主进程初始化 Facebook SDK
            val isMain = ProcessUtils.isMainProcess(context.applicationContext)
            // Secondary processes return false and never create a logger, so events sent there are
            // dropped.
            if (!isMain) return false

            val config = Utils.getDB()
            // SDK debug logging is switched on only when the config value equals 1.
            if (config == 1) {
                LogUtil.d(e.a_2.a(42, byteArrayOf()), e.a_2.a(156, byteArrayOf()))
                FacebookSdk.setIsDebugEnabled(true)
            }

            // getIdTo_fb reduces each meta-data value to the part after its first underscore, so
            // an entry without one yields an empty id.
            val strFbAppId = getIdTo_fb(CommonUtils.getMetaData(context, m_2.b(157, byteArrayOf())))
            LogUtil.d(e.a_2.a(6, byteArrayOf()), m_2.b(192, byteArrayOf()) + strFbAppId)

            val strFbClientToken = getIdTo_fb(CommonUtils.getMetaData(context, m_2.b(234, byteArrayOf())))
            LogUtil.d(e.a_2.a(202, byteArrayOf()), e.a_2.a(30, byteArrayOf()) + strFbClientToken)

            // The id and token are set before sdkInitialize runs, and auto-init is turned off so
            // the SDK starts only through the explicit calls below.
            FacebookSdk.setApplicationId(strFbAppId)
            FacebookSdk.setClientToken(strFbClientToken)

            FacebookSdk.setAutoInitEnabled(false);

            FacebookSdk.sdkInitialize(context)
            FacebookSdk.fullyInitialize()
            FacebookSdk.setAutoLogAppEventsEnabled(true);

            // 激活应用
            AppEventsLogger.activateApp(
                CoreManager.getInstance().getApplication()
            )
            // The logger is bound to the context passed to init and is reused by every later event
            // and pay call.
            logger = AppEventsLogger.newLogger(context)

            val isInit = FacebookSdk.isInitialized()
            LogUtil.d(e.a_2.a(87, byteArrayOf()), e.a_2.a(242, byteArrayOf()) + isInit)
            
            // 标记为成功初始化
            initialized = true

        } catch (th: Throwable) {
            th.printStackTrace()
            LogUtil.e(m_2.b(23, byteArrayOf()), e.a_2.a(122, byteArrayOf()) + th)
        }

        // Returns true both after success and after a caught error. False comes only from the
        // process check.
        return true
    }

    override fun onCreate(activity: Activity?) {}

    override fun onResume(activity: Activity?) {
        // The safe call means that before init, resume, pause and destroy are skipped silently
        // rather than queued.
        logger?.logEvent(e.a_2.a(4, byteArrayOf()))
    }

    override fun onPause(activity: Activity?) {
        logger?.logEvent(e.a_2.a(46, byteArrayOf()))
    }

    override fun onDestroy(activity: Activity?) {
        logger?.logEvent(e.a_2.a(161, byteArrayOf()))
    }

    override fun onActivityResult(activity: Activity?, i: Int, i1: Int, intent: Intent?) {}

    override fun event(context: Context?, eventName: String) {
        try {
            if (!initialized) {
                LogUtil.i(e.a_2.a(251, byteArrayOf()), m_2.b(28, byteArrayOf()) + eventName)
                return
            }
            // The initialized check guarantees logger was assigned, so the non-null assertion
            // holds here. SDK errors are caught and only logged.
            logger!!.logEvent(eventName)
        } catch (th: Throwable) {
            th.printStackTrace()
            LogUtil.i(
                m_2.b(222, byteArrayOf()),
                e.a_2.a(200, byteArrayOf()) + th
            )
        }
    }

    override fun event(context: Context?, eventName: String?, value: String?) {
        try {
            if (!initialized) {
                LogUtil.i(e.a_2.a(169, byteArrayOf()), e.a_2.a(39, byteArrayOf()) + eventName)
                return
            }
            // The value, possibly null, goes under one fixed parameter key.
            val params = Bundle()
            params.putString(m_2.b(80, byteArrayOf()), value)
            logger!!.logEvent(eventName, params)
        } catch (th: Throwable) {
            th.printStackTrace()
            LogUtil.i(
                e.a_2.a(179, byteArrayOf()),
                e.a_2.a(135, byteArrayOf()) + th
            )
        }
    }

    override fun event(context: Context?, eventName: String, map: HashMap<String, String>) {
        try {
            if (!initialized) {
                LogUtil.i(m_2.b(125, byteArrayOf()), m_2.b(214, byteArrayOf()) + eventName)
                return
            }
            // An empty tracking type means no rule matched, so the event is logged under its own
            // name with the enriched parameters.
            val trackingType = mapEventName(eventName)
            val isTracking = !TextUtils.isEmpty(trackingType)
            // Enrichment runs on both paths, so app, project and channel fields accompany every
            // map-based event.
            val map2 = buildEventParams(map)
            LogUtil.i(
                m_2.b(147, a_2.a(byteArrayOf())),
                m_2.b(169, byteArrayOf()) + eventName + m_2.b(17, byteArrayOf()) + trackingType +
                    m_2.b(156, a_2.a(byteArrayOf())) + map2
            )
            if (isTracking) {
                logMappedEvent(eventName, trackingType, map2)
            } else {
                logger!!.logEvent(eventName, toBundle(map2))
            }
        } catch (e: Throwable) {
            LogUtil.e(m_2.b(63, byteArrayOf()), m_2.b(24, a_2.a(byteArrayOf())) + e, e)
        }
    }

    override fun pay(map: Map<String, Any>) {
        try {
            // Each entry is cast directly, so a missing amount, quantity, price, type or status,
            // or one of the wrong type, throws and is caught below. In that case nothing is logged
            // or reported.
            val amount = map[e.a_2.a(216, byteArrayOf())] as Double
            val payee = map[m_2.b(87, byteArrayOf())] as String?
            val quantity = map[m_2.b(159, byteArrayOf())] as Int
            val price = map[e.a_2.a(16, byteArrayOf())] as Double
            val type = map[e.a_2.a(29, byteArrayOf())] as Int
            val status = map[strings.StringDecoder.decode(0, byteArrayOf())] as Int
            val params = Bundle()

            params.putDouble(m_2.b(65, byteArrayOf()), amount)
            params.putString(e.a_2.a(207, byteArrayOf()), payee)
            params.putInt(e.a_2.a(225, byteArrayOf()), quantity)
            params.putDouble(e.a_2.a(193, byteArrayOf()), price)
            // The raw type is remapped into 1..99; for example, 5 becomes 25 and 120 becomes 70.
            params.putInt(m_2.b(135, byteArrayOf()), normalizeValue(type))

            // Status 1 or 2 sets one string parameter on the shared bundle and logs an extra
            // event. Other statuses go straight to the event below, which is logged in every case
            // and carries any string set here.
            if (status == 1) {
                params.putString(e.a_2.a(3, byteArrayOf()), m_2.b(132, byteArrayOf()))
                logger!!.logEvent(m_2.b(50, byteArrayOf()), params)
            } else if (status == 2) {
                params.putString(e.a_2.a(4, byteArrayOf()), e.a_2.a(122, byteArrayOf()))
                logger!!.logEvent(e.a_2.a(28, byteArrayOf()), params)
            }
            params.putString(e.a_2.a(105, byteArrayOf()), m_2.b(168, byteArrayOf()))
            logger!!.logEvent(m_2.b(73, byteArrayOf()), params)

            // Runs only when all logging above succeeded, because an earlier exception jumps to
            // the catch.
            reportToManager(map)

        } catch (th: Throwable) {
            th.printStackTrace()
            LogUtil.i(
                e.a_2.a(187, byteArrayOf()),
                m_2.b(55, byteArrayOf()) + th
            )
        }
    }

    /**
     * This overload and the next one accept calls without logging anything.
     */
    override fun pay(amount: Double, price: Double, count: Int) {

    }

    override fun pay(amount: Double, payee: String?, quantity: Int, price: Double, type: Int) {

    }

    /**
     * Maps 1..29 to 21..49 and 100..149 to 50..99, and anything else, such as 0 or 30, to 1. The
     * final range check keeps the result within 1..99.
     */
    private fun normalizeValue(value: Int): Int {
        var result: Int = 1
        if (value >= 1 && value <= 29) {
            result = value + 20
        } else if (value >= 100 && value < 150) {
            result = value + 50 - 100
        }
        if (result <= 0 || result >= 100) {
            result = 1
        }
        return result
    }


    /**
     * Returns the text after the first underscore: "abc_123" gives "123" and "a_b_c" gives "b_c",
     * while null, empty, "abc" or "abc_" give an empty string.
     */
    fun getIdTo_fb(id: String?): String {
        LogUtil.d(m_2.b(182, byteArrayOf()), m_2.b(253, byteArrayOf()) + id)
        try {
            if (!id.isNullOrEmpty()) {
                val index = id.indexOf('_')
                return  if (index != -1 && index != id.length - 1) {
                    id.substring(index + 1)
                } else {
                    ""
                }
            }
        } catch (th: Throwable) {
            th.printStackTrace()
        }
        return ""
    }

    /**
     * 将事件名映射为内部跟踪类型
     */
    private fun mapEventName(eventName: String): String {
        // Branches are tried in order and the first match wins. The empty result tells the caller
        // that no mapping applies.
        return when {
            eventName == m_2.b(17, byteArrayOf()) -> m_2.b(14, byteArrayOf())
            b_2.p(byteArrayOf(), 87, eventName) -> m_2.b(18, byteArrayOf())
            eventName == m_2.b(195, byteArrayOf()) -> m_2.b(38, byteArrayOf())
            b_2.p(byteArrayOf(), 222, eventName) -> m_2.b(45, byteArrayOf())
            b_2.p(byteArrayOf(), 102, eventName) -> m_2.b(113, a_2.a(byteArrayOf()))
            b_2.p(byteArrayOf(), 37, eventName) -> m_2.b(65, byteArrayOf())
            else -> ""
        }
    }

    /**
     * 构建事件参数
     */
    private fun buildEventParams(origin: Map<*, *>?): HashMap<String, Any?> {
        val result = HashMap<String, Any?>()
        // Base fields are written first, so an entry in origin with the same key overwrites them.
        result.put(m_2.b(214, byteArrayOf()), Utils.get_appid())
        result.put(m_2.b(151, byteArrayOf()), Utils.get_prjid())
        result.put(m_2.b(50, byteArrayOf()), Utils.get_lsn())

        val buyChannel = Utils.getBuyChannel()
        // Channel fields are added only when non-empty, so an absent channel leaves no key rather
        // than an empty one.
        if (!TextUtils.isEmpty(buyChannel)) {
            result.put(m_2.b(27, a_2.a(byteArrayOf())), buyChannel)
        }
        val buyChannel2 = Utils.getBuyChannel2()
        if (!TextUtils.isEmpty(buyChannel2)) {
            result.put(m_2.b(249, byteArrayOf()), buyChannel2)
        }

        if (origin != null) {
            for (entry in origin.entries) {
                // Keys must be Strings and values Strings or null. Any other type throws
                // ClassCastException, which the calling event method catches.
                val key = entry.key as String
                // One fixed key is never copied.
                if (m_2.b(84, a_2.a(byteArrayOf())).equals(key)) continue
                val value = entry.value as String?
                if (key.contains(m_2.b(138, byteArrayOf())) && !TextUtils.isEmpty(value)) {
                    try {
                        // For keys containing a fixed marker, a non-empty value is stored as an
                        // Int when it parses (for example, "12" becomes 12) and kept as text
                        // otherwise.
                        result.put(key, Integer.parseInt(value))
                    } catch (e: NumberFormatException) {
                        result.put(key, value)
                    }
                } else {
                    result.put(key, value)
                }
            }
        }
        return result
    }

    /**
     * 根据事件名与参数记录到 Facebook
     */
    private fun logMappedEvent(eventName: String, trackingType: String, map2: HashMap<String, Any?>) {
        try {
            // Without a level nothing is logged, since every composed name includes the level.
            val level = map2[m_2.b(155, a_2.a(byteArrayOf()))] as String?
            if (TextUtils.isEmpty(level)) return

            var payState = map2[m_2.b(1, byteArrayOf())] as String?
            if (trackingType.contains(m_2.b(83, a_2.a(byteArrayOf())))) {
                // A tracking type containing a fixed marker forces one pay state. Otherwise a
                // missing pay state gets a default.
                payState = m_2.b(226, a_2.a(byteArrayOf()))
            } else if (TextUtils.isEmpty(payState)) {
                payState = m_2.b(60, a_2.a(byteArrayOf()))
            }

            // toBundle drops null values from the map.
            val params = toBundle(map2)

            // Only these three event names produce the level event. Inside, an event name equal to
            // one of two further fixed names is first logged under a second name.
            if (eventName == m_2.b(17, a_2.a(byteArrayOf())) ||
                eventName == m_2.b(47, a_2.a(byteArrayOf())) ||
                eventName == m_2.b(224, a_2.a(byteArrayOf()))
            ) {
                if (eventName == m_2.b(230, byteArrayOf())) {
                    logger!!.logEvent(m_2.b(201, byteArrayOf()), params)
                } else if (eventName == m_2.b(222, a_2.a(byteArrayOf()))) {
                    logger!!.logEvent(m_2.b(227, a_2.a(byteArrayOf())), params)
                }

                // The level event name joins a fixed prefix, the level, a separator and the
                // tracking type.
                val levelEvent = m_2.b(204, a_2.a(byteArrayOf())) + level + m_2.b(223, byteArrayOf()) + trackingType
                logger!!.logEvent(levelEvent, params)
                LogUtil.i(m_2.b(249, a_2.a(byteArrayOf())), m_2.b(108, byteArrayOf()) + levelEvent)
            }

            // This combined event is logged for every mapped event that has a level, after any
            // level event above.
            val event = m_2.b(238, a_2.a(byteArrayOf())) + level + m_2.b(79, byteArrayOf()) + payState +
                m_2.b(54, byteArrayOf()) + trackingType
            logger!!.logEvent(event, params)
            LogUtil.i(m_2.b(16, a_2.a(byteArrayOf())), m_2.b(143, byteArrayOf()) + event)
        } catch (e: Throwable) {
            e.printStackTrace()
            LogUtil.e(m_2.b(168, byteArrayOf()), m_2.b(147, byteArrayOf()) + e, e)
        }
    }

    /**
     * 将支付数据上报给统计管理服务
     */
    private fun reportToManager(map: Map<*, *>) {
        try {
            // When no service is registered, the payment map is not forwarded.
            when (ManagerService.TjManagerServiceImp) {
                null -> {}
                else -> {
                    val param = HashMap<String, String>()
                    // The whole payment map is serialized to JSON and sent as one string
                    // parameter, together with a fixed pair.
                    val jsonObject = JSONObject(map)
                    param.put(m_2.b(127, a_2.a(byteArrayOf())), jsonObject.toString())
                    param.put(m_2.b(107, a_2.a(byteArrayOf())), m_2.b(109, a_2.a(byteArrayOf())))
                    ManagerService.TjManagerServiceImp?.event(
                        CoreManager.getInstance().context,
                        m_2.b(82, byteArrayOf()),
                        param
                    )
                }
            }
        } catch (th: Throwable) {
            // Failures here are only printed and do not affect the events pay has already logged.
            th.printStackTrace()
        }
    }

    /**
     * 将 Map<String, Any> 转为 Bundle
     */
    private fun toBundle(data: HashMap<String, Any?>): Bundle {
        val bundle = Bundle()
        // Only String, Int and Double values are kept; null and other types, such as Long, are
        // dropped without notice.
        for ((key, value) in data) {
            when (value) {
                is String -> bundle.putString(key, value)
                is Int -> bundle.putInt(key, value)
                is Double -> bundle.putDouble(key, value)
                else -> {
                    // ignore unsupported types
                }
            }
        }
        return bundle
    }
}
