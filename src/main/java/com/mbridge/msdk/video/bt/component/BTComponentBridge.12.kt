package com.mbridge.msdk.video.bt.component

import debug.DebugLogger
import decoder.StringDecoder
import errors.ErrorMessages
import android.graphics.Rect
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.mbridge.msdk.foundation.db.CampaignDao
import com.mbridge.msdk.foundation.db.DatabaseManager
import com.mbridge.msdk.foundation.controller.SdkController
import com.mbridge.msdk.foundation.entity.CampaignEx
import com.mbridge.msdk.foundation.entity.FrequencyInfo
import com.mbridge.msdk.foundation.same.buffer.BufferCache
import com.mbridge.msdk.foundation.tools.RectKeyUtils
import com.mbridge.msdk.foundation.tools.ViewUtils
import com.mbridge.msdk.foundation.tools.Logger2
import com.mbridge.msdk.mbsignalcommon.windvane.WebViewHolder
import com.mbridge.msdk.mbsignalcommon.windvane.WindVaneWebView
import com.mbridge.msdk.video.bt.module.BTBaseView
import com.mbridge.msdk.video.bt.module.MBridgeBTContainer
import com.mbridge.msdk.videocommon.setting.VideoUnitSetting
import java.util.LinkedHashMap
import java.util.concurrent.ConcurrentHashMap
import kotlin.jvm.internal.m_2
import org.json.JSONObject

class BTComponentBridge {

    companion object {
        private var savedInstanceId: Int = 0
        private var savedLayoutId: Int = 0
        private var savedLeft: Int = 0
        private var savedTop: Int = 0
        private var savedRight: Int = 0
        private var viewsByRid: ConcurrentHashMap<String, LinkedHashMap<String, View>> = ConcurrentHashMap()
        private var ridByInstance: LinkedHashMap<String, String> = LinkedHashMap()
        private var campaignCache: LinkedHashMap<String, CampaignEx> = LinkedHashMap()
        private var settingCache: LinkedHashMap<String, VideoUnitSetting> = LinkedHashMap()
        private var counter: Int = 0
        private var currentRid: String = ""
    }

    private fun findContainer(instanceId: String, rid: String): MBridgeBTContainer? {
        val viewMap = getViewMap(instanceId, rid)
        if (viewMap.size > 0) {
            val allViews: Collection<View> = viewMap.values
            for (view in allViews) {
                if (view is MBridgeBTContainer) {
                    return view
                }
            }
        }

        return null
    }

    fun insertBeforeView(viewHolder: Any, param: JSONObject, reUse: Boolean) {
        try {
            val instanceId: String = param.optString(m_2.b(35, byteArrayOf()))
            val id: String = param.optString(m_2.b(158, byteArrayOf()))
            var rid: String? = this.getRid(id)
            if (TextUtils.isEmpty(rid)) {
                val campaignWebView: WindVaneWebView? = (viewHolder as WebViewHolder).webView
                if (campaignWebView != null) {
                    rid = campaignWebView.getRid()
                }
            }

            val attachTo: JSONObject? = param.optJSONObject(m_2.b(99, byteArrayOf()))
            if (attachTo == null) {
                this.sendFailure(viewHolder, StringDecoder.decode(103, byteArrayOf()))
                return
            }

            val targetId: String = attachTo.optString(m_2.b(177, byteArrayOf()))
            val rect: JSONObject? = attachTo.optJSONObject(StringDecoder.decode(191, byteArrayOf()))
            val viewMap: LinkedHashMap<String, View> = this.getViewMap(instanceId, rid)
            if (viewMap.containsKey(id) && viewMap.containsKey(targetId)) {
                val view: View? = viewMap[id]
                val targetView: View? = viewMap[targetId]
                var width: Int
                var height: Int
                if (targetView != null && targetView.parent != null) {
                    val parent: ViewGroup = targetView.parent as ViewGroup
                    val index: Int = parent.indexOfChild(targetView)
                    var newRect: Rect?
                    if (rect == null) {
                        if (view is BTBaseView) {
                            newRect = view.getRect()
                            width = view.getViewWidth()
                            height = view.getViewHeight()
                        } else {
                            newRect = null
                            width = 0
                            height = 0
                        }
                    } else {
                        val left: Int = rect.optInt(m_2.b(87, byteArrayOf()), -999)
                        val top: Int = rect.optInt(m_2.b(172, byteArrayOf()), -999)
                        val right: Int = rect.optInt(StringDecoder.decode(150, byteArrayOf()), -999)
                        val bottom: Int = rect.optInt(StringDecoder.decode(226, byteArrayOf()), -999)
                        newRect = Rect(left, top, right, bottom)
                        width = rect.optInt(m_2.b(21, byteArrayOf()))
                        height = rect.optInt(StringDecoder.decode(252, byteArrayOf()))
                    }

                    var layoutParams: ViewGroup.LayoutParams = ViewGroup.LayoutParams(-1, -1)
                    if (parent is FrameLayout) {
                        layoutParams = FrameLayout.LayoutParams(-1, -1)
                    } else if (parent is RelativeLayout) {
                        layoutParams = RelativeLayout.LayoutParams(-1, -1)
                    } else if (parent is LinearLayout) {
                        layoutParams = LinearLayout.LayoutParams(-1, -1)
                    }

                    val finalParams = this.buildLayoutParams(layoutParams, newRect, width, height)
                    if (reUse) {
                        ViewUtils.removeFromParent(view)
                    }

                    val insertIndex: Int = if (index - 1 > -1) index - 1 else 0
                    parent.addView(view, insertIndex, finalParams)
                    this.sendSuccessCallback(viewHolder, id)
                    this.dispatchEvent(viewHolder, StringDecoder.decode(198, byteArrayOf()), id)
                    Logger2.debug(StringDecoder.decode(88, byteArrayOf()), m_2.b(33, byteArrayOf()) + id)

                } else {
                    this.sendFailure(viewHolder, m_2.b(249, byteArrayOf()))
                    Logger2.debug(StringDecoder.decode(44, byteArrayOf()), StringDecoder.decode(144, byteArrayOf()) + id)
                }
            } else {
                this.sendFailure(viewHolder, m_2.b(184, byteArrayOf()))
                Logger2.debug(StringDecoder.decode(106, byteArrayOf()), StringDecoder.decode(123, byteArrayOf()) + id)
            }
        } catch (e: Throwable) {
            val builder: StringBuilder = ErrorMessages.start(e, this, viewHolder)
            val errorMsg: String = DebugLogger.buildMessage(120, byteArrayOf(), builder, e)
            Logger2.debug(m_2.b(95, byteArrayOf()), errorMsg)
        }
    }

    fun insertAfterView(viewHolder: Any, param: JSONObject, reUse: Boolean) {
        try {
            val instanceId: String = param.optString(m_2.b(83, byteArrayOf()))
            val id: String = param.optString(StringDecoder.decode(167, byteArrayOf()))
            var rid: String? = this.getRid(id)
            if (TextUtils.isEmpty(rid)) {
                val campaignWebView: WindVaneWebView? = (viewHolder as WebViewHolder).webView
                if (campaignWebView != null) {
                    rid = campaignWebView.getRid()
                }
            }

            val attachTo: JSONObject? = param.optJSONObject(m_2.b(68, byteArrayOf()))
            if (attachTo == null) {
                this.sendFailure(viewHolder, StringDecoder.decode(248, byteArrayOf()))
                return
            }

            val targetId: String = attachTo.optString(m_2.b(191, byteArrayOf()))
            val rect: JSONObject? = attachTo.optJSONObject(m_2.b(124, byteArrayOf()))
            val viewMap: LinkedHashMap<String, View> = this.getViewMap(instanceId, rid)
            if (viewMap.containsKey(id) && viewMap.containsKey(targetId)) {
                val view: View? = viewMap[id]
                val targetView: View? = viewMap[targetId]
                var width: Int
                var height: Int
                if (targetView != null && targetView.parent != null) {
                    val parent: ViewGroup = targetView.parent as ViewGroup
                    var newRect: Rect?
                    val index: Int = parent.indexOfChild(targetView)
                    if (rect == null) {
                        if (view is BTBaseView) {
                            newRect = view.getRect()
                            width = view.getViewWidth()
                            height = view.getViewHeight()
                        } else {
                            newRect = null
                            width = 0
                            height = 0
                        }
                    } else {
                        val left: Int = rect.optInt(StringDecoder.decode(97, byteArrayOf()), -999)
                        val top: Int = rect.optInt(m_2.b(241, byteArrayOf()), -999)
                        val right: Int = rect.optInt(m_2.b(193, byteArrayOf()), -999)
                        val bottom: Int = rect.optInt(m_2.b(188, byteArrayOf()), -999)
                        newRect = Rect(left, top, right, bottom)
                        width = rect.optInt(StringDecoder.decode(216, byteArrayOf()))
                        height = rect.optInt(StringDecoder.decode(13, byteArrayOf()))
                    }

                    var params: ViewGroup.LayoutParams = ViewGroup.LayoutParams(-1, -1)
                    if (parent is FrameLayout) {
                        params = FrameLayout.LayoutParams(-1, -1)
                    } else if (parent is RelativeLayout) {
                        params = RelativeLayout.LayoutParams(-1, -1)
                    } else if (parent is LinearLayout) {
                        params = LinearLayout.LayoutParams(-1, -1)
                    }

                    val layoutParams: ViewGroup.LayoutParams = this.buildLayoutParams(params, newRect, width, height)
                    if (reUse) {
                        ViewUtils.removeFromParent(view)
                    }

                    parent.addView(view, index + 1, layoutParams)
                    this.sendSuccessCallback(viewHolder, id)
                    this.dispatchEvent(viewHolder, StringDecoder.decode(18, byteArrayOf()), id)
                    Logger2.debug(StringDecoder.decode(180, byteArrayOf()), StringDecoder.decode(17, byteArrayOf()) + id + m_2.b(168, byteArrayOf()) + targetId)
                } else {
                    this.sendFailure(viewHolder, m_2.b(42, byteArrayOf()))
                    Logger2.debug(m_2.b(208, byteArrayOf()), StringDecoder.decode(89, byteArrayOf()) + id)
                }
            } else {
                this.sendFailure(viewHolder, StringDecoder.decode(103, byteArrayOf()))
                Logger2.debug(StringDecoder.decode(149, byteArrayOf()), m_2.b(246, byteArrayOf()) + id)
            }
        } catch (e: Throwable) {
            val builder: StringBuilder = ErrorMessages.start(e, this, viewHolder)
            val errorMsg: String = DebugLogger.buildMessage(38, byteArrayOf(), builder, e)
            Logger2.debug(m_2.b(156, byteArrayOf()), errorMsg)
        }
    }

    private fun saveCampaignAsync(campaign: CampaignEx) {
        Thread(object : Runnable {
            override fun run() {
                try {
                    val db = DatabaseManager.getInstance(SdkController.getInstance().getContext())
                    val dao = CampaignDao.getInstance(db)
                    if (dao != null) {
                        if (!dao.exists(campaign.getId())) {
                            val freq = FrequencyInfo()
                            freq.setId(campaign.getId())
                            freq.setFca(campaign.getFca())
                            freq.setFcb(campaign.getFcb())
                            freq.setImpressions(0)
                            freq.setState(1)
                            freq.setTimestamp(System.currentTimeMillis())
                            dao.insert(freq)
                        } else {
                            dao.updateCount(campaign.getId())
                        }
                    }
                    putCampaignInBuffer(campaign.getCampaignUnitId(), campaign)
                } catch (e: Throwable) {
                    Logger2.error(m_2.b(194, byteArrayOf()), e.message, e)
                }
            }
        }).start()
    }

    private fun putCampaignInBuffer(unitId: String, campaign: CampaignEx) {
        if (BufferCache.imageCache != null && !TextUtils.isEmpty(campaign.getId())) {
            BufferCache.addMetadata(unitId, campaign, StringDecoder.decode(52, byteArrayOf()))
        }
    }

    fun storeRect(instanceId: Int, layoutId: Int, left: Int, top: Int, right: Int) {
        val prefix: String = m_2.b(212, byteArrayOf())
        val rid: String = prefix + String.format(m_2.b(117, byteArrayOf()), instanceId, layoutId, left, top, right)
        Logger2.debug(StringDecoder.decode(188, byteArrayOf()), rid)
        currentRid = RectKeyUtils.buildKey(instanceId, layoutId, left, top, right)
        savedInstanceId = instanceId
        savedLayoutId = layoutId
        savedLeft = left
        savedTop = top
        savedRight = right
    }


}
