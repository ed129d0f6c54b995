/*
 * Coordinates event tracking as a lazily created singleton. Activity lifecycle hooks record when a
 * foreground session starts, set the shared isInBackground flag and, on pause, send a duration
 * event and may flush stored events. trackEvents filters an event, trims its name, adds preset and
 * common properties, and then either buffers it (before init has succeeded) or passes it to
 * game-business handling followed by realtime upload or database storage. init sets up the
 * collaborators and flips initialized as its last step, so events tracked earlier stay in the
 * DNDataUtils cache.
 */
package com.brilavan.tj.dnstatistics.business

import android.app.Activity
import android.app.Application
import android.content.Context
import android.text.TextUtils

import com.brilavan.core.common.router.listener.DNAnalyticsInitCallBack
import com.brilavan.core.common.utils.DNTimeUtils
import com.brilavan.core.common.utils.LogUtil
import com.brilavan.core.common.utils.MMKVUtils
import com.brilavan.core.kinetic.common.param.Utils
import com.brilavan.tj.dnstatistics.SystemInformation
import com.brilavan.tj.dnstatistics.db.DNSQLManager
import com.brilavan.tj.dnstatistics.utils.DNDataUtils

import strings.StringDecoder
import bytes.ByteStringDecoder
import logtext.LogTextBuilder
import logformat.LogTextAppender
import host.ActivityMarker

import kotlin.jvm.internal.m_2

import org.json.JSONObject

import java.util.HashMap
import java.util.UUID

/**
 * 统计调用逻辑实现，单例实现
 */
class DNLogicManager private constructor() {

    /**
     * Set only by init; it stays null until init runs.
     */
    @JvmField
    var mContext: Context? = null

    /**
     * sdk初始化时间
     */
    @JvmField
    var initTime: Long = 0

    /**
     * 是否完成初始化
     */
    private var initialized = false

    /**
     * Notified with onSuccess at the end of a successful init, just before initialized becomes
     * true; a callback registered after init succeeds is never called.
     */
    private var analyticsInitCallBack: DNAnalyticsInitCallBack? = null

    /**
     * Epoch millis at which the current foreground stretch began, or 0 when none is open;
     * onCreate/onResume set it only if it is 0, and onPause consumes it and resets it to 0.
     */
    private var foregroundStartTime: Long = 0L

    companion object {
        /**
         * 是否在后台
         */
        @JvmField
        var isInBackground: Boolean = false
        /**
         * Created on the first getInstance call with no locking, so concurrent first calls could
         * each construct one.
         */
        private var instance: DNLogicManager? = null

        @JvmStatic
        fun getInstance(): DNLogicManager {
            if (instance == null) {
                instance = DNLogicManager()
            }
            return instance!!
        }

        /**
         * 去除字符串多余的空格
         * @param value 去除空格字符串
         * @return s value 输出字符串
         */
        private fun trimString(value: String?): String? {
            try {
                if (!TextUtils.isEmpty(value)) {
                    // The predicate strips every leading and trailing char up to and including the
                    // space, so tabs and newlines are removed too; empty or null input is returned
                    // as is.
                    return value!!.trim { it <= ' ' }
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            return value
        }

        /**
         * 实时上报
         * @param eventName 事件名称
         * @param properties 事件的动态参数
         * @return b true有该事件上报或者false没有该事件上报
         */
        private fun reportIfRealtimeWhitelisted(eventName: String, properties: Map<String, Any>?): Boolean {
            // Returns true only after handing the event to realtime reporting, so the caller skips
            // the database save; properties must be non-null here or the !! throws.
            if (WhiteListManager.getInstance().containsRealtimeEventList(eventName)) {
                DNSQLManager.getInstance().realtTimeReporting(eventName, properties!!)
                return true
            }
            return false
        }
    }


    /**
     * 为事件添加预设属性及通用字段
     * @param eventName 事件名称
     * @param properties 事件的动态参数集合
     */
    fun addPresetProperties(eventName: String, properties: MutableMap<String, Any>) {
        // Mutates the caller's map in place; the fixed keys written below overwrite any same-named
        // entries the caller supplied.
        properties[StringDecoder.decode(87, byteArrayOf())] = eventName
        //对事件生成的时间打标签
        properties[m_2.b(19, byteArrayOf())] = DNTimeUtils.getInstance().date.time
        properties[StringDecoder.decode(231, byteArrayOf())] = UUID.randomUUID().toString()
        // Both counters go through increasing with a step of 1, giving each tracked event the next
        // value of its counter.
        properties[m_2.b(84, byteArrayOf())] = DNDataUtils.getInstance().increasing(m_2.b(111, byteArrayOf()), 1)
        properties[m_2.b(255, byteArrayOf())] = DNDataUtils.getInstance().increasing(m_2.b(180, byteArrayOf()), 1)
        properties[StringDecoder.decode(52, byteArrayOf())] = if (DNTimeUtils.getInstance().isCalibrated) 1 else 0
        properties[StringDecoder.decode(71, byteArrayOf())] = MMKVUtils.getString(StringDecoder.decode(72, byteArrayOf()), "")
        properties[StringDecoder.decode(130, byteArrayOf())] = DNTimeUtils.getInstance().elapsedRealtime
        //appid
        properties[StringDecoder.decode(17, byteArrayOf())] = Utils.get_appid()
        //projectid
        properties[StringDecoder.decode(170, byteArrayOf())] = Utils.get_prjid()
        //app版本号
        properties[StringDecoder.decode(9, byteArrayOf())] = Utils.get_app_ver()
        //渠道
        properties[StringDecoder.decode(181, byteArrayOf())] = Utils.getChannel()
        //二级渠道
        properties[StringDecoder.decode(119, byteArrayOf())] = Utils.getSubChannel()
        //添加通用字段
        val commonFiledMap: MutableMap<String, Any?>? = DNDataUtils.getInstance().commonFieldMap
        // Common fields are applied last with putAll, so any common field whose key matches a
        // preset key replaces the preset value.
        if (commonFiledMap != null && commonFiledMap.size > 0) {
            LogUtil.i(m_2.b(5, byteArrayOf()), StringDecoder.decode(112, byteArrayOf()) + commonFiledMap)
            properties.putAll(commonFiledMap as Map<String, Any>)
        }
    }

    /**
     * 解析缓存的白名单配置，并缓存初始化前的事件
     * @param application
     */
    fun applicationAttachBaseContext(application: Application) {
        // Runs before init, parsing the cached whitelist and preparing the map that holds events
        // tracked before initialization.
        WhiteListManager.getInstance().parseCacheWhiteConfig()
        DNDataUtils.getInstance().cacheInitBeforeEventsToMap()
    }


    /**
     * AtvitiyLife Liftecycle onCreate got called.
     * @param activity
     */
    fun onCreate(activity: Activity) {
        // initTime is overwritten on every onCreate, not just the first.
        this.initTime = DNTimeUtils.getInstance().date.time
        if (activity is ActivityMarker) {
            // Only activities implementing ActivityMarker affect the session; the guard keeps an
            // already running foreground start from being pushed later.
            if (this.foregroundStartTime == 0L) {
                this.foregroundStartTime = DNTimeUtils.getInstance().date.time
            }
            isInBackground = false
        }
    }

    /**
     * 暂停上报
     */
    fun onDestroy() {
        // Stops the periodic report timer that init starts; nothing here restarts it except
        // another init, which returns early once initialized.
        DNDataReprotManager.getInstance().stopTimer()
    }

    /**
     * 设置SDK初始化回调接口
     * @param callBack
     */
    fun setDNAnalyticsInitCallBack(callBack: DNAnalyticsInitCallBack?) {
        analyticsInitCallBack = callBack
    }


    /**
     * AtvitiyLife Liftecycle onResume got called.
     * 恢复上报
     * @param activity
     */
    fun onResume(activity: Activity) {
        LogUtil.i(m_2.b(46, byteArrayOf()), m_2.b(217, byteArrayOf()) + activity.localClassName)
        // Same session rule as onCreate, and in addition the time-event reporter is told the app
        // is in the foreground.
        if (activity is ActivityMarker) {
            if (this.foregroundStartTime == 0L) {
                this.foregroundStartTime = DNTimeUtils.getInstance().date.time
            }
            SDKTimeEventReporter.getInstance().onAppForeground()
            isInBackground = false
        }
    }

    /**
     * AtvitiyLife Liftecycle onPause got called.
     * 暂停上报
     * @param activity
     */
    fun onPause(activity: Activity) {
        LogUtil.i(StringDecoder.decode(143, byteArrayOf()), StringDecoder.decode(51, byteArrayOf()) + activity.localClassName)
        if (activity is ActivityMarker) {
            LogUtil.i(m_2.b(167, byteArrayOf()), StringDecoder.decode(118, byteArrayOf()) + foregroundStartTime)
            // Locks this instance so the flag change and the read-and-reset of foregroundStartTime
            // happen together and one foreground stretch is reported once.
            synchronized(this) {
                isInBackground = true
                if (this.foregroundStartTime > 0L) {
                    // Example: start 10,000 ms and pause at 70,000 ms give a duration of 60,000;
                    // the Long difference is narrowed to Int.
                    val duration = (DNTimeUtils.getInstance().date.time - this.foregroundStartTime).toInt()
                    this.foregroundStartTime = 0L
                    // A zero or negative difference (clock moved back, or equal timestamps) sends
                    // no duration event.
                    if (duration > 0) {
                        DNGameBusinessManager.getInstance().sendDurationEvent(duration)
                    }
                }
            }
            SDKTimeEventReporter.getInstance().onAppBackground()
            val channel = Utils.getChannel()
            val tag = m_2.b(192, byteArrayOf())
            val builder = StringBuilder()
            LogTextBuilder.appendDecoded(70, byteArrayOf(), builder, channel)
            LogUtil.i(tag, builder.append(m_2.b(217, byteArrayOf())).append(isInBackground).toString())
            // Because && binds tighter than ||, the flush runs when the channel is non-empty and
            // lacks the decoded marker, or when isInBackground is false; right after the flag is
            // set to true above, the first branch decides.
            if (!TextUtils.isEmpty(channel) && !channel.contains(StringDecoder.decode(70, byteArrayOf())) || !isInBackground) {
                DNSQLManager.getInstance().queryAndSend()
            }
        }
    }


    /**
     * 页面事件
     * @param type 事件名称
     * @param pageName 页面名称
     */
    fun onPageEvent(type: String, pageName: String?) {
        val eventMap: MutableMap<String, Any?> = HashMap()
        eventMap[StringDecoder.decode(154, byteArrayOf())] = pageName
        // The map is cast so the null pageName value can pass through the non-null-valued
        // signature.
        @Suppress("UNCHECKED_CAST")
        trackEvents(type, eventMap as MutableMap<String, Any>)
    }


    /**
     * 上报
     * @param eventName 事件名称
     * @param properties 动态事件参数
     */
    @Synchronized
    fun trackEvents(eventName: String, properties: MutableMap<String, Any>?) {
        try {
            //数据收集开关、无普通白名单、事件统计是否超过限制
            if (isEventLimitTrack(eventName, properties)) {
                return
            }
            //去除字符串多余空格，返回事件名称
            val eventNameNew = trimString(eventName)
            // A null properties argument becomes a fresh HashMap, so the steps below always have a
            // map to fill.
            val properties1: MutableMap<String, Any> = properties ?: HashMap()
            try {
                // Only logs ad-related fields for names that match the prefix/suffix/substring
                // checks; any exception here is caught locally so logging cannot stop tracking.
                if (!TextUtils.isEmpty(eventNameNew) && eventNameNew!!.startsWith(m_2.b(149, byteArrayOf()))
                        && eventNameNew.endsWith(m_2.b(237, byteArrayOf()))
                        || eventNameNew!!.endsWith(m_2.b(236, byteArrayOf())) || eventNameNew.endsWith(
                                m_2.b(7, ByteStringDecoder.decode(byteArrayOf())))
                        || eventNameNew.contains(m_2.b(61, byteArrayOf()))) {
                    var adType = ""
                    if (properties1[m_2.b(252, byteArrayOf())] != null) {
                        adType = properties1[m_2.b(136, ByteStringDecoder.decode(byteArrayOf()))]!!.toString()
                    }
                    var adPostion = ""
                    if (properties1[m_2.b(162, byteArrayOf())] != null) {
                        adPostion = properties1[m_2.b(239, byteArrayOf())]!!.toString()
                    }
                    var callStartTime = ""
                    if (properties1[StringDecoder.decode(114, byteArrayOf())] != null) {
                        callStartTime = properties1[m_2.b(86, byteArrayOf())]!!.toString()
                    }
                    LogUtil.e(
                            StringDecoder.decode(138, byteArrayOf()),
                            StringDecoder.decode(187, byteArrayOf()) + eventNameNew + StringDecoder.decode(53, byteArrayOf()) + callStartTime + StringDecoder.decode(71, byteArrayOf()) + adType + m_2.b(100, byteArrayOf()) + adPostion
                    )
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            //添加预设通用参数
            addPresetProperties(eventNameNew!!, properties1)

            // Until init completes, the enriched event goes to the pre-init cache and skips game
            // handling, realtime upload and the database.
            if (!initialized) {
                DNDataUtils.getInstance().addEventsToMaps(eventNameNew, properties1)
                return
            }
            // Game-business handling sees the event before realtime upload or storage, with the
            // preset properties already added.
            DNGameBusinessManager.getInstance().gameBusinessHandle(eventNameNew, properties1 as Map<String?, Any?>)
            // Each event is either sent in realtime or saved as JSON to the database, never both.
            if (!reportIfRealtimeWhitelisted(eventNameNew, properties1)) {
                DNSQLManager.getInstance().save(eventNameNew, JSONObject(properties1).toString())
            }
            //缓存事件数达到阈值时尝试上报
            if (DNSQLManager.getInstance().getEventCount() >= 30) {
                // With 30 or more stored events, the same channel/background rule as onPause
                // decides whether to query and send now.
                val channel = Utils.getChannel()
                LogUtil.i(m_2.b(73, ByteStringDecoder.decode(byteArrayOf())), m_2.b(238, byteArrayOf()) + channel + m_2.b(38, byteArrayOf()) + isInBackground)
                if (!TextUtils.isEmpty(channel) && !channel.contains(StringDecoder.decode(119, byteArrayOf())) || !isInBackground) {
                    DNSQLManager.getInstance().queryAndSend()
                }
            }
        } catch (e: Throwable) {
            // Any failure is logged and swallowed, so callers never see exceptions from tracking.
            e.printStackTrace()
            LogUtil.d(m_2.b(38, byteArrayOf()), StringDecoder.decode(32, byteArrayOf()) + e)
        }
    }

    /**
     * sdk初始化调用，更新配置，读取通用参数配置
     * @param context
     */
    fun init(context: Context) {
        // Makes init idempotent after success; after a failed run initialized is still false, so a
        // later call runs every step again.
        if (this.initialized) {
            return
        }
        LogUtil.i(m_2.b(46, byteArrayOf()), m_2.b(51, byteArrayOf()))
        this.mContext = context
        try {
            //初始化sdk开始抓取启动时间
            saveInitTime()
            //初始化时长统计
            SDKTimeEventReporter.getInstance().initDurationTracker()

            // Resets a stored DNDataUtils value to 0 on every init, before the whitelist update
            // and time check.
            DNDataUtils.getInstance().reset(m_2.b(76, byteArrayOf()), 0)
            //更新白名单缓存
            WhiteListManager.getInstance().updateWhiteConfig()
            //校验时间
            DNTimeUtils.getInstance().checkTime()
            //初始化数据存储库
            DNSQLManager.getInstance().initDB(context)
            //初始化系统信息
            SystemInformation.getInstance().init()

            DNGameBusinessManager.getInstance().gameBusinessInit()

            // Starts periodic reporting, which onDestroy stops.
            DNDataReprotManager.getInstance().startTimer()
            DNDataUtils.getInstance().historyCustomParameterToMap()
            DNDataUtils.getInstance().historyCommonParameterToMap()

            // Attempts a realtime upload of crash events, which crashUpload saves, once the
            // database has been set up.
            DNSQLManager.getInstance().crashRealtTimeUpload()
            analyticsInitCallBack?.onSuccess()
            // Set only after every step and the callback succeed; an exception anywhere above
            // leaves it false and new events keep going to the pre-init cache.
            this.initialized = true
        } catch (e: Throwable) {
            e.printStackTrace()
            LogUtil.i(m_2.b(187, byteArrayOf()), m_2.b(154, byteArrayOf()) + e)
        }

    }

    /**
     * 保存初始化时间
     */
    fun saveInitTime() {
        DNDataUtils.getInstance().saveInitTime()
    }


    /**
     * 计算游戏玩家的区分
     */
    fun getUserType(): String {
        // Reads a stored millisecond timestamp, defaulting to 0 when absent.
        val mAiId = MMKVUtils.getLong(m_2.b(159, byteArrayOf()), 0L)
        //当前时间
        val timeNow = DNTimeUtils.getInstance().date.time
        //时间差
        val mDays = (timeNow - mAiId).toDouble()
        // The threshold is one day, 86,400,000 ms; with no stored time the difference equals the
        // current time, far above it, so the first value is returned.
        return if (mDays >= 1000 * 60 * 60 * 24.toDouble()) m_2.b(98, byteArrayOf()) else StringDecoder.decode(109, byteArrayOf())

    }

    /**
     * 首次启动时保存启动时间
     */
    fun saveLaunchTimeKey() {
        // The stored value is written only when the read returns 0, that is on the first launch
        // with nothing saved under the read key.
        val mAiId = MMKVUtils.getLong(m_2.b(0, byteArrayOf()), 0L)
        if (mAiId == 0L) {
            MMKVUtils.putLong(StringDecoder.decode(39, byteArrayOf()), DNTimeUtils.getInstance().date.time)
        }
    }

    /**
     * 保存设置的玩家自定id
     */
    fun setAccountId(userId: String) {
        // Stored as given with no trimming or validation.
        MMKVUtils.putString(m_2.b(150, byteArrayOf()), userId)
    }


    /**
     * 收集人工所配置事件参数的数据
     * @param eventName 事件名称
     */
    fun trackCustomParameter(eventName: String) {
        DNDataUtils.getInstance().trackCustomParameter(eventName)
    }

    /**
     * 上报广告事件
     */
    fun trackAdEevents(customJson: String, properties: HashMap<String, String>) {
        DNDataUtils.getInstance().trackAdEevents(customJson, properties)
    }


    /**
     * 上报游戏关卡事件
     * @param gameID
     * @param levelID
     * @param eventName
     */
    fun trackGameLevelDataEvents(gameID: Int, levelID: String, eventName: String) {
        val properties = DNGameBusinessManager.getInstance().getGameLevelDataMap(gameID, levelID, eventName)
        // The map built by the game manager is tracked under a fixed event name, following the
        // full trackEvents path.
        trackEvents(m_2.b(100, byteArrayOf()), properties as MutableMap<String, Any>)
    }

    /**
     * 收集支持外部途径下的参数
     * @param properties map键值对
     */
    fun trackCommonFields(properties: Map<String, Any>) {
        DNDataUtils.getInstance().setCommonFields(properties)
    }


    /**
     * app Crash回调触发保存，并且实时上报
     * @param eventName
     * @param properties
     */
    fun crashUpload(eventName: String, properties: HashMap<String, Any>) {
        // Saves the crash event to the database and then triggers an immediate crash upload,
        // whether or not init has run.
        DNSQLManager.getInstance().saveCrashEvent(eventName, JSONObject(properties).toString())//存储事件
        DNSQLManager.getInstance().crashRealtTimeUpload()
    }

    /**
     *
     * 实时事件上报
     * @param eventName
     * @param properties
     */
    fun realTimeUpload(eventName: String, properties: HashMap<String, Any>) {
        DNSQLManager.getInstance().realtTimeReporting(eventName, properties)
    }

    /**
     * 判断事件是否被限制收集
     * @param eventName
     * @param properties
     */
    fun isEventLimitTrack(eventName: String, properties: MutableMap<String, Any>?): Boolean {
        // A collection switch of 0 blocks every event before any whitelist check.
        if (DNDataUtils.getInstance().enable == 0) {
            LogUtil.i(StringDecoder.decode(97, byteArrayOf()), m_2.b(22, byteArrayOf()))
            return true
        }
        val cacheWhiteList: String? = MMKVUtils.getString(m_2.b(166, byteArrayOf()), "")
        // In this whitelist mode, only events that pass isWhiteList are collected; all others are
        // rejected.
        if (m_2.b(42, byteArrayOf()) == cacheWhiteList) {
            //如果不是普通的白名单事件，则舍弃不收集
            if (!WhiteListManager.getInstance().isWhiteList(eventName)) {
                val tag = m_2.b(157, byteArrayOf())
                val builder = LogTextBuilder.create(eventName)
                LogTextAppender.appendDecoded(35, byteArrayOf(), builder, cacheWhiteList)
                LogUtil.i(tag, builder.append(m_2.b(134, byteArrayOf())).toString())
                // Rejected events are only logged, never stored.
                return true
            }
        }
        //判断是否为动态事件统计次数事件
        val isCountEven = WhiteListManager.getInstance().isCountEvent(eventName)
        //根据动态事件统计次数规则判断来收集数据
        return if (isCountEven != -1) {
            val tag = StringDecoder.decode(71, byteArrayOf())
            val builder = StringBuilder()
            LogTextBuilder.appendDecoded(162, byteArrayOf(), builder, eventName)
            LogUtil.i(tag, builder.append(StringDecoder.decode(230, byteArrayOf())).append(properties).toString())
            // An index other than -1 marks a count event; it is passed to trackCountEvent and
            // reported as limited, so trackEvents does not track it normally.
            WhiteListManager.getInstance().trackCountEvent(isCountEven, eventName, properties)
            true
        } else {
            false
        }
    }

}
