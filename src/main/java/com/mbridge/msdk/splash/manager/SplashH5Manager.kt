/*
 * Loads a splash ad's HTML page into the splash view's webview and reports how the load went. One
 * shared instance keeps two flags, h5Loaded and pageFinished. loadSplashWebview reads them to skip
 * reloading a page already loaded for the same request, and the webview callbacks set or clear
 * them. Progress, errors and page-finished events go to an optional SplashLoadListener. Readiness
 * goes to the view through setH5Ready, and each outcome goes to CampaignReporter with the time
 * since the load began.
 */
package com.mbridge.msdk.splash.manager

import android.net.http.SslError
import android.text.TextUtils
import android.webkit.SslErrorHandler
import android.webkit.WebView
import codec.StringDecoder
import com.mbridge.msdk.foundation.controller.SdkController
import com.mbridge.msdk.foundation.entity.CampaignEx
import com.mbridge.msdk.foundation.tools.Logger2
import com.mbridge.msdk.mbsignalcommon.listener.TracingWebViewClient
import com.mbridge.msdk.splash.report.CampaignReporter
import com.mbridge.msdk.splash.signal.SplashSignalCommunication
import com.mbridge.msdk.splash.signal.SplashSignalHelper
import com.mbridge.msdk.splash.view.MBSplashView
import kotlin.jvm.internal.m_2
import logging.DebugLogger
import textutil.TextAppender

/**
 * The constructor is private and InstanceHolder creates the only instance, so both flags are
 * shared by every caller rather than kept per view.
 */
class SplashH5Manager private constructor() {
    /**
     * Set true only when the progress callback reports 1; cleared by any other progress value, by
     * load errors and by reset.
     */
    private var h5Loaded = false
    /**
     * Set whenever onPageFinished fires, whether or not the page was declared ready; cleared only
     * by reset.
     */
    private var pageFinished = false

    /**
     * campaign must be non-null when passed to loadSplashWebview, which dereferences it with !!.
     */
    class SplashParams {
        var requestId: String? = null
        var placementId: String? = null
        var campaign: CampaignEx? = null
        var url: String? = null
        var preload: Boolean = false
        var timeout: Int = 0
    }

    /**
     * The JVM initialises this holder on first access to INSTANCE, so the manager is built lazily
     * and once.
     */
    private object InstanceHolder {
        val INSTANCE = SplashH5Manager()
    }

    fun reset() {
        h5Loaded = false
        pageFinished = false
    }

    fun loadSplashWebview(
        splashView: MBSplashView?,
        params: SplashParams?,
        listener: SplashLoadListener?
    ) {
        // A null view, null params or missing webview returns silently, and the listener gets no
        // callback.
        if (splashView == null || params == null) return
        val requestId = params.requestId
        val placementId = params.placementId
        val campaign = params.campaign
        val url = params.url
        val preload = params.preload
        val timeout = params.timeout

        val splashWebview = splashView.splashWebview
        if (splashWebview == null) return

        // A new signal object is built on each call, carrying the one campaign, preload as 1 or 0,
        // and the timeout, and is installed on the view before any loading.
        val signalCommunication = SplashSignalCommunication(splashView.getContext(), placementId, requestId)
        val campaigns = ArrayList<CampaignEx?>()
        campaigns.add(campaign)
        signalCommunication.setCampaigns(campaigns)
        signalCommunication.setPreload(if (preload) 1 else 0)
        signalCommunication.setTimeout(timeout)
        splashView.setSplashSignalCommunicationImpl(signalCommunication)

        // This key identifies the page in the webview. If getRequestId is empty, requestIdNotice
        // is used instead; for example "" and "abc" give "abc".
        val requestIdNotice = if (TextUtils.isEmpty(campaign!!.getRequestId())) 
            campaign.requestIdNotice else campaign.getRequestId()
        val webviewRequestId = splashWebview.getRequestId()

        val builder = StringBuilder()
        TextAppender.append(80, byteArrayOf(), builder, requestIdNotice)
        val logMessage = DebugLogger.append(31, byteArrayOf(), builder, webviewRequestId)
        Logger2.log(StringDecoder.decode(45, byteArrayOf()), logMessage)

        // The webview already holds this request's page and has loaded it: nothing to reload
        if (!TextUtils.isEmpty(webviewRequestId) && webviewRequestId == requestIdNotice && (h5Loaded || pageFinished)) {
            // State 1 is the same value the progress callback treats as success, so callers see
            // one signal for both a cached page and a fresh load.
            splashView.setH5Ready(true)
            listener?.onStateChanged(1)
            return
        }

        // Clearing the flags first means an interrupted load cannot satisfy the skip check on the
        // next call.
        reset()
        // Tagging the webview with the key before loading lets the next call compare against it.
        splashWebview.setRequestId(requestIdNotice)
        CampaignReporter.reportCampaignData(requestId, campaign)

        // Every timed report in the callbacks below measures from this moment.
        val startTime = System.currentTimeMillis()

        splashWebview.setWebViewListener(object : TracingWebViewClient() {
            override fun onPageProgress(webView: WebView?, progress: Int) {
                super.onPageProgress(webView, progress)
                listener?.onStateChanged(progress)
                
                // Only progress 1 counts as success. For example, progress 0 clears h5Loaded,
                // marks the view not ready and reports status 2 with action code 3.
                if (progress == 1) {
                    h5Loaded = true
                    splashView.setH5Ready(true)
                    CampaignReporter.reportTimedAction(
                        SdkController.getInstance().getContext(),
                        campaign,
                        requestId,
                        "",
                        startTime,
                        1
                    )
                    CampaignReporter.reportStatusEvent(1, "", requestId, campaign)
                } else {
                    h5Loaded = false
                    splashView.setH5Ready(false)
                    CampaignReporter.reportStatusEvent(2, StringDecoder.decode(206, byteArrayOf()), requestId, campaign)
                    CampaignReporter.reportTimedAction(
                        SdkController.getInstance().getContext(),
                        campaign,
                        requestId,
                        m_2.b(204, byteArrayOf()),
                        startTime,
                        3
                    )
                }
            }

            override fun onReceivedError(webView: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                super.onReceivedError(webView, errorCode, description, failingUrl)
                listener?.onError(description)
                // Clears both manager flags so that a later call reloads the page instead of
                // skipping it.
                this@SplashH5Manager.reset()
                splashView.setH5Ready(false)
                CampaignReporter.reportStatusEvent(2, m_2.b(69, byteArrayOf()) + errorCode + description, requestId, campaign)
                CampaignReporter.reportTimedAction(
                    SdkController.getInstance().getContext(),
                    campaign,
                    requestId,
                    m_2.b(76, byteArrayOf()) + errorCode + description,
                    startTime,
                    3
                )
            }

            override fun onReceivedSslError(webView: WebView?, handler: SslErrorHandler?, error: SslError?) {
                super.onReceivedSslError(webView, handler, error)
                // The error is assumed to be non-null here and again when its URL is read.
                listener?.onError(error!!.toString())
                this@SplashH5Manager.reset()
                splashView.setH5Ready(false)
                CampaignReporter.reportStatusEvent(2, m_2.b(123, byteArrayOf()) + error!!.getUrl(), requestId, campaign)
                CampaignReporter.reportTimedAction(
                    SdkController.getInstance().getContext(),
                    campaign,
                    requestId,
                    StringDecoder.decode(248, byteArrayOf()) + error.getUrl(),
                    startTime,
                    3
                )
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                listener?.onPageFinished()
                // This flag is set even for template-marked pages, so a later call with the same
                // key skips reloading once the page has finished.
                pageFinished = true
                
                // Pages without the template mark are declared ready as soon as they finish;
                // marked pages become ready only through progress 1.
                if (!campaign.isHasMBTplMark()) {
                    splashView.setH5Ready(true)
                    CampaignReporter.reportStatusEvent(1, "", requestId, campaign)
                    CampaignReporter.reportTimedAction(
                        SdkController.getInstance().getContext(),
                        campaign,
                        requestId,
                        "",
                        startTime,
                        1
                    )
                }

                SplashSignalHelper.bindWebView(view)
            }
        })

        // A destroyed webview is not loaded: the view is marked not ready and failure code 3 is
        // reported, but the listener is not told.
        if (!splashWebview.isDestoryed()) {
            splashWebview.loadUrl(url)
        } else {
            splashView.setH5Ready(false)
            CampaignReporter.reportTimedAction(
                SdkController.getInstance().getContext(),
                campaign,
                requestId,
                m_2.b(247, byteArrayOf()),
                startTime,
                3
            )
        }
    }

    interface SplashLoadListener {
        fun onStateChanged(state: Int)
        fun onError(error: String?)
        fun onPageFinished()
    }

    companion object {
        @JvmStatic
        fun getInstance(): SplashH5Manager {
            return InstanceHolder.INSTANCE
        }
    }
}
