/*
 * Single entry point for specific-event tracking: write and registration calls pass their
 * arguments straight to the UserGroupUtils singleton, while the query methods read MMKV directly.
 * Each query builds its key by appending the event name to a fixed prefix and returns a default
 * when nothing is stored. The monitored event list should be registered before triggers are
 * stored, because UserGroupUtils records only events found in that list.
 */
package com.brilavan.track

import com.brilavan.core.common.utils.MMKVUtils

import kotlin.jvm.internal.m_2

/**
 @Description 上报特定事件管理类
 */
class AppoinEventManager {

    /**
     * 上报特定事件监听
     */
    interface AppointEventListener {
        fun appointEventResult(eventName: String?, parameter: HashMap<String, String>?)
    }

    companion object {
        /**
         * Created lazily by the first getInstance call and then returned for every later call.
         */
        private var instance: AppoinEventManager? = null

        /**
         * 获取AppoinEventManager实例
         */
        @JvmStatic
        fun getInstance(): AppoinEventManager {
            if (instance == null) {
                instance = AppoinEventManager()
            }
            return instance!!
        }
    }

    /**
     * 广告行为相关，用于特定事件触发后，对展示广告对场景，进行展示次数累加
     */
    fun adTypeDisPlayCount(eventName: String?, parameter: HashMap<String, String>?) {
        UserGroupUtils.getInstance().adTypeDisPlayCount(eventName, parameter)
    }

    /**
     * 特定事件触发存储，存储后可通过特定方法查询
     * 注意，调用此接口前必须先传递监控事件列表,registerMonitorEvent(ArrayList<String> monitoredEvents)
     * eventTriggerStorage仅仅用于记录特定事件的时间戳与有无
     * @param eventName 事件名
     **/
    fun eventTriggerStorage(eventName: String?, parameter: HashMap<String, String>?) {
        UserGroupUtils.getInstance().eventTriggerStorage(eventName, parameter)
    }

    /**
     * 查询特定事件是否触发
     * @param eventName 事件名
     * */
    fun isQueryEventTrigger(eventName: String?): Boolean {
        // Returns false when no flag is stored under the prefix plus event name; a null event name
        // is appended as the text "null".
        return MMKVUtils.getBoolean(m_2.b(62, byteArrayOf()) + eventName, false)
    }

    /**
     * 展示次数查看接口
     */
    fun queryAdTypeDisPlayCount(eventName: String?): Int {
        // An event that has never been counted yields 0.
        return MMKVUtils.getInt(e.a_2.a(250, byteArrayOf()) + eventName, 0)
    }

    /**
     * 忽略场景外广告的展示次数查看接口
     */
    fun queryAdTypeDisPlayIgnoreAdOutsideCount(eventName: String?): Int {
        return MMKVUtils.getInt(m_2.b(136, byteArrayOf()) + eventName, 0)
    }

    /**
     * 此方法专用于查询触发，将事件的最新触发时间返回，未触发时返回-1
     * @param eventName 事件名
     */
    fun queryEventTriggerNewTime(eventName: String?): Long {
        // The -1 default separates "never triggered" from a stored timestamp in milliseconds.
        return MMKVUtils.getLong(e.a_2.a(235, byteArrayOf()) + eventName, -1L)
    }

    /**
     * 提供注册监听某些事件
     * @param eventList 需监听的事件
     */
    fun registerMonitorEvent(eventList: ArrayList<String>) {
        // UserGroupUtils ignores an empty list, so this call cannot clear an earlier registration.
        UserGroupUtils.getInstance().registerMonitorEvent(eventList)
    }

    /**
     * 特定事件监听
     * @param listener 监听
     */
    fun setAppointEventListener(listener: AppointEventListener?) {
        // Passing null leaves the previously set listener in place.
        UserGroupUtils.getInstance().setAppointEventListener(listener)
    }

}
