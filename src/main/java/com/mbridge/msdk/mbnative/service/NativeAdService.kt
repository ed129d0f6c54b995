/*
 * Wraps a NativeController that init builds from the listener and tracking listener held at that
 * moment, and forwards load, request, release and view-registration calls to it. The three load
 * entry points go through dispatchLoad. dispatchLoad refuses a new load while the listener reports
 * one in progress, and reports that refusal as a load error on the main thread. The controller
 * stays null until init runs, so before then the load and view calls do nothing, and requestAds
 * and destroy only log. The companion's preload works without any instance through a fresh
 * PreloadController.
 */
package com.mbridge.msdk.mbnative.service

import android.content.Context
import android.content.res.Resources
import android.os.Handler
import android.os.Looper
import android.view.View
import com.mbridge.msdk.foundation.tools.AppUtils
import com.mbridge.msdk.foundation.tools.Logger2
import com.mbridge.msdk.mbnative.controller.NativeController
import com.mbridge.msdk.mbnative.controller.PreloadController
import com.mbridge.msdk.mbnative.listener.NativeAdListener
import com.mbridge.msdk.out.Campaign
import com.mbridge.msdk.out.NativeListener
import decoder.StringDecoder
import kotlin.jvm.internal.m_2

/**
 * Entry point for loading native ads and registering their views.
 */
class NativeAdService {

    /**
     * Main-looper handler, used only to move the busy-load error onto the main thread when
     * dispatchLoad is called from another thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    private var controller: NativeController? = null

    /**
     * The controller is given these values only when init runs, so replacing them later reaches
     * dispatchLoad's checks but not the controller already built.
     */
    var listener: NativeAdListener? = null
    var trackingListener: NativeListener.NativeTrackingListener? = null

    /**
     * Falls back to an empty string before init, so null can come only from the controller itself.
     */
    val requestId: String?
        get() = controller.let { if (it != null) it.getRequestId() else "" }

    val adInfo: String?
        get() = controller.let { if (it != null) it.getAdInfo() else "" }

    constructor()

    constructor(listener: NativeAdListener?, trackingListener: NativeListener.NativeTrackingListener?) {
        this.listener = listener
        this.trackingListener = trackingListener
    }

    /**
     * Reports the load error first and then calls reset on the same listener; both steps are
     * skipped if no listener is set.
     */
    private fun notifyLoadError() {
        listener?.onAdLoadError(m_2.b(62, byteArrayOf()))
        listener?.reset()
    }

    /**
     * loadAds and loadAdsWithUnit pass type 0 and loadMoreAds passes 1, with an empty unitId when
     * no unit is given. Before init this returns without any callback. If the listener reports
     * isLoading as true, the new request is dropped and only the error is sent. Otherwise the
     * listener is reset before the controller loads.
     */
    private fun dispatchLoad(type: Int, unitId: String) {
        val nativeController = controller ?: return
        val nativeListener = listener
        if (nativeListener != null && nativeListener.isLoading()) {
            // The error callback is always delivered on the main thread
            if (AppUtils.isMainThread()) notifyLoadError()
            else mainHandler.post { notifyLoadError() }
            return
        }
        listener?.reset()
        nativeController.load(type, unitId)
    }

    /**
     * Must run before any load, request or view call; it captures listener and trackingListener as
     * they are now.
     */
    fun init(context: Context, resources: Resources, attrs: MutableMap<String, Any>) {
        controller = NativeController(listener, trackingListener, attrs, context)
    }

    fun loadAds() {
        dispatchLoad(0, "")
    }

    fun loadAdsWithUnit(unitId: String) {
        dispatchLoad(0, unitId)
    }

    fun requestAds() {
        try {
            // Unlike the load methods, this does not check the listener's loading state; before
            // init the null assertion throws inside the try and is only logged.
            controller!!.requestAds()
        } catch (e: Exception) {
            Logger2.error(m_2.b(201, byteArrayOf()), m_2.b(101, byteArrayOf()))
        }
    }

    fun loadMoreAds() {
        dispatchLoad(1, "")
    }

    fun destroy() {
        try {
            // Before init the null assertion throws here, and the catch turns that into a log
            // line.
            controller!!.release()
        } catch (e: Exception) {
            Logger2.error(StringDecoder.decode(2, byteArrayOf()), m_2.b(37, byteArrayOf()))
        }
    }

    fun registerView(container: View, adControlViews: MutableList<View>, campaign: Campaign) {
        Logger2.debug(StringDecoder.decode(26, byteArrayOf()), m_2.b(201, byteArrayOf()))
        // The controller takes the campaign first; before init this is a no-op.
        controller?.registerView(campaign, container, adControlViews)
    }

    fun unregisterView(container: View, adControlViews: MutableList<View>, campaign: Campaign) {
        controller?.unregisterView(campaign, container, adControlViews)
    }

    fun registerView(container: View, campaign: Campaign) {
        Logger2.debug(StringDecoder.decode(167, byteArrayOf()), m_2.b(107, byteArrayOf()))
        controller?.registerView(campaign, container)
    }

    fun unregisterView(container: View, campaign: Campaign) {
        Logger2.debug(m_2.b(8, byteArrayOf()), m_2.b(136, byteArrayOf()))
        controller?.unregisterView(campaign, container)
    }

    companion object {
        /**
         * Preloads campaigns without needing a service instance.
         */
        @JvmStatic
        fun preload(attrs: MutableMap<String, Any>, adNum: Int) {
            Logger2.debug(StringDecoder.decode(98, byteArrayOf()), StringDecoder.decode(229, byteArrayOf()))
            // A new PreloadController is built on each call, so nothing from one preload is held
            // here for the next.
            PreloadController().preload(attrs, adNum)
        }
    }
}
