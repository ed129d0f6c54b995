/*
 * Turns the network result of a banner ad request into either a parsed campaign unit or a failure
 * callback for subclasses. onSuccess hands the JSON body to handleResponse. There, status 1
 * records the request time and moves parsing to the cached thread pool, and any other status fails
 * at once. The parse task picks a parser by the response type and posts the result to the main
 * handler. On that thread a unit with ads reaches onUnitLoaded and anything else reaches
 * notifyFailure.
 */
package com.mbridge.msdk.mbbanner.common.response

import android.text.TextUtils
import com.mbridge.msdk.foundation.entity.CampaignUnit
import com.mbridge.msdk.foundation.entity.CampaignUnitParser
import com.mbridge.msdk.foundation.same.net.NetResponse
import com.mbridge.msdk.foundation.same.net.BaseNetRequest
import com.mbridge.msdk.foundation.same.net.exception.NetException
import com.mbridge.msdk.foundation.same.net.utils.NetErrorMessages
import com.mbridge.msdk.foundation.same.threadpool.ThreadPools
import com.mbridge.msdk.foundation.tools.Logger2
import com.mbridge.msdk.tracker.network.TrackingRequest
import decoder.StringDecoder
import kotlin.jvm.internal.m_2
import org.json.JSONObject

abstract class BannerResponse : BaseNetRequest<JSONObject?>() {

  /**
   * Read by both parsers and by the success path, so it must be set through setHbToken before a
   * response is parsed.
   */
  private var hbToken: String? = ""

  abstract fun notifyFailure(errCode: Int, errMsg: String?)

  abstract fun onUnitLoaded(unit: CampaignUnit?)

  override fun onError(ex: NetException) {
    Logger2.debug(TAG, m_2.b(239, byteArrayOf()) + ex.errorCode)
    notifyFailure(ex.errorCode, NetErrorMessages.getErrorMessage(ex))
  }

  override fun onSuccess(rep: NetResponse<JSONObject?>) {
    super.onSuccess(rep)
    // The !! operator throws if the body is null. The status headers are passed along with the
    // JSON content.
    handleResponse(rep.status.headers, rep.result!!)
  }

  private fun handleResponse(
    unitList: List<TrackingRequest?>?,
    content: JSONObject,
  ) {
    Logger2.debug(TAG, StringDecoder.decode(27, byteArrayOf()) + content)
    val status = content.optInt(StringDecoder.decode(197, byteArrayOf()))
    // Only status 1 continues. For example, status 0 goes straight to notifyFailure with 0 and the
    // message field from the response.
    if (1 == status) {
      calcRequestTime(System.currentTimeMillis())
      val type = content.optString(m_2.b(239, byteArrayOf()))
      ThreadPools.getCachedPool().execute(ParseTask(type, content, status))
    } else {
      notifyFailure(status, content.optString(m_2.b(116, byteArrayOf())))
    }
  }

  private inner class ParseTask(
    private val type: String?,
    private val content: JSONObject,
    private val status: Int,
  ) : Runnable {
    override fun run() {
      val unit: CampaignUnit?
      unit = if (m_2.b(238, byteArrayOf(-104, -83)) == type) {
        CampaignUnitParser.parseV5CampaignUnit(content.optJSONObject(StringDecoder.decode(116, byteArrayOf())), hbToken)
      } else {
        CampaignUnitParser.parseCampaignUnit(content.optJSONObject(StringDecoder.decode(235, byteArrayOf())), hbToken)
      }
      ThreadPools.getMainHandler().post(PostResultTask(unit))
    }

    private inner class PostResultTask(private val unit: CampaignUnit?) : Runnable {

      override fun run() {
        // Success needs a non-null unit with at least one ad. Parsing only happens for status 1,
        // so an empty ads list is reported as a failure with status 1.
        if (unit != null && unit.ads != null && unit.ads.size > 0) {
          onUnitLoaded(unit)
          if (!TextUtils.isEmpty(hbToken)) {
            // The hb state is saved only when a non-empty token was set.
            saveHbState(1)
          }
          saveRequestTime(unit.ads.size)
        } else {
          var msg = unit?.msg
          if (TextUtils.isEmpty(msg)) {
            // If the unit is null or has no message, the message is taken from a field of the raw
            // response JSON.
            msg = content.optString(m_2.b(42, byteArrayOf()))
          }
          notifyFailure(status, msg)
        }
      }
    }
  }

  fun setHbToken(token: String?) {
    hbToken = token
  }

  companion object {
    private val TAG = m_2.b(
        53, byteArrayOf()
    )
  }
}
