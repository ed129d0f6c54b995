/*
 * Turns the response of a dynamic-view campaign request into a success or failure callback that
 * subclasses implement. onSuccess passes the response headers and JSON body to handleResponse.
 * handleResponse checks the status code, parses the campaign unit in one of two formats, and calls
 * onRequestSuccess only when ads are present. Network errors go to onRequestFailed with a mapped
 * message.
 */
package com.mbridge.msdk.video.dynview.request.abs

import android.text.TextUtils
import com.mbridge.msdk.foundation.entity.CampaignUnit
import com.mbridge.msdk.foundation.entity.CampaignUnitParser
import com.mbridge.msdk.foundation.same.net.BaseNetRequest
import com.mbridge.msdk.foundation.same.net.NetResponse
import com.mbridge.msdk.foundation.same.net.exception.NetException
import com.mbridge.msdk.foundation.same.net.utils.NetErrorMessages
import com.mbridge.msdk.tracker.network.TrackingRequest
import kotlin.jvm.internal.m_2
import org.json.JSONObject
import text.StringDecoder

abstract class DynViewCampaignRequest : BaseNetRequest<JSONObject?>() {

   /**
    * Responses are handled only while this is 0.
    */
   private var requestStatus = 0
   private var unitId: String? = null

   private fun handleResponse(
      inspector: List<TrackingRequest?>,
      json: JSONObject
   ) {
      // Any code other than 1 is a failure and is reported with a message field from the JSON.
      val code = json.optInt(StringDecoder.decode(37, byteArrayOf()))
      if (code != 1) {
         onRequestFailed(code, json.optString(m_2.b(48, byteArrayOf())))
         return
      }
      // Timing is taken as soon as the code is accepted, before parsing, so a response that yields
      // no ads is still timed.
      calcRequestTime(System.currentTimeMillis())
      val format = json.optString(StringDecoder.decode(244, byteArrayOf()))
      var campaignUnit: CampaignUnit? = null
      // The format string chooses the parser: a match selects the V5 parser, and anything else
      // uses the default parser. Each parser reads a nested object along with the unit id.
      if (m_2.b(177, byteArrayOf()) == format) {
         campaignUnit = CampaignUnitParser.parseV5CampaignUnit(
            json.optJSONObject(StringDecoder.decode(245, byteArrayOf())), getUnitId()
         )
      } else {
         campaignUnit = CampaignUnitParser.parseCampaignUnit(
            json.optJSONObject(m_2.b(217, byteArrayOf())), getUnitId()
         )
      }
      // A null unit or an empty ad list counts as a failure that keeps code 1. The unit's own
      // message is preferred, and a JSON field is used when that message is empty.
      if (campaignUnit == null || campaignUnit.ads == null || campaignUnit.ads.size <= 0) {
         val msg = campaignUnit?.msg
         onRequestFailed(
            code,
            if (TextUtils.isEmpty(msg)) json.optString(StringDecoder.decode(128, byteArrayOf())) else msg
         )
         return
      }
      onRequestSuccess(inspector, campaignUnit)
      // The request time is saved after the success callback, using the number of ads returned.
      saveRequestTime(campaignUnit!!.ads.size)
   }

   override fun onError(netException: NetException?) {
      // The exception must be non-null; its error code and mapped message go to onRequestFailed.
      onRequestFailed(netException!!.errorCode, NetErrorMessages.getErrorMessage(netException))
   }

   override fun onPreExecute() {
      super.onPreExecute()
   }

   // com.mbridge.msdk.foundation.same.net.BaseNetRequest
   override fun onSuccess(netResponse: NetResponse<JSONObject?>?) {
      super.onSuccess(netResponse)
      // Base handling runs first. The response is then ignored when it or its status is null, or
      // when requestStatus is not 0, and past this point the body must be non-null.
      if (netResponse == null || netResponse.status == null || requestStatus != 0) {
         return
      }
      handleResponse(netResponse.status.headers, netResponse.result!!)
   }

   abstract fun onRequestFailed(code: Int, message: String?)

   abstract fun onRequestSuccess(
      inspector: List<TrackingRequest?>,
      campaignUnit: CampaignUnit
   )
}
