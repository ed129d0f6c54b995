/*
 * Assembles the parameters for an ad request from the SDK's app id and app key, the given unit and
 * placement ids, and the paging info, writing each entry through NetRequestUtils.putParam into a
 * new RequestParams that is returned. It keeps no state, and each call starts from an empty
 * RequestParams.
 */
package com.mbridge.msdk.advanced.request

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
import decoder.StringDecoder
import kotlin.jvm.internal.m_2

/**
 * 广告请求参数构建工具类。
 */
class RequestParamsBuilder {
    companion object {
        /**
         * 构造广告请求参数
         * @param context 上下文
         * @param ids 广告位ID信息
         * @param paged 分页请求信息
         * @return 填充公参后的[RequestParams]
         */
        @JvmStatic
        fun buildRequestParams(context: Context?, ids: MBridgeIds, paged: PagedRequestInfo): RequestParams {
            val appId = SdkController.getInstance().getAppId()
            // The signature is SameMD5.getMD5 over the app id directly followed by the app key,
            // with no separator: id "123" and key "abc" give the hash of "123abc".
            val sign = SameMD5.getMD5(SdkController.getInstance().getAppId() + SdkController.getInstance().getAppKey())
            val p = RequestParams()
            val consent = BufferCache.toJsonArray(ids.unitId, StringDecoder.decode(211, byteArrayOf()))
            val ua = AppUtils.getUnitParam(context, ids.unitId)
            NetRequestUtils.putParam(p, StringDecoder.decode(34, byteArrayOf()), appId)
            NetRequestUtils.putParam(p, StringDecoder.decode(156, byteArrayOf()), ids.unitId)
            // The placement id is added only when it is neither null nor empty.
            if (!TextUtils.isEmpty(ids.placementId)) {
                NetRequestUtils.putParam(p, MBridgeConstans.PLACEMENT_ID, ids.placementId)
            }
            NetRequestUtils.putParam(p, StringDecoder.decode(246, byteArrayOf()), sign)
            NetRequestUtils.putParam(p, StringDecoder.decode(161, byteArrayOf()), "" + paged.getTotalCount())
            NetRequestUtils.putParam(p, StringDecoder.decode(40, byteArrayOf()), m_2.b(115, byteArrayOf()))
            NetRequestUtils.putParam(p, m_2.b(9, byteArrayOf()), m_2.b(49, byteArrayOf()))
            NetRequestUtils.putParam(p, StringDecoder.decode(237, byteArrayOf()), m_2.b(155, byteArrayOf()))
            NetRequestUtils.putParam(p, StringDecoder.decode(73, byteArrayOf()), m_2.b(157, byteArrayOf()))
            NetRequestUtils.putParam(p, RequestParams.gdprConsent, consent)
            NetRequestUtils.putParam(p, RequestParams.userId, ua)
            // The slot named by the appKey constant is filled with the paging info's name, not
            // with the SDK app key.
            NetRequestUtils.putParam(p, RequestParams.appKey, paged.getName())
            NetRequestUtils.putParam(p, m_2.b(119, byteArrayOf()), "298")
            NetRequestUtils.putParam(p, StringDecoder.decode(148, byteArrayOf()), "" + paged.getOffset())
            // Limit and status are joined by a separator: limit 20 and status 1 give "20", the
            // separator, then "1".
            NetRequestUtils.putParam(p, m_2.b(30, byteArrayOf()), "" + paged.getLimit() + m_2.b(249, byteArrayOf()) + paged.getStatus())
            return p
        }
    }
}
