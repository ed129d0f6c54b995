/*
 * Buffers analytics events in three SQLite stores and uploads each store in batches from a
 * background thread pool. The stores hold current events, crash events, and events whose pid or
 * version differ from the running app. Each batch is read with a query completed by
 * DNDataUtils.mount, and every row is reshaped by checkData or checkOldData into the JSON array
 * held inside the SDK field object. The read rows are deleted, then the encoded JSON is posted
 * through HttpClientManager, and the batch is written back to its store when the server rejects it
 * or an exception follows the delete. initDB must run before the upload paths, which dereference
 * the helpers with !!, and data_states acts as a busy flag shared by queryAndSend, isLimitDataSend
 * and ipDomainSend.
 */
package com.brilavan.tj.dnstatistics.db

import android.content.Context
import android.database.Cursor
import android.os.SystemClock
import android.text.TextUtils
import bytemask.ByteMask
import com.brilavan.core.common.net.HttpClientManager
import com.brilavan.core.common.utils.DNTimeUtils
import com.brilavan.core.common.utils.LogUtil
import com.brilavan.core.common.utils.MMKVUtils
import com.brilavan.core.common.utils.StringConfig
import com.brilavan.core.kinetic.api.CoreManager
import com.brilavan.core.kinetic.common.param.Utils
import com.brilavan.tj.dnstatistics.SystemInformation
import com.brilavan.tj.dnstatistics.business.DNFieldManager
import com.brilavan.tj.dnstatistics.business.DNLogicManager
import com.brilavan.tj.dnstatistics.data.VariableData
import com.brilavan.tj.dnstatistics.utils.DNDataUtils
import com.brilavan.tj.dnstatistics.utils.DNOKHttpUtils
import com.brilavan.tj.dnstatistics.utils.DNThreadPools
import decoder.StringDecoder
import kotlin.jvm.internal.m_2
import logformat.LongMessageBuilder
import messageformat.StringMessageBuilder
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONObject

/**
 * Single shared instance reached through getInstance, since the constructor is private; all state
 * lives in the busy flag and the three database helpers.
 */
class DNSQLManager private constructor() {
    /** 用来记录当前的数据是否在发送中 */
    @JvmField
    var data_states = 0

    /**
     * Helpers stay null until initDB runs. The save and delete routines check for null and return
     * early, but the query and upload paths use !! and throw instead.
     */
    private var databaseHelper: DatabaseHelper? = null
    private var crashHelper: CrashSQLiteHelper? = null
    private var oldDataHelper: OldVersionDataSQLiteHelper? = null

    /**
     * Each helper is created only when still null, so repeated calls keep the existing instances;
     * all three are opened at schema version 1.
     */
    fun initDB(context: Context) {
        if (databaseHelper == null) {
            databaseHelper = DatabaseHelper(context, StringDecoder.decode(0, byteArrayOf()), null, 1)
        }
        if (crashHelper == null) {
            crashHelper = CrashSQLiteHelper(context, StringDecoder.decode(82, byteArrayOf()), null, 1)
        }

        if (oldDataHelper == null) {
            oldDataHelper = OldVersionDataSQLiteHelper(context, StringDecoder.decode(182, byteArrayOf()), null, 1)
        }
    }

    /**
     * 新增历史数据
     */
    fun sendFailedInsertHistoricalData(array: JSONArray) {
        // Re-inserts a failed main-table batch row by row through save, each row with the same
        // fixed ver value. getJSONObject throws on an element that is not an object, such as a
        // null left by checkData, and this ends the loop in the catch, so later elements are not
        // re-inserted.
        LogUtil.d(
            m_2.b(195, byteArrayOf()),
            m_2.b(65, byteArrayOf())
        )
        try {
            for (i in 0 until array.length()) {
                val `object` = array.getJSONObject(i)
                save(m_2.b(78, byteArrayOf()), `object`.toString())
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            LogUtil.d(
                StringDecoder.decode(59, byteArrayOf()),
                m_2.b(3, byteArrayOf()) + e
            )
        }
    }

    /**
     * 保存数据
     */
    fun save(ver: String?, event: String?) {
        LogUtil.d(m_2.b(6, byteArrayOf()), m_2.b(102, byteArrayOf()) + ver)
        // Called before initDB, the event is dropped and logged rather than thrown.
        if (databaseHelper == null) {
            LogUtil.d(
                StringDecoder.decode(200, byteArrayOf()),
                StringDecoder.decode(175, byteArrayOf())
            )
            return
        }
        try {
            val db = databaseHelper!!.writableDatabase
            // ver and event are bound as the two statement arguments rather than concatenated, so
            // event JSON with any characters is stored as is; errors are only logged.
            db.execSQL(m_2.b(9, byteArrayOf()), arrayOf<Any?>(ver, event))
        } catch (e: Throwable) {
            e.printStackTrace()
            LogUtil.e(StringDecoder.decode(79, byteArrayOf()), e.message)
        }
    }

    /**
     * 保存老版本事件
     */
    fun saveOldEvent(ver: String, event: String?) {
        LogUtil.d(StringDecoder.decode(165, byteArrayOf()), m_2.b(171, byteArrayOf()) + ver)
        // Same guard as save, but for the store that keeps events from a differing pid or version.
        if (oldDataHelper == null) {
            LogUtil.d(
                m_2.b(131, byteArrayOf()),
                StringDecoder.decode(4, byteArrayOf())
            )
            return
        }
        try {
            // Rows written here are read back only by oldEventDataUpload, which sends them through
            // checkOldData.
            val db = oldDataHelper!!.writableDatabase
            db.execSQL(m_2.b(102, byteArrayOf()), arrayOf<Any?>(ver, event))
        } catch (e: Throwable) {
            e.printStackTrace()
            LogUtil.e(m_2.b(60, byteArrayOf()), e.message)
        }
    }

    /**
     * 设置各项数据数据上报参数
     */
    fun keyBehaviorParameter(jsonObject: JSONObject) {
        // Runs only after a main-table upload whose response code is 200. It stores server-sent
        // identifiers in MMKV and may set the buy channel once.
        LogUtil.d(
            m_2.b(255, byteArrayOf()),
            StringDecoder.decode(245, byteArrayOf())
        )
        //保存groupid
        val group_id_key = StringConfig.dn_group_id
        // First value wins: the response is consulted only while the stored value is empty, and an
        // empty response value is never stored. Example: stored "" and response "g1" saves "g1",
        // and a later response "g2" leaves "g1" in place.
        var group_id_value = MMKVUtils.getString(group_id_key, "")
        if (TextUtils.isEmpty(group_id_value)) {
            group_id_value = jsonObject.optString(m_2.b(135, byteArrayOf()))
            if (!TextUtils.isEmpty(group_id_value)) {
                MMKVUtils.putString(group_id_key, group_id_value)
                LogUtil.d(
                    m_2.b(49, byteArrayOf()),
                    StringDecoder.decode(3, byteArrayOf()) + group_id_value
                )
            }
        }

        //保存plan_id
        val plan_id_key = StringConfig.dn_plan_id
        // Same first-write-wins rule as the group id, applied to the plan id key.
        var plan_id_value = MMKVUtils.getString(plan_id_key, "")
        if (TextUtils.isEmpty(plan_id_value)) {
            plan_id_value = jsonObject.optString(StringDecoder.decode(25, byteArrayOf()))
            if (!TextUtils.isEmpty(plan_id_value)) {
                MMKVUtils.putString(plan_id_key, plan_id_value)
                LogUtil.d(
                    m_2.b(147, byteArrayOf()),
                    m_2.b(41, byteArrayOf()) + plan_id_value
                )
            }
        }

        //保存广告平台
        val advertisement_id_key = StringConfig.dn_advertisement_id
        // Same first-write-wins rule, applied to the advertisement key.
        var advertisement_id_value = MMKVUtils.getString(advertisement_id_key, "")
        if (TextUtils.isEmpty(advertisement_id_value)) {
            advertisement_id_value = jsonObject.optString(StringDecoder.decode(14, byteArrayOf()))
            if (!TextUtils.isEmpty(advertisement_id_value)) {
                MMKVUtils.putString(advertisement_id_key, advertisement_id_value)
                LogUtil.d(
                    StringDecoder.decode(82, byteArrayOf()),
                    m_2.b(164, byteArrayOf()) + advertisement_id_value
                )
            }
        }

        //突变渠道
        if (!DNDataUtils.getInstance().isSetBuyChannel) {
            // The channel is applied only when DNDataUtils reports none set yet and both channel
            // and channel_id are non-empty; one empty value skips the whole block.
            val channel = jsonObject.optString(m_2.b(154, byteArrayOf()))
            val channel_id = jsonObject.optString(m_2.b(109, byteArrayOf()))
            if (!TextUtils.isEmpty(channel) && !TextUtils.isEmpty(channel_id)) {
                // Two MMKV markers are written around the CoreManager call, an int 1 before it and
                // a boolean true after it.
                MMKVUtils.putInt(m_2.b(176, byteArrayOf()), 1)
                CoreManager.getInstance().setBuyChannel(channel, channel_id, 0)
                MMKVUtils.putBoolean(m_2.b(244, byteArrayOf()), true)
                val tag = m_2.b(109, byteArrayOf())
                val builder = StringBuilder()
                StringMessageBuilder.appendDecoded(203, byteArrayOf(), builder, channel_id)
                LogUtil.d(
                    tag,
                    builder.append(StringDecoder.decode(103, byteArrayOf())).append(channel).toString()
                )
                //埋点
                val jsonObject1 = HashMap<String, Any>()
                // The tracked event carries the whole server response as a string plus one fixed
                // field, and goes through DNLogicManager.trackEvents.
                jsonObject1[StringDecoder.decode(35, byteArrayOf())] = jsonObject.toString()
                jsonObject1[StringDecoder.decode(112, byteArrayOf())] =
                    StringDecoder.decode(252, byteArrayOf())
                DNLogicManager.getInstance().trackEvents(StringDecoder.decode(94, byteArrayOf()), jsonObject1)
            }
        }
    }

    /**
     * 查询
     */
    @Synchronized
    fun queryAndSend() {
        // @Synchronized makes the check of data_states and its set to 1 atomic between callers.
        // The upload itself runs later on a pool thread after the lock is released, so the flag,
        // not the lock, keeps a second batch from starting.
        if (isLimitDataSend()) {
            return
        }
        data_states = 1
        DNThreadPools.getInstance().execute {
            var ids: StringBuffer? = null
            var deleted: JSONArray? = null
            val db = databaseHelper!!.writableDatabase
            // The query text is completed by appending DNDataUtils.mount. The database and cursor
            // are obtained outside the try, so a failure there skips the catch that resets
            // data_states.
            val cursor = db.rawQuery(StringDecoder.decode(254, byteArrayOf()) + DNDataUtils.getInstance().mount, null)
            try {
                val total = cursor.count
                // With an empty table the flag is cleared and nothing is posted.
                if (total == 0) {
                    data_states = 0
                    LogUtil.d(
                        StringDecoder.decode(87, byteArrayOf()),
                        StringDecoder.decode(73, byteArrayOf())
                    )
                    return@execute
                }
                ids = StringBuffer()

                //加入默认字段数据
                val store = DNFieldManager.getInstance().getSDKField()
                // total is the count of rows read, including those that saveVersionMismatch moves
                // away. Example: 10 rows with 3 mismatches send total 10 but 7 array entries.
                store.put(StringDecoder.decode(155, byteArrayOf()), SystemInformation.getInstance().umid)
                store.put(StringDecoder.decode(224, byteArrayOf()), SystemInformation.getInstance().androidId)
                store.put(StringDecoder.decode(241, byteArrayOf()), DNTimeUtils.getInstance().date.time)
                store.put(m_2.b(90, byteArrayOf()), total)

                // The array is owned by store, so each put below appears in the JSON that
                // store.toString() produces.
                val array = store.getJSONArray(StringDecoder.decode(16, byteArrayOf()))
                while (cursor.moveToNext()) {
                    val id = cursor.getInt(cursor.getColumnIndex(StringDecoder.decode(30, byteArrayOf())))
                    val data = cursor.getString(cursor.getColumnIndex(m_2.b(49, byteArrayOf())))
                    // Rows from another pid or version are copied to the old-version store and
                    // left out of this batch.
                    if (!saveVersionMismatch(data)) {
                        array.put(checkData(store, data))
                    }
                    // Every row id is collected, diverted rows included, so the delete below
                    // removes them from the main table after they were copied.
                    ids.append(id.toString() + m_2.b(72, byteArrayOf()))
                }
                if (ids.length > 0) {
                    // Drops the last character, which is the separator appended after the final
                    // id.
                    ids.deleteCharAt(ids.length - 1)
                }
                // Rows are removed before the network call. From here on the batch exists only in
                // memory, which is why each failure path re-saves array.
                delete(ids.toString())
                // Assigned only after the delete, so the catch re-inserts rows only when they were
                // already removed. An exception earlier leaves them in the table.
                deleted = array

                // Reached when every row was diverted by saveVersionMismatch, so there is nothing
                // left to post.
                if (array.length() == 0) {
                    LogUtil.d(
                        m_2.b(152, byteArrayOf()),
                        StringDecoder.decode(11, byteArrayOf())
                    )
                    data_states = 0
                    return@execute
                }
                val json = store.toString()
                LogUtil.d(
                    m_2.b(232, byteArrayOf()),
                    StringDecoder.decode(86, byteArrayOf()) + json
                )
                val bytes = DNDataUtils.getInstance().encodeData(json)
                val url = DNDataUtils.getInstance().getBD_URL()
                val response = HttpClientManager.getInstance().postDataSync(url, bytes)
                val result = response.body
                LogUtil.d(
                    m_2.b(125, byteArrayOf()),
                    m_2.b(111, byteArrayOf()) + url + m_2.b(30, byteArrayOf()) + result
                )
                // The HTTP status is compared as text against a fixed status string. Only then is
                // the body parsed, and it must carry business code 200 to count as success.
                if (m_2.b(102, byteArrayOf()) == response.code.toString() + "") {
                    val jsonObject = JSONObject(result)
                    val code = jsonObject.optInt(m_2.b(45, byteArrayOf()))
                    val msg = jsonObject.optString(m_2.b(155, byteArrayOf()))
                    if (code == 200) {
                        // Server parameters are applied only on full success, so rejected batches
                        // cannot change the stored identifiers.
                        keyBehaviorParameter(jsonObject)
                        data_states = 0
                        LogUtil.d(
                            StringDecoder.decode(230, byteArrayOf()),
                            StringDecoder.decode(205, byteArrayOf()) + code + StringDecoder.decode(52, byteArrayOf()) + msg
                        )
                    } else {
                        data_states = 0
                        LogUtil.d(
                            StringDecoder.decode(239, byteArrayOf()),
                            StringDecoder.decode(160, byteArrayOf()) + code + StringDecoder.decode(215, byteArrayOf()) + msg
                        )
                        // A business-level rejection sends the whole batch back to the main table
                        // for the next queryAndSend.
                        sendFailedInsertHistoricalData(array)
                    }
                } else {
                    data_states = 0
                    LogUtil.d(
                        StringDecoder.decode(72, byteArrayOf()),
                        StringDecoder.decode(223, byteArrayOf())
                    )
                    sendFailedInsertHistoricalData(array)
                }
            } catch (throwable: Throwable) {
                data_states = 0
                throwable.printStackTrace()
                LogUtil.e(m_2.b(93, byteArrayOf()), m_2.b(52, byteArrayOf()) + throwable)
                // Covers failures after the delete, such as a network error or an unparseable
                // body. The batch is re-inserted.
                deleted?.let { sendFailedInsertHistoricalData(it) }
            } finally {
                cursor.close()
            }
        }
    }

    /**
     * 在线程池中实时上报事件
     */
    fun realtTimeReporting(event: String, limitParameter: Map<String, Any>) {
        // HashMap(limitParameter) is a shallow copy, so later changes to the caller's map do not
        // reach the queued task.
        DNThreadPools.getInstance().execute(UploadTask(HashMap(limitParameter), event))
    }

    /**
     * 删除数据
     */
    fun delete(ids: String) {
        // Without the helper the delete is skipped, leaving the rows in place.
        if (databaseHelper == null) {
            LogUtil.d(
                StringDecoder.decode(169, byteArrayOf()),
                m_2.b(211, byteArrayOf())
            )
            return
        }
        try {
            val db = databaseHelper!!.writableDatabase
            // The id list is placed between a fixed prefix and suffix in the statement text.
            // Callers pass only the ids they just read, separated as built in the upload loops.
            db.execSQL(StringDecoder.decode(66, byteArrayOf()) + ids + StringDecoder.decode(238, byteArrayOf()))
            LogUtil.d(
                StringDecoder.decode(42, byteArrayOf()),
                m_2.b(46, byteArrayOf()) + ids + StringDecoder.decode(
                    224,
                    byteArrayOf()
                )
            )
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
            LogUtil.e(StringDecoder.decode(75, byteArrayOf()), throwable.message)
        }
    }

    /**
     * 获取缓存数据行数
     *
     */
    @Synchronized
    fun getEventCount(): Int {
        // Shares the instance monitor with queryAndSend through @Synchronized.
        var cursor: Cursor? = null
        return try {
            // Any failure, including the NullPointerException from !! before initDB, is caught and
            // turned into -1, so callers must treat a negative result as unknown.
            val db = databaseHelper!!.writableDatabase
            cursor = db.rawQuery(m_2.b(130, byteArrayOf()), null)
            cursor.moveToFirst()
            // The count is read from column 0 of the first row of the counting query.
            val count = cursor.getInt(0)
            cursor.close()
            count
        } catch (throwable: Throwable) {
            LogUtil.e(m_2.b(207, byteArrayOf()), m_2.b(78, byteArrayOf()) + throwable.message)
            -1
        } finally {
            if (cursor != null) {
                cursor.close()
            }
        }
    }

    /**
     * 向IP地址上报数据，失败时存入历史数据
     */
    fun ipDomainSend(header: ByteArray, array: JSONArray) {
        try {
            // Posts the given bytes to the IP-based URL through DNOKHttpUtils, a different client
            // than the main upload path.
            val response: Response? = DNOKHttpUtils.getInstance().post(DNDataUtils.getInstance().getBD_IP_URL(), header)
            if (response != null) {
                val code = response.code()
                // A 200 status counts as success here without inspecting the body, unlike
                // queryAndSend.
                if (code == 200) {
                    data_states = 0
                    LogUtil.d(
                        m_2.b(197, byteArrayOf()),
                        StringDecoder.decode(245, byteArrayOf())
                    )
                } else {
                    LogUtil.d(
                        m_2.b(68, byteArrayOf()),
                        StringDecoder.decode(58, byteArrayOf()) + code + m_2.b(191, byteArrayOf()) + response.message()
                    )
                    // A non-200 status and a null response both clear the flag and re-insert the
                    // batch into the main table.
                    data_states = 0
                    sendFailedInsertHistoricalData(array)
                }
            } else {
                LogUtil.d(
                    StringDecoder.decode(237, byteArrayOf()),
                    m_2.b(128, byteArrayOf())
                )
                data_states = 0
                sendFailedInsertHistoricalData(array)
            }
        } catch (throwable: Throwable) {
            // The catch only resets data_states and logs the error.
            data_states = 0
            throwable.printStackTrace()
            LogUtil.d(
                StringDecoder.decode(8, byteArrayOf()),
                m_2.b(43, byteArrayOf()) + throwable
            )
        }
    }

    /**
     * 判断数据是否上传过滤
     *
     */
    fun isLimitDataSend(): Boolean {
        // Each check returns true to block the upload, and the first match wins, in this order:
        // busy flag, network, time calibration, missing ids, then a missing helper.
        if (data_states == 1) {
            LogUtil.d(
                StringDecoder.decode(206, byteArrayOf()),
                StringDecoder.decode(136, byteArrayOf())
            )
            return true
        }
        // DNLogicManager.mContext must already be set; !! throws otherwise.
        if (!DNDataUtils.getInstance().isNetworkAvailable(DNLogicManager.getInstance().mContext!!)) {
            LogUtil.d(
                m_2.b(198, byteArrayOf()),
                m_2.b(61, byteArrayOf())
            )
            return true
        }

        val bl_save_data = MMKVUtils.getBoolean(m_2.b(82, byteArrayOf()), false)
        // Unless the MMKV flag is set, an uncalibrated clock blocks this round and starts
        // calibration. The next queryAndSend can proceed once isCalibrated turns true.
        if (!DNTimeUtils.getInstance().isCalibrated && !bl_save_data) {
            //没有校准的，校准时间
            DNTimeUtils.getInstance().checkTime()
            LogUtil.d(
                StringDecoder.decode(216, byteArrayOf()),
                m_2.b(6, byteArrayOf())
            )
            return true
        }
        val CurrentTime = System.currentTimeMillis()
        val initTime = VariableData.getInstance().initTime
        /**
         * initTime为0并且umid或androidid为空时停止数据上传
         */
        if (initTime == 0L && (TextUtils.isEmpty(SystemInformation.getInstance().androidId) || TextUtils.isEmpty(
                SystemInformation.getInstance().umid
            ))
        ) {
            val tag = m_2.b(135, byteArrayOf())
            val builder = StringBuilder()
            LongMessageBuilder.appendDecoded(132, byteArrayOf(), builder, initTime)
            LogUtil.d(
                tag,
                builder.append(StringDecoder.decode(185, byteArrayOf())).toString()
            )
            return true
        }
        // Within 60,000 ms of initTime the ids are checked. Example: initTime 1,000 and now 50,000
        // gives 49,000, inside the window, while now 61,001 skips these checks.
        if (CurrentTime - initTime <= 1 * 60 * 1000) {
            val channel = Utils.getChannel()
            // A non-empty channel without the marker string needs both androidId and umid. Any
            // other channel needs only androidId.
            if (!TextUtils.isEmpty(channel) && !channel.contains(StringDecoder.decode(6, byteArrayOf()))) {
                //判断androidid 和 umid是否获取到
                if (TextUtils.isEmpty(SystemInformation.getInstance().androidId) || TextUtils.isEmpty(SystemInformation.getInstance().umid)) {
                    LogUtil.d(
                        m_2.b(240, byteArrayOf()),
                        StringDecoder.decode(138, byteArrayOf())
                    )
                    return true
                }
            } else if (TextUtils.isEmpty(SystemInformation.getInstance().androidId)) {
                LogUtil.d(
                    m_2.b(117, byteArrayOf()),
                    m_2.b(77, byteArrayOf())
                )
                return true
            }
        }

        // Reached only after every earlier check passed, so a missing helper is the last reason to
        // block.
        if (databaseHelper == null) {
            LogUtil.d(
                StringDecoder.decode(230, byteArrayOf()),
                m_2.b(154, byteArrayOf())
            )
            return true
        }
        return false
    }

    /**
     * 判断版本号不一致的进行缓存上传
     * @return 是否保存
     */
    private fun saveVersionMismatch(data: String?): Boolean {
        // Returns true only when the row was moved to the old-version store. Parse errors, missing
        // fields and matching versions all return false, and the row stays in the current batch.
        try {
            val jsonObject = JSONObject(data)
            val current_pid = SystemInformation.getInstance().pid
            val data_pid = jsonObject.optString(m_2.b(136, byteArrayOf()))
            val current_ver = SystemInformation.getInstance().ver
            val data_ver = jsonObject.optString(m_2.b(216, ByteMask.unmask(byteArrayOf())))
            // getString throws when the time field is missing, so such a row returns false and
            // stays in the batch even if its version differs.
            val time = jsonObject.getString(m_2.b(168, ByteMask.unmask(byteArrayOf())))
            if (!TextUtils.isEmpty(data_pid) && !TextUtils.isEmpty(data_ver)) {
                // Both pid and ver must be present in the row. Then a difference in either one
                // diverts it: current ver "2.0" against row ver "1.9" moves the row.
                if (!TextUtils.equals(current_pid, data_pid) || !TextUtils.equals(current_ver, data_ver)) {
                    //不相等,直接保存,跳过本条数据
                    saveOldEvent(time, data)
                    return true
                }
            }
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
            LogUtil.d(m_2.b(107, byteArrayOf()), m_2.b(57, byteArrayOf()) + throwable)
        }
        return false
    }

    /**
     * 检查上传数据是否正确
     */
    fun checkData(store: JSONObject, data: String?): JSONObject? {
        // Returns null when data is not valid JSON. An error after parsing returns the partly
        // processed object.
        var jsonObject: JSONObject? = null
        try {
            jsonObject = JSONObject(data)
            val limit = jsonObject.optInt(StringDecoder.decode(128, byteArrayOf()))
            // optInt yields 0 for a missing field too, so rows without it also get the timestamp
            // conversion.
            if (limit == 0) {
                val ts = jsonObject.optLong(StringDecoder.decode(191, byteArrayOf()))
                val now = SystemClock.elapsedRealtime()
                // 把开机时间戳换算成实际时间
                if (ts > 0 && ts < now) {
                    jsonObject.put(m_2.b(174, byteArrayOf()), DNTimeUtils.getInstance().date.time - (now - ts))
                }
            }
            // Seven fields are dropped from every row before upload.
            jsonObject.remove(StringDecoder.decode(10, byteArrayOf()))
            jsonObject.remove(StringDecoder.decode(238, byteArrayOf()))
            jsonObject.remove(m_2.b(29, byteArrayOf()))
            jsonObject.remove(m_2.b(170, byteArrayOf()))
            jsonObject.remove(StringDecoder.decode(70, byteArrayOf()))
            jsonObject.remove(StringDecoder.decode(162, byteArrayOf()))
            jsonObject.remove(StringDecoder.decode(105, byteArrayOf()))
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
            LogUtil.e(StringDecoder.decode(14, byteArrayOf()), m_2.b(234, byteArrayOf()) + throwable)
        }
        return jsonObject
    }

    /**
     * 检查老版本缓存数据是否正确
     * @return oldJson
     */
    fun checkOldData(store: JSONObject, data: String?): JSONObject? {
        // Like checkData, but it also writes row fields into the shared store, returns null on a
        // parse error and returns a partial object on later errors.
        var jsonObject: JSONObject? = null
        try {
            jsonObject = JSONObject(data)
            val limit = jsonObject.optInt(m_2.b(56, byteArrayOf()))

            // Same boot-time conversion as checkData, using this method's own field names.
            if (limit == 0) {
                val ts = jsonObject.optLong(StringDecoder.decode(170, byteArrayOf()))
                val now = SystemClock.elapsedRealtime()
                // 把开机时间戳换算成实际时间
                if (ts > 0 && ts < now) {
                    jsonObject.put(StringDecoder.decode(111, byteArrayOf()), DNTimeUtils.getInstance().date.time - (now - ts))
                }
            }
            jsonObject.remove(StringDecoder.decode(58, byteArrayOf()))
            jsonObject.remove(m_2.b(53, byteArrayOf()))

            //把字段写入公共数据
            store.put(m_2.b(116, byteArrayOf()), jsonObject.optString(m_2.b(190, byteArrayOf())))
            store.put(StringDecoder.decode(12, byteArrayOf()), jsonObject.optString(m_2.b(121, byteArrayOf())))
            store.put(StringDecoder.decode(143, byteArrayOf()), jsonObject.optString(StringDecoder.decode(88, byteArrayOf())))
            store.put(m_2.b(133, byteArrayOf()), jsonObject.optString(m_2.b(207, byteArrayOf())))
            store.put(StringDecoder.decode(57, byteArrayOf()), jsonObject.optString(m_2.b(213, byteArrayOf())))

            // The copied fields and others are removed so the row keeps only its own data.
            jsonObject.remove(m_2.b(211, byteArrayOf()))
            jsonObject.remove(m_2.b(218, byteArrayOf()))
            jsonObject.remove(StringDecoder.decode(42, byteArrayOf()))
            jsonObject.remove(StringDecoder.decode(182, byteArrayOf()))
            jsonObject.remove(StringDecoder.decode(144, byteArrayOf()))
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
            LogUtil.e(StringDecoder.decode(211, byteArrayOf()), m_2.b(135, byteArrayOf()) + throwable)
        }
        return jsonObject
    }


    /**
     * 上传之前存在的数据库里的数据
     */
    fun oldEventDataUpload() {
        // Same read, delete, post and re-save flow as queryAndSend, but against the old-version
        // store. There is no isLimitDataSend check and no use of data_states.
        DNThreadPools.getInstance().execute {
            var ids: StringBuffer? = null
            var deleted: JSONArray? = null
            val db = oldDataHelper!!.writableDatabase
            val cursor = db.rawQuery(StringDecoder.decode(83, byteArrayOf()) + DNDataUtils.getInstance().mount, null)
            try {
                val total = cursor.count
                if (total == 0) {
                    LogUtil.d(
                        m_2.b(77, byteArrayOf()),
                        m_2.b(68, byteArrayOf())
                    )
                    // An empty store ends the job without a request.
                    return@execute
                }
                ids = StringBuffer()
                //加入默认字段数据
                val store = DNFieldManager.getInstance().getSDKField()
                store.put(StringDecoder.decode(17, byteArrayOf()), SystemInformation.getInstance().umid)
                store.put(StringDecoder.decode(198, byteArrayOf()), SystemInformation.getInstance().androidId)
                store.put(m_2.b(11, byteArrayOf()), DNTimeUtils.getInstance().date.time)
                store.put(StringDecoder.decode(76, byteArrayOf()), total)

                val array = store.getJSONArray(StringDecoder.decode(69, byteArrayOf()))
                while (cursor.moveToNext()) {
                    val id = cursor.getInt(cursor.getColumnIndex(StringDecoder.decode(250, byteArrayOf())))
                    val data = cursor.getString(cursor.getColumnIndex(m_2.b(147, byteArrayOf())))
                    // Each row goes through checkOldData without a version check. total is greater
                    // than 0 here, so the array is never empty at the post.
                    array.put(checkOldData(store, data))
                    ids.append(id.toString() + StringDecoder.decode(22, byteArrayOf()))
                }
                if (ids.length > 0) {
                    ids.deleteCharAt(ids.length - 1)
                }
                // Deleted before the post. A later failure relies on saveOldEvents to restore the
                // rows.
                deleteOldEvents(ids.toString())
                deleted = array
                val json = store.toString()
                LogUtil.d(
                    StringDecoder.decode(224, byteArrayOf()),
                    m_2.b(214, byteArrayOf()) + json
                )
                val bytes = DNDataUtils.getInstance().encodeData(json)
                val url = DNDataUtils.getInstance().getBD_URL()
                val response = HttpClientManager.getInstance().postDataSync(url, bytes)
                val result = response.body
                LogUtil.d(
                    m_2.b(30, byteArrayOf()),
                    m_2.b(148, byteArrayOf()) + url + StringDecoder.decode(
                        177,
                        byteArrayOf()
                    ) + result
                )
                // Same two-level success test as queryAndSend: an HTTP status string first, then
                // business code 200.
                if (StringDecoder.decode(173, byteArrayOf()) == response.code.toString() + "") {
                    val jsonObject = JSONObject(result)
                    val code = jsonObject.optInt(StringDecoder.decode(77, byteArrayOf()))
                    val msg = jsonObject.optString(m_2.b(235, byteArrayOf()))
                    if (code == 200) {
                        LogUtil.d(
                            StringDecoder.decode(128, byteArrayOf()),
                            StringDecoder.decode(185, byteArrayOf()) + code + StringDecoder.decode(
                                122,
                                byteArrayOf()
                            ) + msg
                        )
                    } else {
                        // A rejected batch goes back to the old-version store, not the main table.
                        saveOldEvents(array)
                    }
                } else {
                    saveOldEvents(array)
                }
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
                LogUtil.e(StringDecoder.decode(162, byteArrayOf()), m_2.b(69, byteArrayOf()) + throwable)
                // Re-saves only when the failure happened after deleteOldEvents.
                deleted?.let { saveOldEvents(it) }
            } finally {
                cursor.close()
            }
        }
    }

    /**
     * 老事件上传失败，重新保存缓存
     * */
    private fun saveOldEvents(array: JSONArray) {
        // Every restored row gets the same fixed ver value instead of its original time. An
        // element that is not an object stops the loop through the catch.
        LogUtil.d(
            m_2.b(132, byteArrayOf()),
            StringDecoder.decode(194, byteArrayOf())
        )
        try {
            for (i in 0 until array.length()) {
                val `object` = array.getJSONObject(i)
                saveOldEvent(StringDecoder.decode(0, byteArrayOf()), `object`.toString())
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            LogUtil.d(
                StringDecoder.decode(137, byteArrayOf()),
                StringDecoder.decode(153, byteArrayOf()) + e
            )
        }
    }

    /**
     * 删除老事件数据
     * */
    private fun deleteOldEvents(ids: String) {
        // Mirrors delete for the old-version store, with the same id list built by
        // oldEventDataUpload.
        if (oldDataHelper == null) {
            LogUtil.d(
                m_2.b(219, byteArrayOf()),
                StringDecoder.decode(58, byteArrayOf())
            )
            return
        }
        try {
            val db = oldDataHelper!!.writableDatabase
            db.execSQL(m_2.b(236, byteArrayOf()) + ids + m_2.b(77, byteArrayOf()))
            LogUtil.d(
                StringDecoder.decode(214, byteArrayOf()),
                StringDecoder.decode(79, byteArrayOf()) + ids + m_2.b(232, byteArrayOf())
            )
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
            LogUtil.e(StringDecoder.decode(223, byteArrayOf()), throwable.message)
        }
    }

    /**
     * Holds the lazily created single instance.
     */
    companion object {
        /**
         * 单例模式
         */
        private var instance: DNSQLManager? = null

        @JvmStatic
        fun getInstance(): DNSQLManager {
            // Created on the first call and returned unchanged afterwards.
            if (instance == null) {
                instance = DNSQLManager()
            }
            return instance!!
        }
    }

    /**
     * 上传之前的各项数据(缓存数据库)
     */
    fun crashRealtTimeUpload() {
        // Same batch flow for the crash store: no busy flag, no version diversion, and rows
        // reshaped by checkData.
        DNThreadPools.getInstance().execute {
            var ids: StringBuffer? = null
            var deleted: JSONArray? = null
            val db = crashHelper!!.writableDatabase
            val cursor = db.rawQuery(StringDecoder.decode(220, byteArrayOf()) + DNDataUtils.getInstance().mount, null)
            try {
                val total = cursor.count
                if (total == 0) {
                    LogUtil.d(
                        StringDecoder.decode(160, byteArrayOf()),
                        m_2.b(211, byteArrayOf())
                    )
                    // An empty crash store ends the job before any SDK fields are built.
                    return@execute
                }
                ids = StringBuffer()

                //加入默认字段数据
                val store = DNFieldManager.getInstance().getSDKField()
                store.put(m_2.b(150, byteArrayOf()), SystemInformation.getInstance().umid)
                store.put(StringDecoder.decode(145, byteArrayOf()), SystemInformation.getInstance().androidId)
                store.put(m_2.b(55, byteArrayOf()), DNTimeUtils.getInstance().date.time)
                store.put(StringDecoder.decode(98, byteArrayOf()), total)

                val array = store.getJSONArray(m_2.b(145, byteArrayOf()))
                while (cursor.moveToNext()) {
                    val id = cursor.getInt(cursor.getColumnIndex(StringDecoder.decode(78, byteArrayOf())))
                    val data = cursor.getString(cursor.getColumnIndex(StringDecoder.decode(224, byteArrayOf())))
                    // store is passed but checkData does not modify it, so crash rows keep their
                    // own fields.
                    array.put(checkData(store, data))
                    ids.append(id.toString() + StringDecoder.decode(88, byteArrayOf()))
                }
                if (ids.length > 0) {
                    ids.deleteCharAt(ids.length - 1)
                }
                // Rows are removed before the post, so failures rely on saveCrashEvents to restore
                // them.
                deleteCrashEvents(ids.toString())
                deleted = array

                val json = store.toString()
                LogUtil.d(
                    m_2.b(97, byteArrayOf()),
                    m_2.b(237, byteArrayOf()) + json
                )
                val bytes = DNDataUtils.getInstance().encodeData(json)
                val url = DNDataUtils.getInstance().getBD_URL()
                val response = HttpClientManager.getInstance().postDataSync(url, bytes)
                val result = response.body
                LogUtil.d(
                    StringDecoder.decode(220, byteArrayOf()),
                    StringDecoder.decode(39, byteArrayOf()) + url + m_2.b(93, byteArrayOf()) + result
                )
                // Same success test as the other uploads. Both the status failure and the business
                // failure restore the batch to the crash store.
                if (m_2.b(6, byteArrayOf()) == response.code.toString() + "") {
                    val jsonObject = JSONObject(result)
                    val code = jsonObject.optInt(StringDecoder.decode(40, byteArrayOf()))
                    val msg = jsonObject.optString(StringDecoder.decode(155, byteArrayOf()))
                    if (code == 200) {
                        LogUtil.d(
                            m_2.b(77, byteArrayOf()),
                            m_2.b(234, byteArrayOf()) + code + m_2.b(206, byteArrayOf()) + msg
                        )
                    } else {
                        saveCrashEvents(array)
                    }
                } else {
                    saveCrashEvents(array)
                }
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
                LogUtil.e(StringDecoder.decode(135, byteArrayOf()), m_2.b(92, byteArrayOf()) + throwable)
                // Re-saves only when deleteCrashEvents had already run.
                deleted?.let { saveCrashEvents(it) }
            } finally {
                cursor.close()
            }
        }
    }

    /**
     * 崩溃上传失败，重新保存缓存
     * */
    private fun saveCrashEvents(array: JSONArray) {
        // Re-inserts each element with one fixed event value. The loop ends at the first element
        // that is not an object.
        LogUtil.d(
            m_2.b(84, byteArrayOf()),
            StringDecoder.decode(248, byteArrayOf())
        )
        try {
            for (i in 0 until array.length()) {
                val `object` = array.getJSONObject(i)
                saveCrashEvent(StringDecoder.decode(199, byteArrayOf()), `object`.toString())
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            LogUtil.d(
                StringDecoder.decode(74, byteArrayOf()),
                StringDecoder.decode(10, byteArrayOf()) + e
            )
        }
    }

    /**
     * 删除崩溃数据
     * */
    private fun deleteCrashEvents(ids: String) {
        // Mirrors delete for the crash store. A missing helper leaves the rows in place.
        if (crashHelper == null) {
            LogUtil.d(
                StringDecoder.decode(226, byteArrayOf()),
                StringDecoder.decode(130, byteArrayOf())
            )
            return
        }
        try {
            val db = crashHelper!!.writableDatabase
            // The id list from crashRealtTimeUpload is placed between a fixed prefix and suffix in
            // the statement text.
            db.execSQL(m_2.b(198, byteArrayOf()) + ids + StringDecoder.decode(92, byteArrayOf()))
            LogUtil.d(
                StringDecoder.decode(253, byteArrayOf()),
                StringDecoder.decode(121, byteArrayOf()) + ids + m_2.b(250, byteArrayOf())
            )
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
            LogUtil.e(m_2.b(206, byteArrayOf()), throwable.message)
        }
    }

    /**
     * 保存崩溃日志
     */
    fun saveCrashEvent(event: String, data: String?) {
        LogUtil.d(StringDecoder.decode(213, byteArrayOf()), StringDecoder.decode(11, byteArrayOf()) + event)
        // Called before initDB, the crash record is dropped after logging.
        if (crashHelper == null) {
            LogUtil.d(
                StringDecoder.decode(38, byteArrayOf()),
                m_2.b(238, byteArrayOf())
            )
            return
        }
        try {
            val db = crashHelper!!.writableDatabase
            // event and data are bound as statement arguments. Failures are logged and not
            // rethrown to the caller.
            db.execSQL(StringDecoder.decode(209, byteArrayOf()), arrayOf<Any?>(event, data))
        } catch (e: Throwable) {
            e.printStackTrace()
            LogUtil.e(m_2.b(174, byteArrayOf()), e.message)
        }
    }


}
