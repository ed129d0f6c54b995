/*
 * Builds one bid request for a unit, sends it and reports the outcome to a listener. The
 * constructor stores the unit, placement and flag and takes the context from SdkController. The
 * setters supply request type, time range, count and reward flag, and must run before requestBid
 * reads them. requestBid fills a RequestParams with app, unit, user, consent and device values,
 * adds values for the chosen type, and sends it through BidDeviceInfoRequest. The
 * BidResponseCallback clears the in-flight flag, reports through BidReport and forwards the
 * result, so a listener set after a notification misses it.
 */
package com.mbridge.msdk.mbbid.common.middle

import android.content.Context
import android.text.TextUtils
import com.mbridge.msdk.foundation.controller.SdkController
import com.mbridge.msdk.foundation.same.buffer.BufferCache
import com.mbridge.msdk.foundation.same.net.BaseNetRequest
import com.mbridge.msdk.foundation.same.net.utils.DomainHostConfig
import com.mbridge.msdk.foundation.same.net.wrapper.BaseRequest
import com.mbridge.msdk.foundation.same.net.wrapper.RequestParams
import com.mbridge.msdk.foundation.tools.AppUtils
import com.mbridge.msdk.foundation.tools.DeviceUtils
import com.mbridge.msdk.foundation.tools.SameMD5
import com.mbridge.msdk.mbbanner.common.util.BannerUtils
import com.mbridge.msdk.mbbid.common.BidResponsedEx
import com.mbridge.msdk.mbbid.common.net.BidDeviceInfoRequest
import com.mbridge.msdk.mbbid.common.net.BidResponseCallback
import com.mbridge.msdk.mbbid.common.report.BidReport
import com.mbridge.msdk.mbbid.out.BidListennning
import com.mbridge.msdk.mbbid.out.BidResponsed
import com.mbridge.msdk.util.FeatureFlags
import java.lang.reflect.Method
import kotlin.jvm.internal.m_2
import org.json.JSONObject
import strings.StringDecoder

class BidRequester(
    placementId: String?,
    unitId: String,
    bidFlag: String
) {

    private var unitId: String = ""
    private var placementId: String? = ""
    private var bidFlag: String = ""
    private var requestType: Int = 0
    private var startTime: Long = 0L
    private var endTime: Long = 0L
    private var count: Int = 0
    private var isRewardVideo = false
    private var context: Context? = null
    private var listener: BidListennning? = null

    /**
     * True only from the send until a callback or a caught throwable; while set, a new requestBid
     * fails at once instead of sending a second request.
     */
    private var requesting = false
    /**
     * Holds the last successful response; written only in onBidSucceeded.
     */
    private var bidResponse: BidResponsedEx? = null

    init {
        this.placementId = placementId
        this.unitId = unitId
        this.bidFlag = bidFlag
        // Read once at construction; if it is null here, every later requestBid fails at the
        // context check.
        context = SdkController.getInstance().getContext()
    }

    /**
     * The values 296, 297 and 298 pick the time-range branches in requestBid; any other value,
     * including the default 0, takes the plain branch.
     */
    fun setRequestType(type: Int) {
        this.requestType = type
    }

    /**
     * With setEndTime, must be positive for the types 296 to 298, or requestBid fails before
     * sending.
     */
    fun setStartTime(time: Long) {
        this.startTime = time
    }

    fun setEndTime(time: Long) {
        this.endTime = time
    }

    /**
     * Sent only for type 297, as a string; left unset it goes out as "0".
     */
    fun setCount(count: Int) {
        this.count = count
    }

    /**
     * Selects which of two adType values is sent.
     */
    fun setIsRewardVideo(isRewardVideo: Boolean) {
        this.isRewardVideo = isRewardVideo
    }

    /**
     * isHBWaterfall matters only in the plain branch, where it chooses between two values of one
     * parameter.
     */
    fun requestBid(isHBWaterfall: Boolean) {
        try {

            if (requesting) {
                notifyFailed(StringDecoder.decode(90, byteArrayOf()))
                return
            }

            if (context == null) {
                notifyFailed(m_2.b(248, byteArrayOf()))
                return
            }

            val netRequest: BaseRequest = BidDeviceInfoRequest(context)
            val nvParams = RequestParams()
            val bidAppId = SdkController.getInstance().getAppId()
            nvParams.addParam(StringDecoder.decode(67, byteArrayOf()), bidAppId)
            // The app key enters these params only inside this MD5 hash of app id followed by app
            // key.
            val bidUuid =
                bidAppId + SdkController.getInstance().getAppKey()
            nvParams.addParam(m_2.b(68, byteArrayOf()), SameMD5.getMD5(bidUuid))
            nvParams.addParam(StringDecoder.decode(152, byteArrayOf()), this.unitId)
            // A null or empty placement becomes "", so the parameter and the callback both get a
            // non-null string.
            if (TextUtils.isEmpty(placementId)) placementId = ""
            nvParams.addParam(m_2.b(244, byteArrayOf()), placementId)
            // Orientation is added only when the feature flag is on.
            if (FeatureFlags.isVersionTwo()) {
                val screenOrientation = DisplayChangeListener.getScreenOrientation()
                nvParams.addParam(StringDecoder.decode(51, byteArrayOf()), screenOrientation)
            }
            nvParams.addParam(StringDecoder.decode(65, byteArrayOf()), bidFlag)
            val userId = AppUtils.getUserId(context, this.unitId)
            nvParams.addParam(RequestParams.userId, userId)
            // Consent is cached per unit id; "" when nothing is stored.
            val gdprConsent = BufferCache.getValue(this.unitId, "")
            nvParams.addParam(RequestParams.gdprConsent, gdprConsent)
            var adType =
                if (isRewardVideo) StringDecoder.decode(101, byteArrayOf()) else StringDecoder.decode(218, byteArrayOf())
            nvParams.addParam(StringDecoder.decode(83, byteArrayOf()), adType)


            // Concatenation with "" turns the device state into its string form.
            nvParams.addParam(StringDecoder.decode(254, byteArrayOf()), "" + DeviceUtils.getDeviceState(context))

            // Types 296, 297 and 298 need a valid time range; any other type is a plain bid request
            val type = requestType
            when (type) {
                296 -> {
                    // Both bounds must be positive; with start 1000 and end 2000 the value is
                    // "2000", a separator, then "1000", end first.
                    if (startTime <= 0L || endTime <= 0L) {
                        notifyFailed(m_2.b(13, byteArrayOf()))
                        return
                    }
                    nvParams.addParam(
                        m_2.b(123, byteArrayOf()),
                        endTime.toString() + m_2.b(16, byteArrayOf()) + startTime.toString()
                    )
                    try {
                        // The banner value is read by reflection; a missing method aborts the request
                        val method: Method =
                            BannerUtils::class.java.getMethod(StringDecoder.decode(117, byteArrayOf()), String::class.java)
                        // The method is invoked twice; the value is sent only if the first call
                        // returns a String, and any exception here fails the request before the
                        // flag is set.
                        if (method.invoke(null, this.unitId) is String) {
                            nvParams.addParam(
                                StringDecoder.decode(191, byteArrayOf()),
                                method.invoke(null, this.unitId).toString()
                            )
                        }
                    } catch (e: Exception) {
                        notifyFailed(StringDecoder.decode(170, byteArrayOf()))
                        return
                    }
                }

                297 -> {
                    if (startTime <= 0L || endTime <= 0L) {
                        notifyFailed(m_2.b(83, byteArrayOf()))
                        return
                    }
                    nvParams.addParam(
                        StringDecoder.decode(171, byteArrayOf()),
                        endTime.toString() + StringDecoder.decode(38, byteArrayOf()) + startTime.toString()
                    )
                    nvParams.addParam(m_2.b(111, byteArrayOf()), "" + count)
                }

                298 -> {
                    if (startTime <= 0L || endTime <= 0L) {
                        notifyFailed(StringDecoder.decode(174, byteArrayOf()))
                        return
                    }
                    nvParams.addParam(
                        m_2.b(138, byteArrayOf()),
                        endTime.toString() + m_2.b(
                            95,
                            byteArrayOf()
                        ) + startTime.toString()
                    )
                }

                else -> {
                    // A plain request carries no time range or count, only this one value.
                    nvParams.addParam(
                        m_2.b(195, byteArrayOf()),
                        if (isHBWaterfall) m_2.b(
                            183,
                            byteArrayOf()
                        ) else StringDecoder.decode(132, byteArrayOf())
                    )
                }
            }

            // Computed once and shared by both callback paths, so the reports match the request.
            val appMd5 = SameMD5.getMD5(AppUtils.getAppInfo())
            nvParams.addParam(StringDecoder.decode(93, byteArrayOf()), appMd5)

            val callback: BaseNetRequest<JSONObject> =
                object : BidResponseCallback(placementId, unitId) {
                    override fun onBidSucceeded(bidResponsedEx: BidResponsedEx) {
                        // Cleared before notifying, so the listener can call requestBid again from
                        // inside its callback.
                        requesting = false
                        bidResponse = bidResponsedEx
                        BidReport.reportAdEvent(
                            this@BidRequester.context,
                            this@BidRequester.unitId,
                            bidResponsedEx.getBidId(),
                            appMd5,
                            bidResponsedEx.getBidToken()
                        )
                        notifySuccess(bidResponsedEx)

                    }

                    override fun onBidFailed(code: Int, msg: String?) {
                        // Cleared on failure as well, so a failed bid does not block the next
                        // request.
                        requesting = false
                        BidReport.reportAdStatus(this@BidRequester.context, this@BidRequester.unitId, msg, appMd5)
                        notifyFailed(msg)
                    }
                }
            // The same unit id and the normalized placement the constructor already received.
            callback.setUnitId(unitId)
            callback.setPlacementId(placementId)

            // In flight from the send on: a request that fails before it leaves the flag unset
            requesting = true
            // The target URL comes from DomainHostConfig, not from this class.
            val mbBidUrl = DomainHostConfig.getInstance().getBidUrl(false, "")
            // Timeout in milliseconds, 30 seconds.
            val timeout = 30000L
            val method = 1
            netRequest.get(
                method,
                mbBidUrl,
                nvParams,
                callback,
                StringDecoder.decode(3, byteArrayOf()),
                timeout
            )
        } catch (t: Throwable) {
            // Any throwable, including one from the send, clears the flag; the message passed on
            // may be null.
            requesting = false
            notifyFailed(t.message)
        }
    }

    fun setBidListener(listener: BidListennning?) {
        this.listener = listener
    }

    /**
     * With no listener set, the failure is dropped.
     */
    private fun notifyFailed(msg: String?) {
        listener?.onFailed(msg)
    }

    /**
     * Passes the BidResponsedEx as its BidResponsed supertype.
     */
    private fun notifySuccess(bidResponse: BidResponsed) {
        listener?.onSuccessed(bidResponse)
    }
}
