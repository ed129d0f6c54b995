/*
 * Holds the in-memory state for specific-event tracking, which is a list of monitored event names
 * and one listener, and persists counters, flags and timestamps in MMKV. Ad display events go
 * through adTypeDisPlayCount, which bumps per-ad and per-position counts whatever the monitored
 * list holds. Other events go through eventTriggerStorage, which records a flag and time only for
 * monitored names. Both methods call the listener only for names in the monitored list, so
 * registerMonitorEvent must run first for any callback to happen.
 */
package com.brilavan.track

import A1.g

import android.text.TextUtils

import com.brilavan.core.common.utils.LogUtil
import com.brilavan.core.common.utils.MMKVUtils

import kotlin.jvm.internal.m_2

/**
 * 分组定义的工具类
 */
class UserGroupUtils {

    companion object {
        @JvmField
        val UPU: String? = null
        private var instance: UserGroupUtils? = null

        @JvmStatic
        fun getInstance(): UserGroupUtils {
            if (instance == null) {
                instance = UserGroupUtils()
            }
            return instance!!
        }
    }

    //监听事件列表
    private var monitoredEvents: ArrayList<String>? = null

    /**
     * 广告行为相关，广告展示事件触发后，对展示广告的场景进行展示次数累加
     */
    fun adTypeDisPlayCount(eventName: String?, parameter: HashMap<String, String>?) {
        val builder = StringBuilder()
        P0.a_2.r(241, byteArrayOf(), builder, eventName)
        val message = builder.append(e.a_2.a(163, byteArrayOf())).append(parameter).toString()
        LogUtil.i(m_2.b(92, byteArrayOf()), message)
        // Only one specific event name with a non-null parameter map is counted; any other name is
        // just logged and the method returns without a callback.
        if (e.a_2.a(238, byteArrayOf()) == eventName && parameter != null) {
            LogUtil.i(e.a_2.a(153, byteArrayOf()), e.a_2.a(66, byteArrayOf()) + parameter)
            val adId = parameter[m_2.b(91, byteArrayOf())]
            // Reads the stored count with a default of 0 and adds one, so a first display writes 1
            // and a stored 2 becomes 3; a missing ad id is appended as "null".
            val disPlayCountAdId = MMKVUtils.getInt(e.a_2.a(174, byteArrayOf()) + adId, 0) + 1
            MMKVUtils.putInt(e.a_2.a(88, byteArrayOf()) + adId, disPlayCountAdId)
            LogUtil.i(m_2.b(211, byteArrayOf()), m_2.b(76, byteArrayOf()) + parameter)
            val paramName = parameter[e.a_2.a(47, byteArrayOf())]
            val position = parameter[m_2.b(40, byteArrayOf())]

            // The position count is skipped when the position is null, empty or equal to the
            // excluded constant.
            if (!TextUtils.isEmpty(position) && m_2.b(215, byteArrayOf()) != position) {
                val displayPosCount = MMKVUtils.getInt(m_2.b(132, byteArrayOf()) + paramName, 0) + 1
                MMKVUtils.putInt(e.a_2.a(199, byteArrayOf()) + paramName, displayPosCount)
            }

            //特定事件集合包含该事件，则进行回调
            if (monitoredEvents?.contains(eventName) == true) {
                appointEventListener?.appointEventResult(eventName, parameter)
            }
        }
    }

    /**
     * 特定事件获取存储，存储后可通过特性方法查询
     * 注意，调用此接口前必须先传递监控事件列表,registerMonitorEvent(ArrayList<String> monitoredEvents)
     * eventTriggerStorage仅仅用于记录特定事件的时间戳与有无
     * @param eventName 事件名
     * */
    fun eventTriggerStorage(eventName: String?, parameter: HashMap<String, String>?) {
        val builder = StringBuilder()
        val message = g.c(41, byteArrayOf(), builder, eventName)
        LogUtil.i(m_2.b(157, byteArrayOf()), message)
        // A null or empty name is dropped without storing anything or calling the listener.
        if (!TextUtils.isEmpty(eventName)) {
            //特定事件集合包含该事件，做事件缓存和回调
            if (monitoredEvents?.contains(eventName) == true) {
                val currentTimeMillis = System.currentTimeMillis()
                // The flag and time are written before the listener runs; a repeated trigger
                // overwrites the time with the newer one.
                MMKVUtils.putBoolean(e.a_2.a(62, byteArrayOf()) + eventName, true)
                MMKVUtils.putLong(m_2.b(208, byteArrayOf()) + eventName, currentTimeMillis)
                appointEventListener?.appointEventResult(eventName, parameter)
            } else {
                LogUtil.i(
                    m_2.b(42, byteArrayOf()),
                    m_2.b(93, byteArrayOf())
                )
            }
        }
    }

    // 特定事件监听
    private var appointEventListener: AppoinEventManager.AppointEventListener? = null

    /**
     * 注册监听某些事件
     * @param eventList 需监听的事件
     */
    fun registerMonitorEvent(eventList: java.util.ArrayList<String>) {
        LogUtil.i(m_2.b(136, byteArrayOf()), e.a_2.a(62, byteArrayOf()) + eventList.toString())
        // An empty list leaves the earlier list in place. A non-empty list replaces it by
        // reference, so later changes to the caller's list change what is monitored.
        if (eventList.size > 0) {
            //特定事件，设置特定事件集合
            monitoredEvents = eventList
        }
    }

    /**
     * 设置特定事件监听
     * @param listener 监听
     */
    fun setAppointEventListener(listener: AppoinEventManager.AppointEventListener?) {
        LogUtil.i(e.a_2.a(101, byteArrayOf()), m_2.b(191, byteArrayOf()) + listener)
        // Null is ignored, so once a listener is set it cannot be cleared through this method.
        if (listener != null) {
            appointEventListener = listener
        }
    }

}
