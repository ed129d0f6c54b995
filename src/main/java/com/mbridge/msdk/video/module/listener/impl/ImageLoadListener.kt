/*
 * Handles the result of an image load. On success it shows the bitmap in the given view. On
 * failure it stores a ReportEventData row through SignalDao, filled from the campaign, the unit id
 * and the error, and then logs the error. The store runs on the cached thread pool when storage is
 * enabled, and otherwise runs inline on the calling thread. The one-argument constructor leaves
 * the campaign and the unit id null, so for that case failures are only logged.
 */
package com.mbridge.msdk.video.module.listener.impl

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import com.mbridge.msdk.MBridgeConstans
import com.mbridge.msdk.foundation.controller.SdkController
import com.mbridge.msdk.foundation.controller.SdkInitializer
import com.mbridge.msdk.foundation.db.DatabaseManager
import com.mbridge.msdk.foundation.db.SignalDao
import com.mbridge.msdk.foundation.entity.CampaignEx
import com.mbridge.msdk.foundation.entity.ReportEventData
import com.mbridge.msdk.foundation.same.image.ImageLoadListener as ImageLoadCallback
import com.mbridge.msdk.foundation.same.threadpool.ThreadPools
import com.mbridge.msdk.foundation.tools.DeviceUtils
import com.mbridge.msdk.foundation.tools.Logger2
import kotlin.jvm.internal.m_2
import textdecode.TextDecoder
import textformat.FormatHelper

open class ImageLoadListener(
    @JvmField protected val imageView: ImageView?,
    private val campaign: CampaignEx?,
    private val unitId: String?
) : ImageLoadCallback {

    constructor(imageView: ImageView?) : this(imageView, null, null)

    override fun onFailedLoad(error: String?, url: String?) {
        val runnable = object : Runnable {
            override fun run() {
                try {
                    val dao = SignalDao.getInstance(DatabaseManager.getInstance(SdkController.getInstance().getContext()))

                    // This check sits inside the runnable, after the DAO lookup, so a null
                    // campaign logs and returns without inserting anything.
                    if (campaign == null) {
                        Logger2.log(TextDecoder.decode(227, byteArrayOf()), TextDecoder.decode(118, byteArrayOf()))
                        return
                    }

                    val reportEventData = ReportEventData()
                    reportEventData.setKey(TextDecoder.decode(207, byteArrayOf()))
                    reportEventData.setDeviceState(DeviceUtils.getDeviceState(SdkController.getInstance().getContext()))
                    reportEventData.setCampaignId(campaign.id)
                    reportEventData.setImageUrl(campaign.imageUrl)
                    reportEventData.setRequestId(campaign.requestId)
                    reportEventData.setRequestIdNotice(campaign.requestIdNotice)
                    reportEventData.setUnitId(unitId)
                    reportEventData.setReason(error)
                    dao.insert(reportEventData)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        if (SdkInitializer.getInstance().isStorageEnabled()) {
            ThreadPools.getCachedPool().execute(runnable)
        } else {
            runnable.run()
        }

        // This log runs right after the runnable is scheduled, so on the pooled path it can appear
        // before the insert finishes.
        Logger2.log(TextDecoder.decode(113, byteArrayOf()), FormatHelper.format(238, byteArrayOf(), StringBuilder(), error))
    }

    override fun onSuccessLoad(bitmap: Bitmap?, url: String?) {
        try {
            if (bitmap == null) {
                Logger2.log(m_2.b(58, byteArrayOf()), m_2.b(162, byteArrayOf()))
                return
            }

            // A recycled bitmap cannot be drawn, so it is skipped. A missing view is skipped too,
            // and in both cases the view's visibility stays unchanged.
            if (imageView == null || bitmap.isRecycled) return

            imageView.setImageBitmap(bitmap)
            imageView.visibility = View.VISIBLE
        } catch (t: Throwable) {
            if (MBridgeConstans.DEBUG) {
                t.printStackTrace()
            }
        }
    }
}
