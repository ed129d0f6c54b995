/*
 * Holds one unit's video settings as plain fields, fills them from JSON through two factory
 * methods, and writes them back out with toJson. fromJson takes a JSON string. It pulls two
 * strings and a long from the root, and every other value from the first object of an array in
 * that root, and it rejects input that has no non-empty unit id. fromJsonObject reads the same
 * kind of values from one flat object, with no such check. Both factories supply their own
 * defaults, clamp a few values, default the concurrent-count list to 4 and 6, and finally run an
 * encoded string field through CodecUtils.decode to fill the extra JSON object. Setter order
 * matters: setTextArray must come before setClickUrl, whose empty-value fallback reads textArray,
 * and setUnitId before setBrackets, which caches under the current unitId.
 */
package com.mbridge.msdk.videocommon.setting

import android.text.TextUtils
import com.mbridge.msdk.foundation.controller.BaseController
import com.mbridge.msdk.foundation.controller.SdkController
import com.mbridge.msdk.foundation.db.DatabaseManager
import com.mbridge.msdk.foundation.tools.CodecUtils
import com.mbridge.msdk.videocommon.entity.TimedItem
import strings.StringDecoder
import kotlin.jvm.internal.m_2
import java.util.LinkedList
import java.util.Queue
import org.json.JSONArray
import org.json.JSONObject

/**
 * Field initial values apply only to instances built directly; both factories pass their own
 * defaults, which sometimes differ, e.g. viewType starts at 0 here but a factory gives 2 when the
 * key is missing, and evtLevelRamp starts at 100 here but defaults to 10 there.
 */
class VideoUnitSetting {
    private var jsonSizeBase: Int = 0
    private var viewType: Int = 0
    private var sourceArray: JSONArray? = null
    /**
     * Filled only by the factories' final step, from the decoded string; toJson does not write it.
     */
    private var extraJson: JSONObject? = null
    private var unitId: String? = null
    private var extraInfo: String? = null
    /**
     * Each TimedItem contributes its count and interval to toJson and its interval alone to
     * getShortcodeQueue; both treat a null list and an empty list alike.
     */
    private var shortcodeList: List<TimedItem>? = null
    private var needPackage: Long = 0
    /**
     * Membership list consulted by hasConcurrentCount; the factories fill it with the input
     * array's integers, or with 4 and 6 when that array is absent.
     */
    private var concurrentCount: ArrayList<Int>? = null
    private var maxBirth: Int = -1
    private var cheersTimes: Int = 0
    private var extAnnotation: Int = 0
    private var batchInterval: Int = 1
    private var backoffBase: Int = 1
    private var flushBatchSize: Int = 1
    private var permBackoff: Int = 1
    private var cacheSize: Int = 5
    private var keepQuota: Int = 1
    private var evictDate: Int = 3
    private var totalRules: Int = 80
    private var resetTtl: Int = 100
    private var diskGuard: Int = 0
    private var offset: Double = 1.0
    private var extCommentProp: Int = -1
    private var pkgChartCount: Int = 3
    private var leadAmount: Int = 1
    private var evtLevelRamp: Int = 100
    private var createDeadline: Int = 60
    private var willClause: Int = 0
    private var migSignal: Int = 70
    private var appKey: Int = 0
    private var qualityDiff: Int = -1
    private var unknownMask: Int = -1
    private var metaRaw: Int = -1
    private var chainParam: Int = 20
    private var navHelp: Int = 0
    private var commentAuth: Int = 1
    private var textArray: String? = ""
    private var joinPath: Int = 1
    private var freqHigh: String? = ""
    private var licenseField: Int = 1
    private var clickUrl: String? = m_2.b(40, byteArrayOf())
    private var brackets: String? = ""
    private var smallVideo: String? = ""
    private var visCard: Int = 0
    private var factorCount: Int = 1
    private var objManualId: Int = 60
    private var clientFunc: String? = ""
    private var textConfig: String? = null
    private var muteOfGlobal: Int = 0

    fun getMuteOfGlobal(): Int
    {
        return muteOfGlobal
    }

    // The foundation's campaign metrics reporter reads this value under the name height.
    val height: Int
        get() = unknownMask

    fun setWillClause(value: Int)
    {
        willClause = value
    }

    fun setLeadAmount(value: Int)
    {
        leadAmount = value
    }

    fun setTotalRules(value: Int)
    {
        totalRules = value
    }

    fun getMetaRaw(): Int
    {
        return metaRaw
    }

    fun getUnknownMask(): Int
    {
        return unknownMask
    }

    fun getQualityDiff(): Int
    {
        return qualityDiff
    }

    fun setMetaRaw(value: Int)
    {
        metaRaw = value
    }

    fun setUnknownMask(value: Int)
    {
        unknownMask = value
    }

    fun setQualityDiff(value: Int)
    {
        qualityDiff = value
    }

    fun setConcurrentCount(value: ArrayList<Int>?)
    {
        concurrentCount = value
    }

    // Also cached per unit id in the controller.
    fun setBrackets(value: String?)
    {
        brackets = value
        // The key is whatever unitId holds when this runs, so the value lands under the unit's id
        // only if setUnitId was called earlier; both the field and the shared entry are written
        // even when the value is null.
        BaseController.sharedValues.put(unitId, value)
    }

    fun setJoinPath(value: Int)
    {
        // Zero and negatives become 1, so the stored value is always at least 1: -3 gives 1, 0
        // gives 1, 4 stays 4.
        if (value <= 0) {
            joinPath = 1
        } else {
            joinPath = value
        }
    }

    fun setNavHelp(value: Int)
    {
        navHelp = value
    }

    // Falls back to the text array value when empty.
    fun setClickUrl(value: String?)
    {
        // TextUtils.isEmpty is true for both null and the empty string. textArray is read at call
        // time, so a later setTextArray does not change clickUrl.
        if (TextUtils.isEmpty(value)) {
            clickUrl = textArray
        } else {
            clickUrl = value
        }
    }

    fun setExtraInfo(value: String?)
    {
        extraInfo = value
    }

    fun setSmallVideo(value: String?)
    {
        smallVideo = value
    }

    fun getExtAnnotation(): Int
    {
        return extAnnotation
    }

    fun setTextArray(value: String?)
    {
        textArray = value
    }

    fun setExtAnnotation(value: Int)
    {
        extAnnotation = value
    }

    fun getAppKey(): Int
    {
        return appKey
    }

    fun setLicenseField(value: Int)
    {
        licenseField = value
    }

    fun setAppKey(value: Int)
    {
        appKey = value
    }

    fun setKeepQuota(value: Int)
    {
        keepQuota = value
    }

    fun setViewType(value: Int)
    {
        viewType = value
    }

    fun getEvtLevelRamp(): Int
    {
        return evtLevelRamp
    }

    fun getCreateDeadline(): Int
    {
        return createDeadline
    }

    fun getCacheSize(): Int
    {
        return cacheSize
    }

    fun setEvtLevelRamp(value: Int)
    {
        evtLevelRamp = value
    }

    fun setCreateDeadline(value: Int)
    {
        createDeadline = value
    }

    fun getMaxBirth(): Int
    {
        return maxBirth
    }

    fun setCheersTimes(value: Int)
    {
        cheersTimes = value
    }

    fun setMaxBirth(value: Int)
    {
        maxBirth = value
    }

    fun getSmallVideo(): String?
    {
        return smallVideo
    }

    fun getWillClause(): Int
    {
        return willClause
    }

    fun setExtCommentProp(value: Int)
    {
        extCommentProp = value
    }

    fun getLeadAmount(): Int
    {
        return leadAmount
    }

    fun getSourceArray(): JSONArray?
    {
        return sourceArray
    }

    fun getFactorCount(): Int
    {
        return factorCount
    }

    fun setEvictDate(value: Int)
    {
        evictDate = value
    }

    fun setPermBackoff(value: Int)
    {
        permBackoff = value
    }

    fun setFactorCount(value: Int)
    {
        factorCount = value
    }

    fun getClientFunc(): String?
    {
        return clientFunc
    }

    fun toJson(): JSONObject {
        // Errors from put are caught below and this object is returned with whatever keys were
        // added before the failure, so callers always get a non-null object.
        val root = JSONObject()
        try {
            // org.json removes the key when the value put is null, so a setting without a unit id
            // has no id entry; the same holds for the nullable string fields written further down.
            root.put(m_2.b(64, byteArrayOf()), unitId)
            root.put(m_2.b(219, byteArrayOf()), batchInterval)

            // Copied to a local so the null check smart-casts for the loop.
            val timedItems = shortcodeList
            // Written only for a non-empty list; each element becomes an object holding the item's
            // count and interval, in list order.
            if (timedItems != null && timedItems.size > 0) {
                val itemsArray = JSONArray()
                for (item in timedItems) {
                    val itemObj = JSONObject()
                    itemObj.put(StringDecoder.decode(134, byteArrayOf()), item.getCount())
                    itemObj.put(m_2.b(117, byteArrayOf()), item.getInterval())
                    itemsArray.put(itemObj)
                }
                root.put(StringDecoder.decode(57, byteArrayOf()), itemsArray)
            }
            root.put(StringDecoder.decode(161, byteArrayOf()), backoffBase)
            root.put(StringDecoder.decode(184, byteArrayOf()), flushBatchSize)
            root.put(StringDecoder.decode(31, byteArrayOf()), permBackoff)
            root.put(StringDecoder.decode(186, byteArrayOf()), cacheSize)
            root.put(m_2.b(205, byteArrayOf()), keepQuota)
            root.put(StringDecoder.decode(61, byteArrayOf()), evictDate)
            root.put(m_2.b(121, byteArrayOf()), totalRules)
            root.put(StringDecoder.decode(25, byteArrayOf()), resetTtl)
            root.put(StringDecoder.decode(108, byteArrayOf()), viewType)
            root.put(StringDecoder.decode(220, byteArrayOf()), appKey)
            root.put(StringDecoder.decode(93, byteArrayOf()), qualityDiff)
            root.put(m_2.b(198, byteArrayOf()), unknownMask)
            root.put(StringDecoder.decode(39, byteArrayOf()), metaRaw)
            root.put(StringDecoder.decode(38, byteArrayOf()), willClause)
            root.put(m_2.b(193, byteArrayOf()), jsonSizeBase)
            root.put(m_2.b(255, byteArrayOf()), maxBirth)
            root.put(StringDecoder.decode(187, byteArrayOf()), cheersTimes)
            root.put(m_2.b(20, byteArrayOf()), extAnnotation)
            root.put(StringDecoder.decode(200, byteArrayOf()), extCommentProp)
            // JSONObject.put rejects NaN and infinite doubles with a JSONException, so such an
            // offset ends the writing here and every later key is missing from the result.
            root.put(StringDecoder.decode(205, byteArrayOf()), offset)
            val jsonArray = JSONArray()
            val counts = concurrentCount
            // A null list leaves the key out, while an empty list still writes an empty array.
            if (counts != null) {
                if (counts.size > 0) {
                    for (value in counts) {
                        jsonArray.put(value)
                    }
                }
                root.put(StringDecoder.decode(79, byteArrayOf()), jsonArray)
            }
            root.put(StringDecoder.decode(32, byteArrayOf()), pkgChartCount)
            root.put(m_2.b(82, byteArrayOf()), leadAmount)
            root.put(StringDecoder.decode(128, byteArrayOf()), extraInfo)
            root.put(StringDecoder.decode(30, byteArrayOf()), evtLevelRamp)
            root.put(m_2.b(77, byteArrayOf()), createDeadline)
            root.put(StringDecoder.decode(146, byteArrayOf()), navHelp)
            root.put(StringDecoder.decode(1, byteArrayOf()), commentAuth)
            root.put(StringDecoder.decode(237, byteArrayOf()), textArray)
            root.put(StringDecoder.decode(94, byteArrayOf()), joinPath)
            root.put(m_2.b(100, byteArrayOf()), freqHigh)
            root.put(StringDecoder.decode(55, byteArrayOf()), licenseField)
            root.put(m_2.b(129, byteArrayOf()), clickUrl)
            root.put(StringDecoder.decode(164, byteArrayOf()), visCard)
            root.put(StringDecoder.decode(74, byteArrayOf()), factorCount)
            root.put(StringDecoder.decode(80, byteArrayOf()), objManualId)
            root.put(StringDecoder.decode(194, byteArrayOf()), clientFunc)
        } catch (e: Exception) {
            // Only printed; the caller cannot tell a partial object from a complete one.
            e.printStackTrace()
        }
        return root
    }

    fun getBrackets(): String?
    {
        return brackets
    }

    fun getJoinPath(): Int
    {
        return joinPath
    }

    fun getPkgChartCount(): Int
    {
        return pkgChartCount
    }

    fun setCommentAuth(value: Int)
    {
        commentAuth = value
    }

    fun setBatchInterval(value: Int)
    {
        batchInterval = value
    }

    fun getJsonSizeBase(): Int
    {
        return jsonSizeBase
    }

    fun setClientFunc(value: String?)
    {
        clientFunc = value
    }

    fun setJsonSizeBase(value: Int)
    {
        jsonSizeBase = value
    }

    fun getKeepQuota(): Int
    {
        return keepQuota
    }

    fun getViewType(): Int
    {
        return viewType
    }

    fun getMigSignal(): Int
    {
        return migSignal
    }

    fun getObjManualId(): Int
    {
        return objManualId
    }

    fun setMigSignal(value: Int)
    {
        migSignal = value
    }

    fun setVisCard(value: Int)
    {
        visCard = value
    }

    fun setObjManualId(value: Int)
    {
        objManualId = value
    }

    fun getClickUrl(): String?
    {
        return clickUrl
    }

    fun getExtraInfo(): String?
    {
        return extraInfo
    }

    fun setCacheSize(value: Int)
    {
        cacheSize = value
    }

    fun getChainParam(): Int
    {
        return chainParam
    }

    fun getResetTtl(): Int
    {
        return resetTtl
    }

    fun setChainParam(value: Int)
    {
        chainParam = value
    }

    fun setResetTtl(value: Int)
    {
        resetTtl = value
    }

    fun getShortcodeQueue(): Queue<Int>? {
        // Stays null when the list is null or empty, so callers get null rather than an empty
        // queue.
        var queue: LinkedList<Int>? = null
        try {
            val list = shortcodeList
            if (list != null && list.size > 0) {
                queue = LinkedList<Int>()
                // Intervals are added in list order, so the head is the first item's interval:
                // items with intervals 30 and 60 give a queue that polls 30, then 60.
                for (i in list.indices) {
                    queue.add(list.get(i).getInterval())
                }
            }
        } catch (e: Exception) {
            // After an exception, the partly filled queue, or null, is returned.
            e.printStackTrace()
        }
        return queue
    }

    fun setNeedPackage(value: Long)
    {
        needPackage = value
    }

    fun getFlushBatchSize(): Int
    {
        return flushBatchSize
    }

    fun getTextConfig(): String?
    {
        return textConfig
    }

    fun setFreqHigh(value: String?)
    {
        freqHigh = value
    }

    fun setPkgChartCount(value: Int)
    {
        pkgChartCount = value
    }

    fun getDiskGuard(): Int
    {
        return diskGuard
    }

    fun setUnitId(value: String?)
    {
        unitId = value
    }

    fun setDiskGuard(value: Int)
    {
        diskGuard = value
    }

    fun getNeedPackage(): Long
    {
        return needPackage
    }

    fun setShortcodeList(value: List<TimedItem>?)
    {
        shortcodeList = value
    }

    fun setFlushBatchSize(value: Int)
    {
        flushBatchSize = value
    }

    fun setTextConfig(value: String?)
    {
        textConfig = value
    }

    fun getBackoffBase(): Int
    {
        return backoffBase
    }

    fun setOffset(value: Double)
    {
        offset = value
    }

    fun setExtraJson(value: JSONObject?)
    {
        extraJson = value
    }

    fun setBackoffBase(value: Int)
    {
        backoffBase = value
    }

    fun hasConcurrentCount(value: Int): Boolean {
        // With the factory default of 4 and 6, an argument of 6 returns true and 5 returns false;
        // a null or empty list always gives false.
        val counts = concurrentCount
        if (counts != null && counts.size > 0) {
            return counts.contains(value)
        }
        return false
    }

    fun setSourceArray(value: JSONArray?)
    {
        sourceArray = value
    }

    companion object {
        /**
         * Created on the first fromJson call from the SDK context and kept for later calls;
         * fromJsonObject does not touch it.
         */
        private var settingDao: DatabaseManager? = null

        // Settings come from the first entry of the unit list; a missing unit id yields null.
        @JvmStatic
        fun fromJson(jsonString: String?): VideoUnitSetting? {
            // Runs before the input check, so even a null or empty string sets up the database
            // manager.
            if (settingDao == null) {
                settingDao = DatabaseManager.getInstance(SdkController.getInstance().getContext())
            }
            // Null or empty input skips parsing and returns null.
            if (!TextUtils.isEmpty(jsonString)) {
                var setting: VideoUnitSetting? = null
                val item: JSONObject
                try {
                    // A malformed string throws here, before any setting exists, so the catch
                    // below returns null.
                    val root = JSONObject(jsonString)
                    // Both strings come from the root object and fall back to an empty string when
                    // missing.
                    val clientFunc = root.optString(m_2.b(79, byteArrayOf()), "")
                    val smallVideo = root.optString(m_2.b(120, byteArrayOf()), "")
                    // A missing or non-array entry ends parsing with null, and so does an array
                    // whose first element is not an object; later elements are never read.
                    val dataJson = root.optJSONArray(m_2.b(100, byteArrayOf())) ?: return null
                    item = dataJson.optJSONObject(0) ?: return null
                    // optString yields an empty string for an absent key, which is rejected next,
                    // so every setting returned from this point carries a non-empty unit id.
                    val firstItemId = item.optString(m_2.b(64, byteArrayOf()))
                    if (TextUtils.isEmpty(firstItemId)) {
                        return null
                    }
                    setting = VideoUnitSetting()
                    setting.setClientFunc(clientFunc)
                    setting.setSmallVideo(smallVideo)
                    val timedItems = TimedItem.fromJsonArray(item.optJSONArray(StringDecoder.decode(176, byteArrayOf())))
                    // Set before setBrackets below, which keys the shared cache by this id.
                    setting.setUnitId(firstItemId)
                    setting.setShortcodeList(timedItems)
                    // No fallback is given, so a missing key stores 0.
                    setting.setBatchInterval(item.optInt(m_2.b(125, byteArrayOf())))
                    val retry = item.optInt(StringDecoder.decode(70, byteArrayOf()), 1)
                    // Zero and negatives fall back to 1: 0 or -2 give 1, 3 stays 3.
                    setting.setBackoffBase(if (retry <= 0) 1 else retry)
                    val poll = item.optInt(m_2.b(212, byteArrayOf()), 1)
                    // Only negatives are replaced, so 0 is kept: -1 gives 1, 0 stays 0.
                    setting.setFlushBatchSize(if (poll < 0) 1 else poll)
                    setting.setPermBackoff(item.optInt(m_2.b(61, byteArrayOf()), 5))
                    setting.setCacheSize(item.optInt(m_2.b(233, byteArrayOf()), 5))
                    setting.setKeepQuota(item.optInt(StringDecoder.decode(215, byteArrayOf()), 1))
                    setting.setViewType(item.optInt(StringDecoder.decode(182, byteArrayOf()), 2))
                    setting.setEvictDate(item.optInt(m_2.b(120, byteArrayOf()), 3))
                    setting.setTotalRules(item.optInt(m_2.b(91, byteArrayOf()), 80))
                    setting.setResetTtl(item.optInt(m_2.b(30, byteArrayOf()), 100))
                    setting.setDiskGuard(item.optInt(m_2.b(213, byteArrayOf()), 0))
                    // Read from the root object, not from the unit entry like its neighbors.
                    setting.setNeedPackage(root.optLong(m_2.b(226, byteArrayOf())))
                    setting.setWillClause(item.optInt(m_2.b(154, byteArrayOf()), 0))
                    setting.setAppKey(item.optInt(m_2.b(74, byteArrayOf()), 0))
                    setting.setQualityDiff(item.optInt(StringDecoder.decode(184, byteArrayOf()), -1))
                    setting.setUnknownMask(item.optInt(StringDecoder.decode(52, byteArrayOf()), 2))
                    setting.setMetaRaw(item.optInt(StringDecoder.decode(5, byteArrayOf()), -1))
                    setting.setJsonSizeBase(item.optInt(m_2.b(111, byteArrayOf()), 1))
                    setting.setMaxBirth(item.optInt(m_2.b(231, byteArrayOf()), -1))
                    setting.setCheersTimes(item.optInt(m_2.b(216, byteArrayOf()), 0))
                    setting.setExtAnnotation(item.optInt(m_2.b(216, byteArrayOf()), 0))
                    setting.setChainParam(item.optInt(m_2.b(116, byteArrayOf()), 20))
                    setting.setMigSignal(item.optInt(StringDecoder.decode(27, byteArrayOf()), 70))
                    setting.setExtCommentProp(item.optInt(m_2.b(145, byteArrayOf()), -1))
                    setting.setOffset(item.optDouble(StringDecoder.decode(240, byteArrayOf()), 1.0))
                    // optString without a fallback stores an empty string, not null, when the key
                    // is missing.
                    setting.setTextConfig(item.optString(m_2.b(80, byteArrayOf())))
                    val nullBlock = item.optJSONArray(StringDecoder.decode(0, byteArrayOf()))
                    val params = ArrayList<Int>()
                    try {
                        // getInt throws on an element that cannot be read as a number, which skips
                        // setConcurrentCount. concurrentCount then stays null while parsing
                        // carries on, so [4, "x"] leaves no list and hasConcurrentCount returns
                        // false for every value.
                        if (nullBlock != null) {
                            for (i in 0 until nullBlock.length()) {
                                params.add(nullBlock.getInt(i))
                            }
                        } else {
                            // An absent array gives the default list 4, 6; a present but empty
                            // array gives an empty list.
                            params.add(4)
                            params.add(6)
                        }
                        setting.setConcurrentCount(params)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    val chartCount = item.optInt(StringDecoder.decode(138, byteArrayOf()), 0)
                    // Zero or negative, which includes a missing key, becomes 3.
                    setting.setPkgChartCount(if (chartCount <= 0) 3 else chartCount)
                    val leadAmount = item.optInt(m_2.b(105, byteArrayOf()), 1)
                    // Values outside 1 to 2 are replaced with 1: 3 gives 1, 0 gives 1, 2 stays 2.
                    setting.setLeadAmount(if (leadAmount > 2 || leadAmount <= 0) 1 else leadAmount)
                    setting.setExtraInfo(item.optString(StringDecoder.decode(150, byteArrayOf())))
                    setting.setEvtLevelRamp(item.optInt(StringDecoder.decode(190, byteArrayOf()), 10))
                    setting.setCreateDeadline(item.optInt(StringDecoder.decode(120, byteArrayOf()), 60))
                    // Also writes into the shared cache, under the unit id set above.
                    setting.setBrackets(item.optString(StringDecoder.decode(234, byteArrayOf())))
                    setting.setNavHelp(item.optInt(m_2.b(41, byteArrayOf()), 0))
                    setting.setCommentAuth(item.optInt(m_2.b(127, byteArrayOf()), 1))
                    // Must come before setClickUrl, whose empty-value fallback copies textArray.
                    setting.setTextArray(item.optString(m_2.b(160, byteArrayOf()), ""))
                    setting.setJoinPath(item.optInt(StringDecoder.decode(157, byteArrayOf()), 1))
                    setting.setFreqHigh(item.optString(StringDecoder.decode(188, byteArrayOf()), ""))
                    setting.setLicenseField(item.optInt(m_2.b(154, byteArrayOf()), 1))
                    // optString returns the fallback only when the key is missing; an explicit
                    // empty string is passed through and then replaced by textArray inside the
                    // setter.
                    setting.setClickUrl(item.optString(m_2.b(126, byteArrayOf()), m_2.b(120, byteArrayOf())))
                    setting.setFactorCount(item.optInt(StringDecoder.decode(225, byteArrayOf()), 1))
                    setting.setObjManualId(item.optInt(StringDecoder.decode(232, byteArrayOf()), 60))
                    setting.setSourceArray(item.optJSONArray(StringDecoder.decode(105, byteArrayOf())))
                } catch (e: Exception) {
                    // Any failure in the block above returns the setting as filled so far, or null
                    // if it failed before the instance was created, and the extra JSON step is
                    // skipped.
                    e.printStackTrace()
                    return setting
                }
                // Reached only when the main block succeeded, so item is assigned. Decode or parse
                // failures are swallowed without a trace and leave extraJson null, and the setting
                // is still returned.
                try {
                    val b64 = item.optString(m_2.b(184, byteArrayOf()))
                    if (!TextUtils.isEmpty(b64)) {
                        val extraJson = CodecUtils.decode(b64)
                        if (!TextUtils.isEmpty(extraJson)) {
                            // JSONObject's constructor throws on text that is not a JSON object,
                            // which lands in the silent catch.
                            setting?.setExtraJson(JSONObject(extraJson))
                        }
                    }
                } catch (e: Exception) {
                }
                return setting
            }
            return null
        }

        @JvmStatic
        fun fromJsonObject(data: JSONObject?): VideoUnitSetting? {
            var setting: VideoUnitSetting? = null
            if (data != null) {
                try {
                    setting = VideoUnitSetting()
                    setting.setShortcodeList(
                        TimedItem.fromJsonArray(
                            data.optJSONArray(StringDecoder.decode(250, byteArrayOf()))
                        )
                    )
                    // A missing key stores 0, as in fromJson.
                    setting.setBatchInterval(data.optInt(StringDecoder.decode(112, byteArrayOf())))

                    val retry = data.optInt(StringDecoder.decode(247, byteArrayOf()), 1)
                    // Same clamp as fromJson: 0 or negative becomes 1.
                    setting.setBackoffBase(if (retry <= 0) 1 else retry)

                    val poll = data.optInt(m_2.b(133, byteArrayOf()), 1)
                    // Only negatives are replaced; 0 is kept.
                    setting.setFlushBatchSize(if (poll < 0) 1 else poll)

                    setting.setPermBackoff(data.optInt(m_2.b(250, byteArrayOf()), 5))
                    setting.setCacheSize(data.optInt(StringDecoder.decode(123, byteArrayOf()), 5))
                    setting.setKeepQuota(data.optInt(StringDecoder.decode(222, byteArrayOf()), 1))
                    setting.setViewType(data.optInt(m_2.b(119, byteArrayOf()), 2))
                    setting.setEvictDate(data.optInt(m_2.b(163, byteArrayOf()), 3))
                    setting.setTotalRules(data.optInt(m_2.b(77, byteArrayOf()), 80))
                    setting.setResetTtl(data.optInt(StringDecoder.decode(83, byteArrayOf()), 100))
                    setting.setNeedPackage(data.optLong(StringDecoder.decode(29, byteArrayOf())))
                    setting.setWillClause(data.optInt(m_2.b(89, byteArrayOf()), 0))
                    setting.setAppKey(data.optInt(m_2.b(24, byteArrayOf()), 0))
                    setting.setQualityDiff(data.optInt(StringDecoder.decode(57, byteArrayOf()), -1))
                    setting.setUnknownMask(data.optInt(m_2.b(209, byteArrayOf()), 2))
                    setting.setMetaRaw(data.optInt(StringDecoder.decode(80, byteArrayOf()), -1))
                    setting.setJsonSizeBase(data.optInt(m_2.b(196, byteArrayOf()), 1))
                    setting.setMaxBirth(data.optInt(StringDecoder.decode(18, byteArrayOf()), -1))
                    setting.setCheersTimes(data.optInt(StringDecoder.decode(16, byteArrayOf()), 0))
                    setting.setExtAnnotation(data.optInt(m_2.b(111, byteArrayOf()), 0))
                    setting.setChainParam(data.optInt(StringDecoder.decode(97, byteArrayOf()), 20))
                    setting.setExtCommentProp(data.optInt(m_2.b(232, byteArrayOf()), -1))
                    setting.setOffset(data.optDouble(m_2.b(93, byteArrayOf()), 1.0))
                    setting.setMigSignal(data.optInt(StringDecoder.decode(32, byteArrayOf()), 70))

                    // Same handling as in fromJson: an absent array gives 4 and 6, and a
                    // non-numeric element leaves concurrentCount null.
                    val nullBlock = data.optJSONArray(m_2.b(131, byteArrayOf()))
                    val params = ArrayList<Int>()
                    try {
                        if (nullBlock != null) {
                            for (i in 0 until nullBlock.length()) {
                                params.add(nullBlock.getInt(i))
                            }
                        } else {
                            params.add(4)
                            params.add(6)
                        }
                        setting.setConcurrentCount(params)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    // Not clamped here: a missing key gives 3, but an explicit 0 or negative is
                    // kept, whereas fromJson turns it into 3.
                    setting.setPkgChartCount(data.optInt(StringDecoder.decode(40, byteArrayOf()), 3))
                    val leadAmount = data.optInt(m_2.b(68, byteArrayOf()), 1)
                    // Values outside 1 to 2 become 1, as in fromJson.
                    setting.setLeadAmount(if (leadAmount > 2 || leadAmount <= 0) 1 else leadAmount)
                    setting.setExtraInfo(data.optString(StringDecoder.decode(200, byteArrayOf())))
                    setting.setEvtLevelRamp(data.optInt(m_2.b(91, byteArrayOf()), 10))
                    setting.setCreateDeadline(data.optInt(StringDecoder.decode(69, byteArrayOf()), 60))
                    setting.setBrackets(data.optString(m_2.b(119, byteArrayOf())))
                    setting.setSmallVideo(data.optString(m_2.b(227, byteArrayOf()), ""))
                    setting.setNavHelp(data.optInt(m_2.b(195, byteArrayOf()), 0))
                    setting.setCommentAuth(data.optInt(StringDecoder.decode(114, byteArrayOf()), 1))
                    // Set before setClickUrl so the empty-value fallback there sees this value.
                    setting.setTextArray(data.optString(StringDecoder.decode(148, byteArrayOf()), ""))
                    setting.setJoinPath(data.optInt(m_2.b(233, byteArrayOf()), 1))
                    setting.setFreqHigh(data.optString(StringDecoder.decode(8, byteArrayOf()), ""))
                    setting.setLicenseField(data.optInt(m_2.b(193, byteArrayOf()), 1))
                    setting.setClickUrl(data.optString(m_2.b(221, byteArrayOf()), StringDecoder.decode(232, byteArrayOf())))
                    setting.setFactorCount(data.optInt(m_2.b(202, byteArrayOf()), 1))
                    setting.setObjManualId(data.optInt(StringDecoder.decode(88, byteArrayOf()), 60))
                    setting.setClientFunc(data.optString(StringDecoder.decode(23, byteArrayOf()), ""))
                    setting.setSourceArray(data.optJSONArray(StringDecoder.decode(11, byteArrayOf())))
                } catch (e: Exception) {
                    e.printStackTrace()
                    // A failure returns the partly filled setting, which already exists because it
                    // is created first, and the extra JSON step is skipped.
                    return setting
                }
                // Decode and parse failures are swallowed silently; the setting is still returned,
                // with extraJson left null.
                try {
                    val b64 = data.optString(m_2.b(211, byteArrayOf()))
                    if (!TextUtils.isEmpty(b64)) {
                        val extraJson = CodecUtils.decode(b64)
                        if (!TextUtils.isEmpty(extraJson)) {
                            setting?.setExtraJson(JSONObject(extraJson))
                        }
                    }
                } catch (e: Exception) {
                }
            }
            return setting
        }
    }
}
