/*
 * Merges click-position data into a CampaignEx before a click is reported, and builds that
 * click-position JSON. buildClickPositionJson turns a screen tap into a nested JSON object. It
 * holds the coordinates converted from pixels to dip, or -999 for click type 4, plus the click
 * type, orientation and screen scale. SplashBaseManager passes that string straight into
 * mergeCampaignData. mergeCampaignData takes one of two paths, chosen by whether the string
 * contains a particular decoded key. One path lays every top-level JSON field over the cached
 * campaign's JSON and re-parses it. The other converts the click_position coordinates back to
 * pixels and appends them to the click URL and the notice URL.
 */
package com.mbridge.msdk.splash.common.util

import android.text.TextUtils
import com.mbridge.msdk.click.ClickUrlUtil
import com.mbridge.msdk.foundation.controller.SdkController
import com.mbridge.msdk.foundation.entity.CampaignEx
import com.mbridge.msdk.foundation.same.Constants
import com.mbridge.msdk.foundation.tools.AppUtils
import com.mbridge.msdk.foundation.tools.Logger2
import StringDecoder.StringDecoder
import kotlin.jvm.internal.m_2
import org.json.JSONException
import org.json.JSONObject

object SplashCampaignUtil {

    private val TAG = m_2.b(94, byteArrayOf())

    /**
     * 合并后台返回的广告数据和本地缓存的 CampaignEx
     */
    @JvmStatic
    fun mergeCampaignData(
        campaignData: String?,
        cacheCampaign: CampaignEx?
    ): CampaignEx? {
        // Starts as the cached campaign, and is returned unchanged when campaignData is null or
        // empty.
        var campaign = cacheCampaign
        if (!TextUtils.isEmpty(campaignData)) {
            if (TextUtils.isEmpty(campaignData) && cacheCampaign == null) {
                return null
            }
            // If the raw string contains this decoded marker, the whole JSON is treated as a field
            // overlay; otherwise only its click-position object is used.
            if (campaignData!!.contains(StringDecoder.decode(97, byteArrayOf()))) {
                try {
                    // 1.获取到本地数据
                    val cacheJson = CampaignEx.campaignToJsonObject(campaign)
                    val backJson = JSONObject(campaignData)
                    // 2.存入后台数据
                    if (!backJson.has(StringDecoder.decode(251, byteArrayOf()))) {
                        try {
                            cacheJson.put(StringDecoder.decode(135, byteArrayOf()), "")
                        } catch (e: Exception) {
                            Logger2.error(TAG, e.message)
                        }
                    }
                    // Every top-level key of the incoming JSON replaces the cached value, and each
                    // value is copied in its getString form.
                    val backKeys = backJson.keys()
                    while (backKeys.hasNext()) {
                        val key = backKeys.next()
                        cacheJson.put(key, backJson.getString(key))
                    }
                    // 3.合并创建新对象
                    campaign = CampaignEx.parseCampaignWithBackData(cacheJson)
                    // A non-empty value under this decoded key overrides campaignUnitId on the
                    // merged campaign.
                    val requestId = cacheJson.optString(StringDecoder.decode(156, byteArrayOf()))
                    if (!TextUtils.isEmpty(requestId)) {
                        campaign!!.campaignUnitId = requestId
                    }
                } catch (e: JSONException) {
                    Logger2.error(TAG, e.message)
                }
            } else {
                // Fallback path: rebuild a fresh CampaignEx from the cached one, then add the
                // click position to its URLs. Any Throwable in this path returns the untouched
                // cached campaign.
                try {
                    val cacheJson = CampaignEx.campaignToJsonObject(campaign)
                    campaign = CampaignEx.parseCampaignWithBackData(cacheJson)
                    // Re-parsing can yield null, in which case the cached instance itself is
                    // decorated.
                    if (campaign == null) {
                        campaign = cacheCampaign
                    }
                    if (!TextUtils.isEmpty(campaignData)) {
                        val unitId = cacheJson.optString(StringDecoder.decode(68, byteArrayOf()))
                        if (!TextUtils.isEmpty(unitId)) {
                            campaign!!.campaignUnitId = unitId
                        }
                        val backJson = JSONObject(campaignData)
                        // The object that buildClickPositionJson nests under CLICK_POSITION. When
                        // it is absent, the click URL still gets the decoded default X and Y
                        // strings.
                        val clickPosition = backJson.optJSONObject(Constants.CLICK_POSITION)
                        // 点击上报的坐标信息
                        var clickX = StringDecoder.decode(236, byteArrayOf())
                        var clickY = StringDecoder.decode(87, byteArrayOf())
                        if (clickPosition != null) {
                            val bX = clickPosition.getString(Constants.CLICK_X)
                            val bY = clickPosition.getString(Constants.CLICK_Y)
                            // An empty coordinate is replaced by a decoded default before toInt. A
                            // non-numeric value throws NumberFormatException, which the Throwable
                            // catch turns into returning the cached campaign.
                            val bXx = if (TextUtils.isEmpty(bX)) m_2.b(221, byteArrayOf()) else bX

                            val x = bXx.toInt()
                            val bYy = if (TextUtils.isEmpty(bY)) m_2.b(34, byteArrayOf()) else bY

                            val y = bYy.toInt()
                            // -999 means no coordinate and keeps the default string; any other dip
                            // value is converted back to pixels. Trace: a type-4 click stores -999
                            // for both, so both defaults reach the click URL.
                            if (x != -999) {
                                clickX = AppUtils.dipToPx(SdkController.getInstance().getContext(), x.toFloat()).toString()
                            }
                            if (y != -999) {
                                clickY = AppUtils.dipToPx(SdkController.getInstance().getContext(), y.toFloat()).toString()
                            }
                        }
                        campaign!!.clickURL = ClickUrlUtil.appendClickPosition(campaign.clickURL, clickX, clickY)
                        val noticeUrl = campaign.noticeUrl
                        if (clickPosition != null) {
                            // Each key of click_position is appended to the notice URL as
                            // separator, key, joiner, value. With two keys, for example, the
                            // suffix reads sep k1 join v1 sep k2 join v2. Only X and Y are parsed
                            // and converted; click type, orientation and screen scale pass through
                            // as optString text.
                            val keys = clickPosition.keys()
                            val sb = StringBuilder()
                            while (keys.hasNext()) {
                                sb.append(m_2.b(49, byteArrayOf()))
                                val key = keys.next()
                                var value = clickPosition.optString(key)
                                if (Constants.CLICK_X == key || Constants.CLICK_Y == key) {
                                    // An empty X or Y becomes a decoded default before parsing,
                                    // and -999 is replaced by another decoded value instead of
                                    // being converted.
                                    if (TextUtils.isEmpty(value)) {
                                        value = StringDecoder.decode(216, byteArrayOf())
                                    }
                                    val `val` = value.toInt()
                                    if (`val` != -999) {
                                        value = AppUtils.dipToPx(SdkController.getInstance().getContext(), `val`.toFloat()).toString()
                                    } else {
                                        value = m_2.b(244, byteArrayOf())
                                    }
                                }
                                sb.append(key)
                                sb.append(m_2.b(26, byteArrayOf()))
                                sb.append(value)
                            }
                            // The suffix goes after the notice URL read before the loop, so the
                            // URL gains one pair per key.
                            campaign.noticeUrl = noticeUrl + sb.toString()
                        }
                    }
                } catch (e: Throwable) {
                    campaign = cacheCampaign
                }
            }
        }
        return campaign
    }

    /**
     * 构建点击位置 JSON 字符串
     */
    @JvmStatic
    fun buildClickPositionJson(type: Int, xInScreen: Float, yInScreen: Float): String {
        // On any exception the error is logged and the outer object is returned as built so far.
        // That is "{}" if the failure happens before click_position is attached.
        val jsonObject = JSONObject()
        try {
            val jsonObject1 = JSONObject()
            // Click type 4 records -999 for both axes, the value mergeCampaignData skips when
            // converting back to pixels. Other types store the pixel positions converted to dip.
            if (type == 4) {
                jsonObject1.put(Constants.CLICK_X, -999)
                jsonObject1.put(Constants.CLICK_Y, -999)
            } else {
                jsonObject1.put(
                    Constants.CLICK_X, AppUtils.pxToDip(
                        SdkController.getInstance().getContext(),
                        xInScreen
                    )
                )
                jsonObject1.put(
                    Constants.CLICK_Y, AppUtils.pxToDip(
                        SdkController.getInstance().getContext(),
                        yInScreen
                    )
                )
            }
            jsonObject1.put(Constants.CLICK_TYPE, type)
            // Context!! throws if the SDK has no context; the catch below then makes the result
            // "{}".
            val `val` = SdkController.getInstance().getContext()!!.resources.configuration.orientation
            jsonObject1.put(Constants.ORIENTATION, `val`)
            jsonObject1.put(Constants.SCREEN_SCALE, AppUtils.getScreenScale(SdkController.getInstance().getContext()))
            jsonObject.put(Constants.CLICK_POSITION, jsonObject1)
        } catch (e: Exception) {
            Logger2.error(TAG, e.message)
        }
        return jsonObject.toString()
    }
}
