/*
 * Base splash presenter that picks between a zipped H5 template and a native view, and reports
 * clicks and feedback for a campaign. showSplash checks the request data first. Missing data with
 * a listener present reports an error. A campaign whose ad zip is set and resolves to a URL goes
 * to loadZipResources. The remaining cases build an MBSplashNativeView and hand it to the
 * listener. loadZipResources in this class always throws, so unless a subclass overrides it the
 * catch in showSplash falls back to the native view. sendClickResult builds click-position JSON
 * with SplashCampaignUtil and merges it into the campaign before reporting, while reportFeedback
 * records the countdown state and attaches a feedback listener.
 */
package com.mbridge.msdk.splash.manager

import android.content.Context
import android.text.TextUtils
import com.mbridge.msdk.dycreator.bridge.MBSplashData
import com.mbridge.msdk.dycreator.viewdata.base.ViewData
import com.mbridge.msdk.foundation.controller.SdkController
import com.mbridge.msdk.foundation.entity.CampaignEx
import com.mbridge.msdk.foundation.feedback.FeedBackManager
import com.mbridge.msdk.foundation.feedback.FeedbackListener
import com.mbridge.msdk.foundation.tools.ZipUrlHelper
import com.mbridge.msdk.splash.common.SplashRequestData
import com.mbridge.msdk.splash.common.util.SplashCampaignUtil
import com.mbridge.msdk.splash.inter.SplashAdListener
import com.mbridge.msdk.splash.middle.SplashReporter
import com.mbridge.msdk.splash.view.MBSplashNativeView
import com.mbridge.msdk.splash.view.MBSplashView
import debug.DebugLogger
import format.ValueFormatter
import kotlin.jvm.internal.m_2

/**
 * Every member is open, and the protected ones are the hooks subclasses replace.
 */
open class SplashBaseManager {

    open fun showSplash(splashView: MBSplashView, data: SplashRequestData?, listener: SplashAdListener?) {
        // Prefers the view's own context and falls back to the SDK context. That context must be
        // non-null or this throws before any listener call.
        val context = splashView.context ?: SdkController.getInstance().getContext()!!

        // With no data and no listener, execution continues and a native view is built with null
        // data.
        if (data == null && listener != null) {
            listener.onError(m_2.b(113, byteArrayOf()))
            return
        }
        val refreshAdList = ArrayList<String>()
        // zipUrls stays empty unless both data and its campaign exist, so a non-empty value
        // implies both are present below.
        val zipUrls =
            if (data != null && data.getCampaign() != null) ZipUrlHelper.resolve(data.getCampaign().getAdZip()) else ""
        if (!TextUtils.isEmpty(zipUrls)) {
            if (data != null && data.getCampaign() != null) {
                // A resolved URL is still ignored when the raw adZip field is empty; that case
                // renders natively.
                if (!TextUtils.isEmpty(data.getCampaign().getAdZip())) {
                    // In this class loadZipResources throws NullPointerException, which this catch
                    // turns into the native-view fallback.
                    try {
                        refreshAdList.add(zipUrls)
                        loadZipResources(refreshAdList, splashView, data, listener)
                    } catch (e: Exception) {
                        showNativeView(context, splashView, data, listener)
                    }
                } else {
                    showNativeView(context, splashView, data, listener)
                }
            }
        } else {
            showNativeView(context, splashView, data, listener)
        }
    }

    /**
     * 加载压缩包资源
     *
     * @param refreshAdList 压缩包list
     * @param splashView MBSplashView
     * @param data SplashRequestData
     * @param listener SplashAdListener
     */
    protected open fun loadZipResources(
        refreshAdList: List<String>,
        splashView: MBSplashView,
        data: SplashRequestData?,
        listener: SplashAdListener?
    ) {
        throw NullPointerException()
    }

    /**
     * 上报回调信息
     */
    protected open fun reportFeedback(
        reporter: SplashReporter,
        campaign: CampaignEx?,
        viewData: ViewData?
    ) {
        // Nothing is reported for a null campaign.
        if (campaign != null) {
            val unitId = campaign.campaignUnitId
            val requestId = campaign.requestId

            // 获取当前效果数据中的倒计时状态
            var currentCountDown = 0
            if (viewData != null) {
                val effectState = viewData.effectData

                currentCountDown = effectState.getCurrentCountDown()
            }
            reporter.reportFeedbackState(1, currentCountDown)

            // The feedback bean is keyed by unitId, a decoded separator and requestId. If no bean
            // comes back, the method stops here after state 1 has already been reported.
            val orCreateBean =
                FeedBackManager.getInstance().getOrCreateBean(ValueFormatter.newBuilder(unitId).append(m_2.b(106, byteArrayOf())).append(requestId).toString())
            if (orCreateBean == null) {
                return
            }
            orCreateBean.campaign = campaign

            val count = currentCountDown
            // The listener key is built separately through DebugLogger.buildKey from the same
            // unitId and requestId.
            FeedBackManager.getInstance().setListener(
                DebugLogger.buildKey(245, byteArrayOf(), ValueFormatter.newBuilder(unitId), requestId),
                object : FeedbackListener {
                    override fun onShow() {
                    }

                    override fun close() {
                        reporter.reportFeedbackState(2, count)
                    }

                    override fun onSelected(selectId: String?) {
                        reporter.reportFeedbackState(2, count)
                    }
                }
            )
            // Opens feedback only after the campaign and listener are attached to the bean.
            orCreateBean.onFeedbackClick()
        }
    }

    /**
     * 上报点击事件
     */
    protected open fun sendClickResult(
        viewData: ViewData?,
        reporter: SplashReporter?,
        campaign: CampaignEx?
    ) {
        // Coordinates and click type stay 0 unless the view data is MBSplashData, so other views
        // report a type-0 click at 0,0 converted to dip.
        var xInScreen = 0f
        var yInScreen = 0f
        var clickType = 0

        if (viewData is MBSplashData) {
            xInScreen = viewData.getxInScreen()
            yInScreen = viewData.getyInScreen()
            clickType = viewData.getClickType()
        }
        // Without a reporter nothing is sent. If building or merging throws, the unmerged campaign
        // is reported instead.
        if (reporter != null) {
            try {
                val clickPositionJson = SplashCampaignUtil.buildClickPositionJson(
                    clickType, xInScreen, yInScreen
                )
                reporter.reportClick(SplashCampaignUtil.mergeCampaignData(clickPositionJson, campaign))
            } catch (publicException: Throwable) {
                publicException.printStackTrace()
                reporter.reportClick(campaign)
            }
        }
    }

    /**
     * 显示 SplashNativeView
     *
     * @param context 上下文
     * @param splashView MBSplashView
     * @param data SplashRequestData
     * @param listener SplashAdListener
     */
    protected open fun showNativeView(context: Context, splashView: MBSplashView, data: SplashRequestData?, listener: SplashAdListener?) {
        // Construction failures are reported through onError instead of propagating. On success
        // the view goes to the listener via onNativeViewCreated.
        try {
            val nativeView = MBSplashNativeView(
                context,
                splashView,
                data
            )
            listener?.onNativeViewCreated(nativeView)
        } catch (th: Throwable) {
            listener?.onError(m_2.b(72, byteArrayOf()))
        }
    }
}
