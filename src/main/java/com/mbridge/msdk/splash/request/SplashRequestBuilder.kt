/*
 * Builds the parameter set for a splash ad request from the SdkController app id and key, the unit
 * and placement in MBridgeIds, and the fields of a SplashRequestInfo. The signature is the MD5 of
 * the app id followed by the app key. Every value goes through NetRequestUtils.putParam into a
 * fresh RequestParams that is returned, so the object holds no state between calls.
 */
package com.mbridge.msdk.splash.request

import android.content.Context
import android.text.TextUtils
import com.mbridge.msdk.MBridgeConstans
import com.mbridge.msdk.foundation.controller.SdkController
import com.mbridge.msdk.foundation.same.buffer.BufferCache
import com.mbridge.msdk.foundation.same.net.utils.NetRequestUtils
import com.mbridge.msdk.foundation.same.net.wrapper.RequestParams
import com.mbridge.msdk.foundation.tools.AppUtils
import com.mbridge.msdk.foundation.tools.SameMD5
import com.mbridge.msdk.out.MBridgeIds

import kotlin.jvm.internal.m_2

object SplashRequestBuilder {
    fun buildRequest(context: Context, ids: MBridgeIds, requestInfo: SplashRequestInfo): RequestParams {
        val appKey = SdkController.getInstance().getAppId()
        // The app id and key are read from the singleton again rather than reused from appKey, so
        // changing either value changes the signature.
        val sign = SameMD5.getMD5(SdkController.getInstance().getAppId() + SdkController.getInstance().getAppKey())
        val data: RequestParams = RequestParams()
        val gdpr: String? = BufferCache.toJsonArray(ids.getUnitId(), e.a_2.a(209, byteArrayOf()))
        val appId: String? = AppUtils.getAppId(context, ids.getUnitId())
        NetRequestUtils.putParam(data, m_2.b(134, byteArrayOf()), appKey)
        val unitId = ids.getUnitId()
        NetRequestUtils.putParam(data, e.a_2.a(108, byteArrayOf()), unitId)
        // The placement id is added only when it is neither null nor empty; otherwise the key is
        // left out entirely.
        if (!TextUtils.isEmpty(ids.getPlacementId())) {
            NetRequestUtils.putParam(data, MBridgeConstans.PLACEMENT_ID, ids.getPlacementId())
        }
        NetRequestUtils.putParam(data, m_2.b(223, byteArrayOf()), sign)
        // The page count is sent as decimal text, so a count of 3 becomes "3".
        val pageCount = "" + requestInfo.pageCount
        NetRequestUtils.putParam(data, e.a_2.a(90, byteArrayOf()), pageCount)
        NetRequestUtils.putParam(data, m_2.b(137, byteArrayOf()), e.a_2.a(202, byteArrayOf()))
        NetRequestUtils.putParam(data, e.a_2.a(19, byteArrayOf()), m_2.b(225, byteArrayOf()))
        NetRequestUtils.putParam(data, m_2.b(10, byteArrayOf()), m_2.b(230, byteArrayOf()))
        NetRequestUtils.putParam(data, m_2.b(138, byteArrayOf()), m_2.b(153, byteArrayOf()))
        NetRequestUtils.putParam(data, RequestParams.gdprConsent, gdpr)
        NetRequestUtils.putParam(data, RequestParams.userId, appId)
        NetRequestUtils.putParam(data, RequestParams.appKey, requestInfo.sessionId)
        NetRequestUtils.putParam(data, m_2.b(1, byteArrayOf()), "297")
        // The index is sent as text in the same way, so index 0 becomes "0".
        val index = "" + requestInfo.index
        NetRequestUtils.putParam(data, e.a_2.a(70, byteArrayOf()), index)
        // Limit and type are sent as one string with a looked-up separator between them, so limit
        // 5 and type 2 give "5", the separator, then "2".
        val limit = requestInfo.limit.toString() + m_2.b(87, byteArrayOf()) + requestInfo.type.toString()
        NetRequestUtils.putParam(data, m_2.b(48, byteArrayOf()), limit)
        return data
    }
}
