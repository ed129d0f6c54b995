/*
 * Builds the parameter set for a banner ad request as a single static call that keeps no state. It
 * reads the app id and key from the SDK controller, hashes them into a token, looks up the user
 * id, buffered consent data and closed ids for the unit, and then writes each value with
 * NetRequestUtils.putParam. Numeric inputs are turned into strings first. Placement id, extra data
 * and banner ad id from the config are added only when they are non-empty.
 */
package com.mbridge.msdk.mbbanner.common.data

import android.content.Context
import android.text.TextUtils

import com.mbridge.msdk.MBridgeConstans
import com.mbridge.msdk.foundation.controller.SdkController
import com.mbridge.msdk.foundation.same.buffer.BufferCache
import com.mbridge.msdk.foundation.same.net.utils.NetRequestUtils
import com.mbridge.msdk.foundation.same.net.wrapper.RequestParams
import com.mbridge.msdk.foundation.tools.AppUtils
import com.mbridge.msdk.foundation.tools.SameMD5
import com.mbridge.msdk.mbbanner.common.util.BannerUtils

import kotlin.jvm.internal.m_2

import strings.StringDecoder

/**
 * Builds banner request parameters.
 */
object BannerRequestBuilder {

    /**
     * Appended to numbers so the value passed to putParam is a String.
     */
    private val EMPTY_STRING = ""

    @JvmStatic
    fun buildRequest(
        context: Context,
        unitId: String,
        placementId: String,
        sequenceNumber: Int,
        config: BannerRequestConfig
    ): RequestParams {
        val sdkController = SdkController.getInstance()
        val appId = sdkController.getAppId()
        // The token is the MD5 of the app id followed directly by the app key, with no separator.
        val token = SameMD5.getMD5(
            sdkController.getAppId() + sdkController.getAppKey()
        )
        val userId = AppUtils.getUserId(context, unitId)
        // Consent data is read from BufferCache for this unit under a fixed key and later sent as
        // the gdprConsent parameter.
        val consentInfo = BufferCache.toJsonArray(
            unitId,
            m_2.b(77, byteArrayOf())
        )
        // Ids from BannerUtils for this unit, sent so the server can see which ones were closed.
        val excludedIds = BannerUtils.getCloseIds(unitId)

        val requestParams = RequestParams()

        NetRequestUtils.putParam(
            requestParams,
            StringDecoder
                .decode(116, byteArrayOf()),
            appId
        )
        NetRequestUtils.putParam(
            requestParams,
            StringDecoder
                .decode(206, byteArrayOf()),
            unitId
        )
        // Only the config's placementId goes under PLACEMENT_ID. An empty or null value leaves the
        // key out completely.
        if (!TextUtils.isEmpty(config.placementId)) {
            NetRequestUtils.putParam(
                requestParams,
                MBridgeConstans.PLACEMENT_ID,
                config.placementId
            )
        }
        NetRequestUtils.putParam(
            requestParams,
            m_2
                .b(233, byteArrayOf()),
            token
        )
        NetRequestUtils.putParam(
            requestParams,
            StringDecoder.decode(
                129,
                byteArrayOf()
            ),
            m_2.b(214, byteArrayOf())
        )
        NetRequestUtils.putParam(
            requestParams,
            m_2
                .b(89, byteArrayOf()),
            StringDecoder.decode(100, byteArrayOf())
        )
        NetRequestUtils.putParam(
            requestParams,
            RequestParams.userId,
            userId
        )
        NetRequestUtils.putParam(
            requestParams,
            m_2
                .b(255, byteArrayOf()),
            StringDecoder.decode(24, byteArrayOf())
        )
        // The placementId argument, not the config's, is stored under the key named
        // RequestParams.appKey.
        NetRequestUtils.putParam(
            requestParams,
            RequestParams.appKey,
            placementId
        )
        NetRequestUtils.putParam(
            requestParams,
            StringDecoder
                .decode(24, byteArrayOf()),
            m_2.b(
                248, byteArrayOf()
            )
        )

        // For example, a sequenceNumber of 3 is sent as the string "3".
        NetRequestUtils.putParam(
            requestParams,
            m_2.b(
                227, byteArrayOf()
            ),
            sequenceNumber.toString() + EMPTY_STRING
        )
        NetRequestUtils.putParam(
            requestParams,
            RequestParams.gdprConsent,
            consentInfo
        )
        NetRequestUtils.putParam(
            requestParams,
            m_2
                .b(144, byteArrayOf()),
            excludedIds
        )
        // The ad type and ad count from the config are sent as decimal strings in the same way.
        NetRequestUtils.putParam(
            requestParams,
            m_2.b(
                115, byteArrayOf()
            ),
            config.adType.toString() + EMPTY_STRING
        )
        NetRequestUtils.putParam(
            requestParams,
            StringDecoder
                .decode(179, byteArrayOf()),
            config.adCount.toString() + EMPTY_STRING
        )

        // Skipped when empty or null, so the request carries no key at all rather than an empty
        // value.
        if (!TextUtils.isEmpty(config.extraData)) {
            NetRequestUtils.putParam(
                requestParams,
                m_2.b(
                    200, byteArrayOf()
                ),
                config.extraData
            )
        }

        if (!TextUtils.isEmpty(config.bannerAdId)) {
            NetRequestUtils.putParam(
                requestParams,
                m_2
                    .b(47, byteArrayOf()),
                config.bannerAdId
            )
        }

        // Returns a new RequestParams on every call, so separate calls never share parameters.
        return requestParams
    }
}
