package com.mbridge.msdk.video.bt.component

import logging.DebugLogger
import diagnostics.ErrorBuilders
import android.graphics.Rect
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.mbridge.msdk.click.ClickHandler
import com.mbridge.msdk.foundation.controller.SdkController
import com.mbridge.msdk.foundation.entity.CampaignEx
import com.mbridge.msdk.foundation.tools.AppUtils
import com.mbridge.msdk.foundation.tools.DeviceUtils
import com.mbridge.msdk.foundation.tools.Logger2
import com.mbridge.msdk.foundation.tools.ViewUtils
import com.mbridge.msdk.mbsignalcommon.windvane.WebViewHolder
import com.mbridge.msdk.mbsignalcommon.windvane.WindVaneWebView
import com.mbridge.msdk.video.bt.module.BTBaseView
import com.mbridge.msdk.video.bt.module.MBTempContainer
import com.mbridge.msdk.video.bt.module.MBridgeBTContainer
import com.mbridge.msdk.video.signal.impl.SignalEvents
import com.mbridge.msdk.video.signal.impl.VideoSignalImpl2
import com.mbridge.msdk.videocommon.setting.VideoUnitSetting
import java.util.LinkedHashMap
import java.util.concurrent.ConcurrentHashMap

import kotlin.jvm.internal.m_2

import org.json.JSONArray
import org.json.JSONObject

class BTComponentBridge {

    companion object {
        private var instanceCounter = 0

        private var instanceCount = 0

        private var delayMs = 0

        private var notchBottom = 0

        private var maxCacheSize = 0

        private val viewMap = ConcurrentHashMap<String, LinkedHashMap<String, View>>()

        private val ridMap = LinkedHashMap<String, String>()

        private val campaignCache = LinkedHashMap<String, CampaignEx>()
        private val settingCache = LinkedHashMap<String, VideoUnitSetting>()
        private var currentState = 0
        private var nextState = 1
        private var currentRid = ""
    }

    /* --- Click / events --- */

    fun sendClickUrls(sender: Any?, urlsJson: String?) {
        val builder = StringBuilder()
        val message = DebugLogger.buildMessage(94, byteArrayOf(), builder, urlsJson)
        Logger2.debug(m_2.b(24, byteArrayOf()), message)

        if (!TextUtils.isEmpty(urlsJson)) {
            try {
                val arr: JSONArray = JSONArray(urlsJson)
                for (i in 0 until arr.length()) {
                    val obj = arr.getJSONObject(i)
                    val flag = obj.optInt(StringDecoder.StringDecoder.decode(251, byteArrayOf()))
                    val clickUrl = AppUtils.applyParam(
                        obj.optString(m_2.b(86, byteArrayOf())),
                        m_2.b(13, byteArrayOf()),
                        "" + DeviceUtils.getDeviceInfo()
                    )
                    val clickMode = obj.optInt(m_2.b(183, byteArrayOf()))

                    if (clickMode == 0) {
                        ClickHandler.handleClick(
                            SdkController.getInstance().getContext(),
                            null,
                            "",
                            clickUrl,
                            false,
                            flag != 0
                        )
                    } else {
                        ClickHandler.handleClickWithMode(
                            SdkController.getInstance().getContext(),
                            null,
                            "",
                            clickUrl,
                            false,
                            flag != 0,
                            clickMode
                        )
                    }
                }
                sendSuccessCallback(sender, "")
            } catch (t: Throwable) {
                Logger2.errorWithCause(
                    StringDecoder.StringDecoder.decode(202, byteArrayOf()),
                    StringDecoder.StringDecoder.decode(119, byteArrayOf()),
                    t
                )
            }
        }
    }

    /* --- View helpers --- */

    // A margin of -999 means the side is left unset.
    fun buildLayoutParams(
        layoutParams: ViewGroup.LayoutParams?,
        rect: Rect?,
        width: Int,
        height: Int
    ): ViewGroup.LayoutParams? {
        val finalRect = rect ?: Rect(-999, -999, -999, -999)

        val context = SdkController.getInstance().getContext() ?: return layoutParams

        when (layoutParams) {
            is FrameLayout.LayoutParams -> {
                return FrameLayout.LayoutParams(-1, -1).apply {
                    if (finalRect.left != -999) this.leftMargin = AppUtils.dip2px(context, finalRect.left)
                    if (finalRect.top != -999) this.topMargin = AppUtils.dip2px(context, finalRect.top)
                    if (finalRect.right != -999) this.rightMargin = AppUtils.dip2px(context, finalRect.right)
                    if (finalRect.bottom != -999) this.bottomMargin = AppUtils.dip2px(context, finalRect.bottom)
                    if (width > 0) this.width = AppUtils.dip2px(context, width)
                    if (height > 0) this.height = AppUtils.dip2px(context, height)
                }
            }

            is RelativeLayout.LayoutParams -> {
                return RelativeLayout.LayoutParams(-1, -1).apply {
                    if (finalRect.left != -999) this.leftMargin = AppUtils.dip2px(context, finalRect.left)
                    if (finalRect.top != -999) this.topMargin = AppUtils.dip2px(context, finalRect.top)
                    if (finalRect.right != -999) this.rightMargin = AppUtils.dip2px(context, finalRect.right)
                    if (finalRect.bottom != -999) this.bottomMargin = AppUtils.dip2px(context, finalRect.bottom)
                    if (width > 0) this.width = AppUtils.dip2px(context, width)
                    if (height > 0) this.height = AppUtils.dip2px(context, height)
                }
            }

            is LinearLayout.LayoutParams -> {
                return LinearLayout.LayoutParams(-1, -1).apply {
                    if (finalRect.left != -999) this.leftMargin = AppUtils.dip2px(context, finalRect.left)
                    if (finalRect.top != -999) this.topMargin = AppUtils.dip2px(context, finalRect.top)
                    if (finalRect.right != -999) this.rightMargin = AppUtils.dip2px(context, finalRect.right)
                    if (finalRect.bottom != -999) this.bottomMargin = AppUtils.dip2px(context, finalRect.bottom)
                    if (width > 0) this.width = AppUtils.dip2px(context, width)
                    if (height > 0) this.height = AppUtils.dip2px(context, height)
                }
            }
        }

        return layoutParams
    }

    /**
     * Crash time, add close button
     */
    fun addCloseButtonsOnCrash(mBridgeIds: String?, rid: String?) {
        try {
            val views = getViewMap(mBridgeIds, rid) ?: return
            if (views.isEmpty()) return

            for (view in views.values) {
                if (view is MBridgeBTContainer) {
                    view.addNativeCloseButtonWhenWebViewCrash()
                }
            }
        } catch (t: Throwable) {
            val logMsg = t.message
            Logger2.error(StringDecoder.StringDecoder.decode(155, byteArrayOf()), logMsg)
        }
    }

    fun insertView(webViewHolder: Any?, json: JSONObject) {
        try {
            val mBridgeId = json.optString(m_2.b(41, byteArrayOf()))
            val rId = json.optString(m_2.b(227, byteArrayOf()))
            var resolvedRid: String? = getRid(rId)
            if (TextUtils.isEmpty(resolvedRid)) {
                val holder = webViewHolder as WebViewHolder
                val webView: WindVaneWebView? = holder.webView
                if (webView != null) {
                    resolvedRid = webView.getRid()
                }
            }

            val value = json.optJSONObject(StringDecoder.StringDecoder.decode(77, byteArrayOf()))
            if (value == null) {
                sendFailure(webViewHolder, StringDecoder.StringDecoder.decode(214, byteArrayOf()))
                return
            }
            val viewName = value.optString(m_2.b(119, byteArrayOf()))
            val viewItem = getViewMap(mBridgeId, resolvedRid)

            if (viewItem.containsKey(viewName) && viewItem.containsKey(rId)) {
                val rootView = viewItem[rId] as ViewGroup?
                val view = viewItem[viewName]
                ViewUtils.detachFromParent(view)
                if (rootView == null || view == null) {
                    sendFailure(webViewHolder, StringDecoder.StringDecoder.decode(60, byteArrayOf()))
                    return
                }
                val bridgeExtraInfo = value.optJSONObject(m_2.b(255, byteArrayOf()))

                if (view is MBTempContainer) {
                    Logger2.error(
                        StringDecoder.StringDecoder.decode(208, byteArrayOf()),
                        StringDecoder.StringDecoder.decode(3, byteArrayOf()) +
                                String.format(
                                    m_2.b(64, byteArrayOf()),
                                    instanceCounter,
                                    instanceCount,
                                    delayMs,
                                    notchBottom,
                                    maxCacheSize
                                )
                    )
                    view.setNotchPadding(
                        instanceCounter, instanceCount, delayMs, notchBottom,
                        maxCacheSize
                    )
                    for (viewTemp in viewItem.values) {
                        if (viewTemp is MBridgeBTContainer) {
                            ViewUtils.detachFromParent(view)
                            try {
                                val holder = webViewHolder as WebViewHolder
                                val obj: SignalEvents = holder.webView.getObject() as VideoSignalImpl2
                                view.setAdEvents(obj.getAdEvents())
                                view.setAdSession(obj.getAdSession())
                                view.setVideoEvents(obj.getVideoEvents())
                            } catch (t: Exception) {
                                Logger2.error(m_2.b(26, byteArrayOf()), t.message)
                            }
                            viewTemp.appendSubView(viewTemp, view, bridgeExtraInfo)
                            break
                        }
                    }

                } else {
                    var margin: Rect? = null
                    var originWidth = 0
                    var originHeight = 0
                    if (null == bridgeExtraInfo) {
                        if (view is BTBaseView) {
                            margin = (view as BTBaseView).rect
                            originWidth = (view as BTBaseView).viewWidth
                            originHeight = (view as BTBaseView).viewHeight
                        }
                    } else {
                        val left = bridgeExtraInfo.optInt(m_2.b(52, byteArrayOf()), -999)
                        val top =
                            bridgeExtraInfo.optInt(m_2.b(250, byteArrayOf()), -999)
                        val right =
                            bridgeExtraInfo.optInt(m_2.b(181, byteArrayOf()), -999)
                        val bottom =
                            bridgeExtraInfo.optInt(m_2.b(195, byteArrayOf()), -999)
                        margin = Rect(left, top, right, bottom)

                        originWidth = bridgeExtraInfo.optInt(m_2.b(85, byteArrayOf()))
                        originHeight = bridgeExtraInfo.optInt(m_2.b(117, byteArrayOf()))
                    }
                    var layoutParams: ViewGroup.LayoutParams? = ViewGroup.LayoutParams(-1, -1)
                    if (rootView is FrameLayout) {
                        layoutParams = FrameLayout.LayoutParams(-1, -1)
                    } else if (rootView is RelativeLayout) {
                        layoutParams = RelativeLayout.LayoutParams(-1, -1)
                    } else if (rootView is LinearLayout) {
                        layoutParams = LinearLayout.LayoutParams(-1, -1)
                    }
                    layoutParams = buildLayoutParams(
                        layoutParams,
                        margin, originWidth, originHeight
                    )
                    ViewUtils.detachFromParent(view)
                    rootView.addView(view, layoutParams)
                }
                sendSuccessCallback(webViewHolder, rId)
                dispatchEvent(webViewHolder, m_2.b(236, byteArrayOf()), rId)
                Logger2.debug(
                    StringDecoder.StringDecoder.decode(51, byteArrayOf()),
                    m_2.b(251, byteArrayOf()) + rId + m_2.b(180, byteArrayOf()) + viewName
                )
            } else {
                sendFailure(webViewHolder, StringDecoder.StringDecoder.decode(179, byteArrayOf()))
                Logger2.debug(m_2.b(150, byteArrayOf()), m_2.b(236, byteArrayOf()))
            }
        } catch (t: Throwable) {
            val builder = ErrorBuilders.create(t, this, webViewHolder)
            val message = DebugLogger.buildError(28, byteArrayOf(), builder, t)
            Logger2.debug(m_2.b(150, byteArrayOf()), message)
        }
    }

}
