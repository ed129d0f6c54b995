/*
 * Base for ad agents. Subclasses call these hooks from ad-network callbacks, and each hook checks
 * for null, logs, and forwards the event to the ADParam. Loaded ad objects are kept in a
 * SparseArray keyed by ADParam id: onAdLoaded stores them, getAdObjectById reads them, and
 * onAdClose and onAdShowFail remove them. Two fields carry state between calls. currentAdType is
 * set in onAdShow and checked in getAdObjectById. rewardEarned is set in onUserEarnedReward and
 * read in onAdClose, where it decides for one ad type whether a close also reports openFail.
 */
package com.brilavan.ad.agent

import android.util.SparseArray

import com.brilavan.ad.common.ADError
import com.brilavan.ad.common.ADParam
import com.brilavan.ad.nat.NativeAdData
import com.brilavan.core.common.utils.LogUtil

import decoder.StringDecoder

import format.StringBuilderAppender

import kotlin.jvm.internal.m_2

import formatter.ValueFormatter

open class BaseAd {
    private val TAG = "BaseAd"

    /**
     * Set true only by onUserEarnedReward and reset in getAdObjectById; onAdClose reads it for the
     * one type it compares against.
     */
    private var rewardEarned = false

    private var currentAdType = ""// 记录当前展示的广告类型

    /**
     * Keyed by ADParam id; declared with a star type, so every write goes through an unchecked
     * cast to SparseArray<Any>.
     */
    private val adObjects: SparseArray<*> = SparseArray<Any>()

    /**
     * 根据id获取当前的广告object，为子类回调使用
     * @param adId 当前广告id
     */
    open fun getAdObjectById(adId: Int): Any? {
        // Fetching an object while the last shown type matches clears the reward flag, so a reward
        // from an earlier show does not carry over to the next close.
        if (currentAdType == m_2.b(191, byteArrayOf())){
            rewardEarned = false
        }
        return adObjects?.get(adId)
    }

    /**
     * 回调点击广告方法，为子类使用
     * @param adParam 判断依据
     */
    open fun onAdClick(adParam: ADParam?) {
        if(adParam == null){
            return
        }
        LogUtil.d(TAG, javaClass.simpleName + StringDecoder.decode(125, byteArrayOf()))
        adParam.onClicked()
    }

    /**
     * 回调关闭广告方法，为子类使用
     * @param adParam 判断依据
     */
    open fun onAdClose(adParam: ADParam?) {
        if(adParam == null){
            return
        }
        LogUtil.d(TAG, javaClass.simpleName + m_2.b(192, byteArrayOf()))
        val type = adParam.type
        // Types other than the compared one report openSuccess on close. For the compared type,
        // success was already reported in onUserEarnedReward. So a reward followed by a close adds
        // nothing, while a close with no reward reports openFail with the decoded code and
        // message.
        if (StringDecoder.decode(243, byteArrayOf()) != type) {
            adParam.openSuccess()
        } else {
            if(!rewardEarned){
                adParam.openFail(m_2.b(87, byteArrayOf()), m_2.b(221, byteArrayOf()))
            }
        }
        // On both branches the status becomes closed and the stored object is dropped.
        adParam.setStatusClosed()
        removeAdObjectById(adParam.id)
    }

    /**
     * 回调广告数据加载方法，为子类使用
     * @param adParam 判断依据
     */
    open fun onAdDataLoaded(adParam: ADParam?) {
        if(adParam == null){
            return
        }
        LogUtil.d(TAG, javaClass.simpleName + StringDecoder.decode(36, byteArrayOf()))
        adParam.onDataLoaded()
    }

    /**
     * 回调广告加载失败方法，为子类使用
     * @param adParam 判断依据
     */
    open fun onAdLoadFail(adParam: ADParam?, error: ADError?) {
        if(adParam == null){
            return
        }
        // error must be non-null; the !! throws otherwise, before anything reaches the ADParam.
        LogUtil.d(TAG,
            javaClass.simpleName + m_2.b(253, byteArrayOf()) + error!!.code + StringDecoder.decode(247, byteArrayOf()) + error.desc);
        // The failure is reported twice: as an open failure, and as a load-fail status carrying
        // the platform's own code and message.
        adParam.openFail(error)
        adParam.setStatusLoadFail(error.platformCode, error.platformMSG)
    }

    /**
     * 回调广告加载成功方法，为子类使用
     * @param adParam 判断依据
     * @obj 当前广告对象
     */
    open fun onAdLoaded(adParam: ADParam?, obj: Any?) {
        if(adParam == null){
            return
        }
        LogUtil.d(TAG, javaClass.simpleName + StringDecoder.decode(166, byteArrayOf()))
        // A null obj still marks the load as successful, but nothing is stored, so getAdObjectById
        // later returns null for this id.
        if (obj != null) {
            putAdObjectById(adParam.id, obj)
        }
        adParam.setStatusLoadSuccess()
    }

    /**
     * 回调广告加载成功后数据加载成功监听
     */
    open fun onAdNativeDataLoaded(adNativeADData: NativeAdData) {
        // Data without an ADParam is dropped without a log line.
        val adParam = adNativeADData.adParam ?: return
        LogUtil.d(TAG, javaClass.simpleName + m_2.b(208, byteArrayOf()))
        adParam.setNativeDataLoadSuccess(adNativeADData)
    }

    /**
     * 回调展示广告方法，为子类使用
     * @param adParam 判断依据
     */
    open fun onAdShow(adParam: ADParam?) {
        if(adParam == null){
            return
        }
        // Records the type checked by getAdObjectById to decide whether to reset rewardEarned.
        currentAdType = adParam.type
        LogUtil.d(TAG, javaClass.simpleName + m_2.b(5, byteArrayOf()))
        adParam.onADShow()
    }

    /**
     * 回调广告展示失败方法，为子类使用
     * @param adParam 判断依据
     * @error 错误代码
     */
    open fun onAdShowFail(adParam: ADParam?, error: ADError?) {
        if(adParam == null){
            return
        }
        // The object is removed and the failure reported, but unlike onAdClose the status is not
        // set to closed.
        removeAdObjectById(adParam.id)
        adParam.openFail(error)
    }

    /**
     * 回调激励视频发放奖励，为子类使用
     * @param adParam 判断依据
     */
    open fun onUserEarnedReward(adParam: ADParam?) {
        if(adParam == null){
            return
        }
        LogUtil.d(TAG, javaClass.simpleName + m_2.b(229, byteArrayOf()))
        adParam.openSuccess()
        // Set after openSuccess, so a later onAdClose for the compared type skips openFail.
        rewardEarned = true
    }

    /**
     * 向MAP中加入当前广告实例对象
     * @param adId 当前广告id
     * @param obj 当前广告实例对象
     */
    open fun putAdObjectById(adId: Int, obj: Any?) {
        (adObjects as SparseArray<Any>).put(adId, obj)
        // The log line holds the class name, the id and the map size after the put.
        val builder = StringBuilder()
        builder.append(javaClass.simpleName)
        ValueFormatter.appendDecoded(65, byteArrayOf(), builder, adId)
        LogUtil.d(TAG, builder.append(StringDecoder.decode(136, byteArrayOf())).append(adObjects.size()).toString())
    }

    /**
     * 移除MAP中当前广告实例对象
     * @param adId 当前广告id
     */
    open fun removeAdObjectById(adId: Int) {
        val builder = StringBuilder()
        var loggedValue = adId
        // Removal and its log only happen when an object is stored for the id; otherwise a
        // different message is logged.
        if (adObjects != null && adObjects!![adId] != null) {
            (adObjects as SparseArray<Any>).remove(adId)
            builder.append(javaClass.simpleName)
            StringBuilderAppender.appendDecoded(246, byteArrayOf(), builder, adId)
            builder.append(m_2.b(132, byteArrayOf()))
            loggedValue = adObjects.size()
        } else {
            builder.append(javaClass.simpleName)
            builder.append(StringDecoder.decode(71, byteArrayOf()))
        }
        // loggedValue is the remaining map size after a removal, and the id itself when nothing
        // was stored; for example, removing id 7 from a map of two logs 1.
        ValueFormatter.appendAndLog(builder, loggedValue, TAG)
    }
}
