/*
 * Forwards lifecycle events for one campaign to the app's listener and to the reporting layer. It
 * also flips the provider's useCustomManager flag, so the provider's bid id and request id lookups
 * switch between managers. An impression sets the flag and a close clears it. When the listener is
 * null, each callback is skipped.
 */
package com.mbridge.msdk.advanced.middle

import com.mbridge.msdk.foundation.controller.SdkController
import com.mbridge.msdk.foundation.entity.CampaignEx
import com.mbridge.msdk.foundation.same.report.ImageLoadReporter
import com.mbridge.msdk.foundation.tools.Logger2
import com.mbridge.msdk.out.MBridgeIds
import com.mbridge.msdk.out.NativeAdvancedAdListener
import kotlin.jvm.internal.m_2
import org.json.JSONException
import org.json.JSONObject
import strings.StringDecoder

open class NativeAdvancedEventDispatcher(
    protected var provider: NativeAdvancedProvider?,
    protected var listener: NativeAdvancedAdListener?,
    protected var campaign: CampaignEx?
) {
    /**
     * Reports a show failure for the stored campaign under the unit id taken from ids. The
     * listener is not called.
     */
    fun reportError(ids: MBridgeIds, errorMsg: String?) {
        ImageLoadReporter.reportShowFailed(SdkController.getInstance().getContext(), campaign, ids.unitId, errorMsg)
    }

    fun notifyClick(ids: MBridgeIds) {
        listener?.onClick(ids)
    }

    fun notifyClose(ids: MBridgeIds) {
        // useCustomManager is cleared only when a listener is attached. With no listener, the
        // provider keeps reading ids from the show manager.
        listener?.let {
            it.onClose(ids)
            provider?.useCustomManager = false
        }
    }

    fun notifyLeaveApp(ids: MBridgeIds) {
        listener?.onLeaveApp(ids)
    }

    fun notifyImpression(ids: MBridgeIds) {
        // The flag is set before reporting, so from now on the provider's getBidId and
        // getRequestId read from the show manager.
        provider?.useCustomManager = true
        val extras = JSONObject()
        // A JSONException is only logged. The impression is still reported with whatever entries
        // were added, and then the listener is told.
        try {
            extras.put(
                m_2.b(185, byteArrayOf()),
                m_2.b(15, byteArrayOf())
            )
            extras.put(
                StringDecoder.decode(239, byteArrayOf()),
                provider!!.getAdType()
            )
        } catch (e: JSONException) {
            Logger2.error(
                m_2.b(171, byteArrayOf()),
                StringDecoder.decode(106, byteArrayOf()) + e.message
            )
        }
        ImageLoadReporter.reportImpression(SdkController.getInstance().getContext(), campaign, ids.unitId, extras.toString())
        listener?.onLogImpression(ids)
    }

    fun notifyFullScreenShown(ids: MBridgeIds) {
        listener?.showFullScreen(ids)
    }

    fun notifyFullScreenClosed(ids: MBridgeIds) {
        listener?.closeFullScreen(ids)
    }
}
