/*
 * Holds an SDK error: a fixed numeric code, a category derived from it, and optional details such
 * as message, cause, unit id, campaign, bridge ids, level and a lazily created map of extras. The
 * constructors set the code and category, and the two-argument form also stores a non-empty
 * message in the extras. buildMessage produces the text a caller reports: the explicit reason, or
 * else the message ErrorCodes gives for the code, with the cause's message added when it has one.
 * toString writes every field in a fixed order for logging.
 */
package com.mbridge.msdk.foundation.error

import android.text.TextUtils
import com.mbridge.msdk.foundation.entity.CampaignEx
import com.mbridge.msdk.out.MBridgeIds
import decode.StringDecoder
import java.io.Serializable
import java.util.HashMap
import kotlin.jvm.internal.m_2
import prefix.PrefixBuilder
import suffix.SuffixAppender
import util.FeedbackUtil

class SdkError : Serializable {
    private var adUrl: String? = null
    private var bridgeIds: MBridgeIds? = null
    private var campaign: CampaignEx? = null
    private var canRetry = false
    private var detail: String? = null
    private var extras: HashMap<Any?, Any?>? = null
    private var errorTitle: String? = null
    /**
     * -1 means no level has been assigned through setLevel.
     */
    private var level = -1
    private var pageTag: String? = null
    private var cause: Throwable? = null
    /**
     * The setter is private and only the constructor assigns the code, so the code and the
     * category derived from it cannot drift apart.
     */
    var code: Int
        private set
    private var reason: String? = null
    private var unitId: String? = null
    private var category = 0
    private var tail: String? = null
    private var status = 0

    constructor(errorCode: Int) {
        code = errorCode
        // The category is computed once here and never again, which is consistent only because
        // code cannot change afterwards.
        category = ErrorCodes.mapCodeToIndex(errorCode)
    }

    constructor(errorCode: Int, message: String?) : this(errorCode) {
        if (!TextUtils.isEmpty(message)) {
            // Only a non-empty message goes into the extras, under a fixed key, but reason is
            // assigned on the next line either way, null included.
            putExtra(m_2.b(1, byteArrayOf()), message)
        }
        reason = message
    }

    fun setCause(throwable: Throwable?) {
        cause = throwable
    }

    fun getBridgeIds(): MBridgeIds {
        // Created on first read, so this getter never returns null; setBridgeIds(null) makes the
        // next call create a fresh instance.
        if (bridgeIds == null) bridgeIds = MBridgeIds()
        return bridgeIds as MBridgeIds
    }

    fun getAdUrl(): String? {
        return adUrl
    }

    /**
     * Example: reason "timeout" and a cause with message "reset" gives "timeout" combined with
     * "reset" by FeedbackUtil; empty reason with code 5 gives ErrorCodes.getMessage(5); empty
     * reason with code -1 and no cause gives "".
     */
    fun buildMessage(): String? {
        var msg = if (TextUtils.isEmpty(reason)) "" else reason
        // Code -1 skips the lookup, so it only ever yields the explicit reason or the empty
        // string.
        if (TextUtils.isEmpty(msg) && code != -1) {
            msg = ErrorCodes.getMessage(code)
        }
        // A cause whose message is null or empty leaves msg unchanged.
        if (cause != null) {
            val detail = cause!!.message
            if (!TextUtils.isEmpty(detail)) {
                val builder = PrefixBuilder.create(msg)
                msg = FeedbackUtil.appendDecoded(126, byteArrayOf(), builder, detail)
            }
        }
        return msg
    }

    fun getUnitId(): String? {
        return unitId
    }

    fun getLevel(): Int {
        return level
    }

    fun getCategory(): Int {
        return category
    }

    fun getPageTag(): String? {
        return pageTag
    }

    fun getExtra(key: Any?): Any? {
        // Returns null in three cases that callers cannot tell apart: no map yet, key absent, or
        // key stored with a null value.
        return if (extras == null) null else if (extras!!.containsKey(key)) extras!![key] else null
    }

    fun putExtra(key: Any?, value: Any?) {
        // The map is created on the first put; HashMap accepts both null keys and null values.
        if (extras == null) extras = HashMap()
        extras!![key] = value
    }

    fun setBridgeIds(ids: MBridgeIds?) {
        bridgeIds = ids
    }

    fun setCanRetry(retry: Boolean) {
        canRetry = retry
    }

    fun setReason(message: String?) {
        reason = message
    }

    fun setUnitId(id: String?) {
        unitId = id
    }

    fun setLevel(value: Int) {
        level = value
    }

    fun setPageTag(tag: String?) {
        pageTag = tag
    }

    fun setAdUrl(url: String?) {
        adUrl = url
    }

    fun setCampaign(campaignEx: CampaignEx?) {
        campaign = campaignEx
    }

    fun getCampaign(): CampaignEx? {
        return campaign
    }

    /**
     * Null fields print as "null" through StringBuilder.append; SuffixAppender adds tail and the
     * closing "'}" after the last label.
     */
    override fun toString(): String {
        return SuffixAppender.appendAndBuild(
            StringBuilder()
                .append(StringDecoder.decode(252, byteArrayOf())).append(code)
                .append(StringDecoder.decode(160, byteArrayOf())).append(category)
                .append(StringDecoder.decode(144, byteArrayOf())).append(reason)
                .append('\'').append(StringDecoder.decode(24, byteArrayOf()))
                .append(cause)
                .append(StringDecoder.decode(119, byteArrayOf())).append(campaign)
                .append(m_2.b(15, byteArrayOf())).append(bridgeIds)
                .append(m_2.b(52, byteArrayOf())).append(errorTitle)
                .append('\'')
                .append(StringDecoder.decode(205, byteArrayOf())).append(adUrl).append('\'')
                .append(m_2.b(15, byteArrayOf())).append(canRetry)
                .append(m_2.b(50, byteArrayOf())).append(level)
                .append(StringDecoder.decode(241, byteArrayOf())).append(unitId)
                .append('\'').append(m_2.b(236, byteArrayOf()))
                .append(extras)
                .append(m_2.b(140, byteArrayOf())).append(status)
                .append(StringDecoder.decode(88, byteArrayOf())).append(detail)
                .append('\'')
                .append(StringDecoder.decode(53, byteArrayOf())), tail, "'}"
        )
    }
}
