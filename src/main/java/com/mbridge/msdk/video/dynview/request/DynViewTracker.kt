/*
 * Sends analytics and tracking traffic for dynamic-view ads: a metrics event built as JSON,
 * impression URLs for one ad of a campaign unit, and click handling with video tracking URLs. Each
 * entry point checks its inputs first and returns quietly when they are missing. Only the event
 * report catches errors. The impression and click paths hand URLs to ClickHandler, with a retry
 * type chosen per impression type. Click handling can tie redirection start and finish to a
 * ViewGroup.
 */
package com.mbridge.msdk.video.dynview.request

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import com.mbridge.msdk.click.ClickHandler
import com.mbridge.msdk.click.RedirectionListener
import com.mbridge.msdk.click.retry.ClickRetryManager
import com.mbridge.msdk.foundation.controller.SdkController
import com.mbridge.msdk.foundation.entity.CampaignEx
import com.mbridge.msdk.foundation.entity.CampaignUnit
import com.mbridge.msdk.foundation.same.Constants
import com.mbridge.msdk.foundation.same.report.metrics.MetricsManager
import com.mbridge.msdk.foundation.tools.AppUtils
import com.mbridge.msdk.foundation.tools.CampaignViewUtil
import com.mbridge.msdk.foundation.tools.DeviceUtils
import com.mbridge.msdk.foundation.tools.Logger2
import com.mbridge.msdk.foundation.tools.StringUtils
import com.mbridge.msdk.out.Campaign
import kotlin.jvm.internal.m_2
import org.json.JSONObject
import text.StringDecoder

object DynViewTracker {

   private val TAG: String = StringDecoder.decode(48, byteArrayOf())

   /**
    * Builds one JSON event and hands it to MetricsManager. It returns without reporting when the
    * context, event name or unit id is missing, and any exception during building or sending is
    * caught and logged, so callers never see a failure.
    */
   fun reportDynViewEvent(campaignEx: CampaignEx?, context: Context?, eventName: String?, unitId: String?, extra: String?) {
      try {
         if (context == null || TextUtils.isEmpty(eventName) || TextUtils.isEmpty(unitId)) {
            return
         }
         val reportJson = JSONObject()
         reportJson.put(StringDecoder.decode(252, byteArrayOf()), m_2.b(132, byteArrayOf()))
         reportJson.put(StringDecoder.decode(100, byteArrayOf()), DeviceUtils.getConnectionType(context))
         reportJson.put(m_2.b(88, byteArrayOf()), unitId)
         // Session and channel ids are global values and are included only when non-empty.
         if (!TextUtils.isEmpty(Constants.sessionId)) {
            reportJson.put(m_2.b(225, byteArrayOf()), Constants.sessionId)
         }
         if (!TextUtils.isEmpty(Constants.channelId)) {
            reportJson.put(m_2.b(177, byteArrayOf()), Constants.channelId)
         }
         reportJson.put(StringDecoder.decode(232, byteArrayOf()), 0)
         reportJson.put(StringDecoder.decode(47, byteArrayOf()), extra)
         reportJson.put(m_2.b(189, byteArrayOf()), eventName)
         // The template id is added only when the campaign has a reward template mode; a null
         // campaign simply leaves it out.
         if (campaignEx != null && campaignEx.rewardTemplateMode != null) {
            reportJson.put(StringDecoder.decode(107, byteArrayOf()), AppUtils.toReportValue(campaignEx.rewardTemplateMode.getTemplateId()))
         }
         MetricsManager.getInstance().reportJson(reportJson)
      } catch (throwable: Throwable) {
         Logger2.logError(TAG, throwable.message)
      }
   }

   /**
    * Fires one impression for the ad at index. The check covers a null unit, a null or empty ad
    * list and a null entry, so index must already lie within the list.
    */
   fun fireImpression(campaignUnit: CampaignUnit?, index: Int, impressionType: Int, defaultUnitId: String?) {
      if (campaignUnit == null || campaignUnit.ads == null || campaignUnit.ads.size <= 0 || campaignUnit.ads[index] == null) {
         return
      }
      // Type 0 fires only when the ad's more-offer impression flag is false, and any other type
      // goes on. For example, type 0 with the flag true does nothing.
      if (impressionType != 0 || !(campaignUnit.ads[index] as CampaignEx).mMoreOfferImpShow) {
         // The unit id is read from the end-card URL's query string using two keys in turn, and
         // falls back to defaultUnitId when both give an empty value.
         var unitId: String? = StringUtils.getQueryParameter((campaignUnit.ads[index] as CampaignEx).getendcard_url(), m_2.b(194, byteArrayOf()))
         if (TextUtils.isEmpty(unitId)) {
            unitId = StringUtils.getQueryParameter((campaignUnit.ads[index] as CampaignEx).getendcard_url(), m_2.b(122, byteArrayOf()))
         }
         if (TextUtils.isEmpty(unitId)) {
            unitId = defaultUnitId
         }
         var impressionUrl: String? = ""
         var retryType = 0
         // Type 0 sends the full impression URL with TYPE_1 retry, and type 1 sends the
         // impression-only URL with TYPE_2. Any other type leaves the URL empty, so nothing is
         // sent.
         if (impressionType != 0) {
            if (impressionType == 1) {
               retryType = ClickRetryManager.TYPE_2
               impressionUrl = (campaignUnit.ads[index] as CampaignEx).onlyImpressionURL
            }
         } else {
            retryType = ClickRetryManager.TYPE_1
            impressionUrl = (campaignUnit.ads[index] as CampaignEx).impressionURL
         }
         if (!TextUtils.isEmpty(impressionUrl)) {
            // The SDK controller's context is used here, not one from the caller.
            ClickHandler.handleClick(SdkController.getInstance().getContext(), campaignUnit.ads[index] as CampaignEx, unitId, impressionUrl, false, true, retryType)
         }
      }
   }

   /**
    * Sends the video tracking URLs first, then builds a click handler for the unit and handles the
    * click. Nothing is sent when the context or campaign is null.
    */
   fun bindDynViewClick(context: Context?, campaignEx: CampaignEx?, unitId: String?, view: View?) {
      if (context == null || campaignEx == null) {
         return
      }

      reportVideoTracking(context, campaignEx)
      val clickHandler = ClickHandler(context, unitId)
      // The redirection listener is attached only when the view is a ViewGroup; any other view
      // still gets the click handled, without redirection callbacks.
      if (view is ViewGroup) {
         val viewGroup: ViewGroup = view
         clickHandler.setRedirectionListener(object : RedirectionListener {
            override fun onFinishRedirection(campaign: Campaign?, url: String?) {
               if (campaign == null) {
                  return
               }
               CampaignViewUtil.finishRedirection(campaign, viewGroup)
            }

            // Failure calls finishRedirection just as success does, so the view leaves the
            // redirecting state either way.
            override fun onRedirectionFailed(campaign: Campaign?, url: String?) {
               if (campaign == null) {
                  return
               }
               CampaignViewUtil.finishRedirection(campaign, viewGroup)
            }

            override fun onStartRedirection(campaign: Campaign?, url: String?) {
               if (campaign == null) {
                  return
               }
               CampaignViewUtil.startRedirection(campaign, viewGroup)
            }
         })
      }
      clickHandler.handleClick(campaignEx)
   }

   /**
    * Skipped when the campaign has no native video tracking or no tracking URLs. The campaign's
    * own unit id is sent, not the caller's.
    */
   private fun reportVideoTracking(context: Context, campaignEx: CampaignEx) {
      if (campaignEx.nativeVideoTracking == null || campaignEx.nativeVideoTracking.getTrackingUrls() == null) {
         return
      }
      ClickHandler.sendTrackingUrls(context, campaignEx, campaignEx.campaignUnitId, campaignEx.nativeVideoTracking.getTrackingUrls(), false, false)
   }
}
