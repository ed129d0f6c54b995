/*
 * Bridges JSON calls from an ad web view to native Android views and answers each call through
 * WindVaneBridge. Each public handler takes the calling holder, usually a WebViewHolder, and a
 * JSON request, then finds a view group and acts on a native view. Create and preload methods
 * build views, take an instance id from nextId, record its request id in ridByInstance and store
 * the view in a LinkedHashMap that getViewMap returns for a unit id and request id pair. Later
 * handlers find a view by that id in the same group and reply with sendSuccessCallback,
 * sendFailure or dispatchEvent, each a Base64 JSON payload. Most handlers catch every Throwable
 * and only log it, so an exception usually means the page gets no reply at all.
 */
package com.mbridge.msdk.video.bt.component

import A1.g
import G0.ExceptionMessages
import android.app.Activity
import android.graphics.Color
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.mbridge.msdk.MBridgeConstans
import com.mbridge.msdk.click.ClickHandler
import com.mbridge.msdk.foundation.controller.SdkController
import com.mbridge.msdk.foundation.db.CampaignDao
import com.mbridge.msdk.foundation.db.DatabaseManager
import com.mbridge.msdk.foundation.db.ResourceRecordDao
import com.mbridge.msdk.foundation.download.download.H5DownLoadManager
import com.mbridge.msdk.foundation.entity.CampaignEx
import com.mbridge.msdk.foundation.entity.FrequencyInfo
import com.mbridge.msdk.foundation.same.buffer.BufferCache
import com.mbridge.msdk.foundation.tools.AppUtils
import com.mbridge.msdk.foundation.tools.CampaignViewUtil
import com.mbridge.msdk.foundation.tools.DeviceUtils
import com.mbridge.msdk.foundation.tools.Logger2
import com.mbridge.msdk.foundation.tools.RectKeyUtils
import com.mbridge.msdk.foundation.tools.ViewUtils
import com.mbridge.msdk.mbsignalcommon.windvane.WebViewHolder
import com.mbridge.msdk.mbsignalcommon.windvane.WindVaneBridge
import com.mbridge.msdk.mbsignalcommon.windvane.WindVaneWebView
import com.mbridge.msdk.video.bt.module.BTBaseView
import com.mbridge.msdk.video.bt.module.MBTempContainer
import com.mbridge.msdk.video.bt.module.MBridgeBTContainer
import com.mbridge.msdk.video.bt.module.MBridgeBTLayout
import com.mbridge.msdk.video.bt.module.MBridgeBTNativeEC
import com.mbridge.msdk.video.bt.module.MBridgeBTVideoView
import com.mbridge.msdk.video.bt.module.MBridgeBTWebView
import com.mbridge.msdk.video.signal.impl.SignalEvents
import com.mbridge.msdk.video.signal.impl.VideoSignalImpl2
import com.mbridge.msdk.videocommon.entity.UnitConfig
import com.mbridge.msdk.videocommon.setting.VideoUnitSetting
import diagnostics.ErrorBuilders
import errors.ErrorHelper
import errors.ErrorMessages
import errors.ErrorReport
import formatting.LogFormatter
import java.io.File
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.concurrent.ConcurrentHashMap
import kotlin.jvm.internal.m_2
import logging.DebugLogger
import messages.MessageText
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import report.ErrorReporter
import setting.StringMatcher

class BTComponentBridge {

    companion object {
        // notch padding saved by storeRect
        private var instanceCounter = 0
        /**
         * instanceCount, delayMs, notchBottom and maxCacheSize are set together with
         * instanceCounter by storeRect, in its argument order. They are passed back in the same
         * order to MBTempContainer.setNotchPadding by insertView and addViewToContainer2. All five
         * stay 0 until storeRect has run once.
         */
        private var instanceCount = 0
        private var delayMs = 0
        private var notchBottom = 0
        private var maxCacheSize = 0
        // Code sent back to the web view on success
        private var counter = 0
        // Code sent back to the web view on failure
        private var defaultStep = 1
        // Instance id counter (nextId)
        @Volatile
        private var defaultTimeoutMs = 10000
        /**
         * storeRect sets this from RectKeyUtils.buildKey over the same five integers it copies
         * into the notch fields above.
         */
        private var currentRid = ""
        /**
         * Holds every view group, keyed by the string getViewMap builds from a unit id and a
         * request id. Each group maps an instance id to its View in insertion order, and
         * findContainer and the MBTempContainer branches rely on that order when they take the
         * first MBridgeBTContainer. ConcurrentHashMap guards only this outer map; the inner
         * LinkedHashMaps have no locking.
         */
        private val viewsByRid = ConcurrentHashMap<String, LinkedHashMap<String, View>>()
        /**
         * Maps an instance id to the request id of the group holding its view. createLayout,
         * preloadWebView, createBigOffer, preloadNativeEC and createVideoView write an entry each
         * time they create a view, and setRid writes one directly. getRid reads it, so a later
         * call finds the right group even when it comes from a different web view than the one
         * that created the view.
         */
        private val ridByInstance = LinkedHashMap<String?, String?>()
        /**
         * campaignCache, settingCache and cachedStrings are keyed by the instance id that
         * createBigOffer returns, and only createBigOffer fills them. removeInstance clears all
         * three for an id, together with its ridByInstance entry.
         */
        private val campaignCache = LinkedHashMap<String?, CampaignEx?>()
        private val settingCache = LinkedHashMap<String?, VideoUnitSetting?>()
        /**
         * Holds the unit id of each container created by createBigOffer. setRewardInfo rejects any
         * container id missing here, so reward data can only reach containers created that way.
         */
        private val cachedStrings = LinkedHashMap<String?, String?>()
        /**
         * Holds an integer per id, set by putIndex and dropped by removePending. getClickCount
         * returns 2 for any id with no entry.
         */
        private val clickCountById = LinkedHashMap<String?, Int?>()
        /**
         * Holds an Activity per rid, added by setActivity and dropped by removeActivity.
         */
        private val activities = LinkedHashMap<String?, Activity?>()
    }

    /**
     * Calls playUnMute on the MBridgeBTVideoView registered under containerId. If that returns
     * true, the page gets a success reply with the container id and then an event. It gets a
     * failure when the request has no payload object, the id is not in the group, the entry is
     * some other view type, or playUnMute returns false.
     */
    fun unmuteVideo(obj: Any, json: JSONObject) {
        try {
            val instanceId = json.optString(m_2.b(102, byteArrayOf()))
            val containerId = json.optString(m_2.b(247, byteArrayOf()))
            // The rid is first looked up by the container id. getRid returns an empty string for
            // an id it does not know, and the code then falls back to the rid of the calling web
            // view. The cast to WebViewHolder throws ClassCastException for any other sender, and
            // the catch below turns that into a log line with no reply.
            val rid = getRid(containerId)
            val rid2 = if (TextUtils.isEmpty(rid)) {
                val webView = (obj as WebViewHolder).webView
                if (webView != null) webView.getRid() else rid
            } else {
                rid
            }
            // Only the presence of the payload object is checked; none of its fields are read. A
            // request without it fails before any view lookup.
            val payload = json.optJSONObject(e.a_2.a(57, byteArrayOf()))
            if (payload == null) {
                sendFailure(obj, e.a_2.a(6, byteArrayOf()))
                return
            }
            // getViewMap never returns null. An unknown unit and rid pair gives a new empty group,
            // so the containsKey test below is what rejects unknown container ids.
            val viewMap = getViewMap(instanceId, rid2)
            if (viewMap.containsKey(containerId)) {
                val view = viewMap[containerId]
                if (view is MBridgeBTVideoView) {
                    // playUnMute's boolean result alone decides between the success path, which
                    // replies and fires an event, and the failure path.
                    if (view.playUnMute()) {
                        sendSuccessCallback(obj, containerId)
                        // The event is fired after the success reply, so the page sees the
                        // callback before the event for the same container id.
                        dispatchEvent(obj, e.a_2.a(87, byteArrayOf()), containerId)
                        Logger2.log(
                            m_2.b(97, byteArrayOf()),
                            e.a_2.a(63, byteArrayOf())
                        )
                    } else {
                        sendFailure(
                            obj,
                            m_2.b(192, byteArrayOf())
                        )
                        Logger2.log(e.a_2.a(90, byteArrayOf()), m_2.b(36, byteArrayOf()))
                    }
                } else {
                    sendFailure(obj, m_2.b(107, byteArrayOf()))
                    Logger2.log(e.a_2.a(251, byteArrayOf()), e.a_2.a(195, byteArrayOf()))
                }
            } else {
                sendFailure(obj, m_2.b(2, byteArrayOf()))
                Logger2.log(e.a_2.a(73, byteArrayOf()), e.a_2.a(79, byteArrayOf()))
            }
        } catch (th: Throwable) {
            // A thrown error is only logged here, so the page receives neither success nor failure
            // and has to rely on its own timeout.
            val builder = ErrorHelper.startErrorMessage(th, this, obj)
            val message = logs.DebugLogger.formatError(232, byteArrayOf(), builder, th)
            Logger2.log(
                m_2.b(165, byteArrayOf()),
                message
            )
        }
    }


    /**
     * Only checks that the request carries a payload object. A missing one gets a failure reply; a
     * present one returns with no reply of any kind. The optString result on the first line is not
     * used.
     */
    fun validateJsonPayload(obj: Any, json: JSONObject) {
        try {
            json.optString(m_2.b(135, byteArrayOf()))
            val payload = json.optJSONObject(e.a_2.a(246, byteArrayOf()))
            if (payload == null) {
                sendFailure(obj, e.a_2.a(195, byteArrayOf()))
            }
        } catch (th: Throwable) {
            // Unlike most handlers in this class, a thrown error here goes back to the page as a
            // failure carrying the exception message. That message may be null, in which case
            // sendFailure's put leaves the message key out.
            sendFailure(obj, th.message)
        }
    }

    /**
     * Calls preload on the MBTempContainer registered under containerId and replies with that id.
     * Unlike the video handlers, it fires no event. Any other view type under the id, or an
     * unknown id, gets a failure reply.
     */
    fun preloadVideo(obj: Any, json: JSONObject) {
        try {
            val instanceId = json.optString(e.a_2.a(27, byteArrayOf()))
            val containerId = json.optString(e.a_2.a(149, byteArrayOf()))
            val rid = getRid(containerId)
            val rid2 = if (TextUtils.isEmpty(rid)) {
                val webView = (obj as WebViewHolder).webView
                if (webView != null) webView.getRid() else rid
            } else {
                rid
            }
            val payload = json.optJSONObject(e.a_2.a(212, byteArrayOf()))
            if (payload == null) {
                sendFailure(obj, m_2.b(167, byteArrayOf()))
                return
            }
            val viewMap = getViewMap(instanceId, rid2)
            if (viewMap.containsKey(containerId)) {
                val view = viewMap[containerId]
                if (view is MBTempContainer) {
                    // The success reply is sent as soon as preload returns, without any result
                    // from it. Whatever preload starts in the background is not reflected in the
                    // reply.
                    view.preload()
                    sendSuccessCallback(obj, containerId)
                } else {
                    sendFailure(obj, e.a_2.a(5, byteArrayOf()))
                }
            } else {
                sendFailure(obj, m_2.b(249, byteArrayOf()))
            }
        } catch (th: Throwable) {
            val builder = ErrorHelper.startErrorMessage(th, this, obj)
            val message = logs.DebugLogger.describeError(138, byteArrayOf(), builder, th)
            Logger2.log(
                m_2.b(142, byteArrayOf()),
                message
            )
        }
    }


    /**
     * Detaches the view registered under containerId from its parent but leaves it in the group.
     * The add and insert handlers can attach it again later, and nothing is destroyed.
     * removeWebView is the handler that also unregisters and destroys views.
     */
    fun removeVideoView(obj: Any, json: JSONObject) {
        try {
            val instanceId = json.optString(e.a_2.a(255, byteArrayOf()))
            val containerId = json.optString(m_2.b(47, byteArrayOf()))
            val rid = getRid(containerId)
            val rid2 = if (TextUtils.isEmpty(rid)) {
                val webView = (obj as WebViewHolder).webView
                if (webView != null) webView.getRid() else rid
            } else {
                rid
            }
            val payload = json.optJSONObject(e.a_2.a(240, byteArrayOf()))
            if (payload == null) {
                sendFailure(obj, m_2.b(94, byteArrayOf()))
                return
            }
            val viewMap = getViewMap(instanceId, rid2)
            if (viewMap.containsKey(containerId)) {
                val view = viewMap[containerId]
                // A view that is registered but not attached to any parent fails here rather than
                // counting as already removed.
                if (view != null && view.parent != null) {
                    // The cast throws ClassCastException if the parent is a ViewParent that is not
                    // a ViewGroup; the catch logs it and sends no reply.
                    val parent = view.parent as ViewGroup?
                    if (parent != null) {
                        parent.removeView(view)
                        sendSuccessCallback(obj, containerId)
                        dispatchEvent(obj, e.a_2.a(207, byteArrayOf()), containerId)
                        Logger2.log(
                            e.a_2.a(233, byteArrayOf()),
                            m_2.b(154, byteArrayOf()) + containerId
                        )
                    } else {
                        sendFailure(obj, m_2.b(158, byteArrayOf()))
                        Logger2.log(e.a_2.a(100, byteArrayOf()), e.a_2.a(208, byteArrayOf()) + containerId)
                    }
                } else {
                    sendFailure(obj, e.a_2.a(14, byteArrayOf()))
                    Logger2.log(m_2.b(225, byteArrayOf()), m_2.b(166, byteArrayOf()) + containerId)
                }
            } else {
                sendFailure(obj, m_2.b(198, byteArrayOf()))
                Logger2.log(
                    m_2.b(51, byteArrayOf()),
                    e.a_2.a(26, byteArrayOf()) + containerId
                )
            }
        } catch (th: Throwable) {
            val builder = ErrorHelper.startErrorMessage(th, this, obj)
            val message = logs.DebugLogger.formatError(79, byteArrayOf(), builder, th)
            Logger2.log(
                m_2.b(112, byteArrayOf()),
                message
            )
        }
    }

    /**
     * Copies reward settings from the request onto a container created by createBigOffer. The rid
     * comes only from the calling web view, never from ridByInstance, so the request must come
     * from a web view whose rid matches the group the container was stored in.
     */
    fun setRewardInfo(obj: Any, json: JSONObject) {
        var rid = ""
        try {
            val webView = (obj as WebViewHolder).webView
            if (webView != null) {
                rid = webView.getRid()
            }
            val instanceId = json.optString(m_2.b(73, byteArrayOf()))
            val containerId = json.optString(m_2.b(60, byteArrayOf()))
            // settings is used without a null check. A request without it throws
            // NullPointerException inside the try, which is only logged, so the page gets no
            // reply.
            val settings = json.optJSONObject(m_2.b(30, byteArrayOf()))
            val userId = settings.optString(e.a_2.a(191, byteArrayOf()))
            val campaignExpired = settings.optBoolean(m_2.b(88, byteArrayOf()))
            val rewardItem = settings.optJSONObject(e.a_2.a(16, byteArrayOf()))
            val extraData = settings.optString(e.a_2.a(119, byteArrayOf()))
            
            var unitConfig: UnitConfig? = null
            var rewardId = ""
            
            // Without a reward item, unitConfig stays null and rewardId stays empty. Both are
            // still passed to the container below, so they overwrite any reward set earlier.
            if (rewardItem != null) {
                unitConfig = UnitConfig(
                    rewardItem.optString(m_2.b(118, byteArrayOf())),
                    rewardItem.optInt(e.a_2.a(111, byteArrayOf()))
                )
                rewardId = rewardItem.optString(e.a_2.a(211, byteArrayOf()))
            }

            val viewMap = getViewMap(instanceId, rid)
            // The cachedStrings check limits this to ids registered by createBigOffer; a group
            // that merely holds a view under that id is not enough. An empty group fails here
            // before any lookup.
            if (viewMap.size <= 0 || !cachedStrings.containsKey(containerId)) {
                sendFailure(obj, m_2.b(197, byteArrayOf()))
                Logger2.log(
                    e.a_2.a(244, byteArrayOf()),
                    m_2.b(164, byteArrayOf()) + containerId
                )
            } else {
                val view = viewMap[containerId]
                if (view is MBTempContainer) {
                    // setReward, setUserId, setRewardId and setCampaignExpired always run, even
                    // with empty or default values, so each call replaces the container's previous
                    // reward state as a whole.
                    view.setReward(unitConfig)
                    view.setUserId(userId)
                    view.setRewardId(rewardId)
                    view.setCampaignExpired(campaignExpired)
                    // Extra data is written only when non-empty, so an empty value keeps whatever
                    // an earlier call or createBigOffer stored, unlike the fields set above.
                    if (!TextUtils.isEmpty(extraData)) {
                        view.setDeveloperExtraData(extraData)
                    }
                    sendSuccessCallback(obj, containerId)
                    Logger2.log(
                        e.a_2.a(158, byteArrayOf()),
                        e.a_2.a(219, byteArrayOf()) + containerId
                    )
                } else {
                    sendFailure(obj, e.a_2.a(55, byteArrayOf()))
                    Logger2.log(
                        m_2.b(179, byteArrayOf()),
                        m_2.b(34, byteArrayOf()) + containerId
                    )
                }
            }
        } catch (th: Throwable) {
            val builder = ErrorHelper.startErrorMessage(th, this, obj)
            val message = logs.DebugLogger.formatError(188, byteArrayOf(), builder, th)
            Logger2.log(
                e.a_2.a(54, byteArrayOf()),
                message
            )
        }
    }

    /**
     * Sets View.alpha on the registered view and replies with success and an event. Because a
     * missing alpha value defaults to 1.0, a request whose params object lacks the key makes the
     * view fully opaque again rather than leaving it unchanged.
     */
    fun setViewAlpha(setting: Any?, data: JSONObject) {
        try {
            val instance = data.optString(m_2.b(45, byteArrayOf()))
            val id = data.optString(appearance.StringDecoder.decode(95, byteArrayOf()))
            var rid = getRid(id)
            // Fall back to the rid of the calling web view
            if (TextUtils.isEmpty(rid)) {
                val webView = (setting as WebViewHolder).webView
                if (webView != null) rid = webView.rid
            }
            val params = data.optJSONObject(m_2.b(224, byteArrayOf()))
            if (params == null) {
                sendFailure(setting, appearance.StringDecoder.decode(64, byteArrayOf()))
                return
            }

            // optDouble returns the fallback 1.0 when the key is missing or cannot be read as a
            // number. A value of 0.5 becomes 0.5f, and values outside 0 to 1 reach View.alpha
            // unchanged.
            val alpha = params.optDouble(m_2.b(119, byteArrayOf()), 1.0).toFloat()
            val viewList = getViewMap(instance, rid)

            // An id that is registered but mapped to a null View takes the inner failure branch;
            // an unregistered id takes the outer one with its own message.
            if (viewList.containsKey(id)) {
                val view = viewList[id]
                if (view != null) {
                    view.alpha = alpha
                    sendSuccessCallback(setting, id)
                    dispatchEvent(setting, m_2.b(228, byteArrayOf()), id)
                    Logger2.debug(
                        appearance.StringDecoder.decode(62, byteArrayOf()),
                        m_2.b(156, byteArrayOf()) + id
                    )
                } else {
                    sendFailure(setting, m_2.b(251, byteArrayOf()))
                    Logger2.debug(
                        m_2.b(77, byteArrayOf()),
                        appearance.StringDecoder.decode(15, byteArrayOf()) + id
                    )
                }
            } else {
                sendFailure(setting, m_2.b(152, byteArrayOf()))
                Logger2.debug(
                    m_2.b(143, byteArrayOf()),
                    appearance.StringDecoder.decode(35, byteArrayOf()) + id
                )
            }
        } catch (e: Throwable) {
            val builder = StringMatcher.createBuilder(e, this, setting)
            val message = DebugLogger.buildMessage(171, byteArrayOf(), builder, e)
            Logger2.debug(m_2.b(235, byteArrayOf()), message)
        }
    }

    /**
     * Sets a solid background color on the registered view and replies with success and an event.
     * The color text is parsed with Color.parseColor, which accepts forms such as #RRGGBB and
     * #AARRGGBB plus a fixed set of names and throws IllegalArgumentException for anything else.
     */
    fun setViewBackground(setting: Any?, data: JSONObject) {
        try {
            val instance = data.optString(appearance.StringDecoder.decode(149, byteArrayOf()))
            val id = data.optString(m_2.b(208, byteArrayOf()))

            var rid = getRid(id)
            if (TextUtils.isEmpty(rid)) {
                val webView = (setting as WebViewHolder).webView
                if (webView != null) rid = webView.rid
            }

            val params = data.optJSONObject(m_2.b(137, byteArrayOf()))
            if (params == null) {
                sendFailure(setting, appearance.StringDecoder.decode(80, byteArrayOf()))
                return
            }
            // The color is read from the params object, not from the top-level request.
            val bgColor = params.optString(appearance.StringDecoder.decode(12, byteArrayOf()))
            // An empty color string is rejected before the view lookup, so a request without a
            // color never touches any view.
            if (TextUtils.isEmpty(bgColor)) {
                sendFailure(setting, appearance.StringDecoder.decode(89, byteArrayOf()))
                return
            }
            val viewList = getViewMap(instance, rid)
            if (viewList.containsKey(id)) {
                val view = viewList[id]
                if (view != null) {
                    // A malformed color throws here, before any reply is sent. The catch only logs
                    // it, so the page gets no answer for that request.
                    view.setBackgroundColor(Color.parseColor(bgColor))
                    sendSuccessCallback(setting, id)
                    dispatchEvent(setting, appearance.StringDecoder.decode(102, byteArrayOf()), id)
                    Logger2.debug(
                        appearance.StringDecoder.decode(0, byteArrayOf()),
                        appearance.StringDecoder.decode(114, byteArrayOf()) + id
                    )
                } else {
                    sendFailure(setting, appearance.StringDecoder.decode(175, byteArrayOf()))
                    Logger2.debug(
                        appearance.StringDecoder.decode(67, byteArrayOf()),
                        appearance.StringDecoder.decode(46, byteArrayOf()) + id
                    )
                }
            } else {
                sendFailure(setting, m_2.b(152, byteArrayOf()))
                Logger2.debug(
                    m_2.b(255, byteArrayOf()),
                    appearance.StringDecoder.decode(202, byteArrayOf()) + id
                )
            }
        } catch (e: Throwable) {
            val builder = StringMatcher.createBuilder(e, this, setting)
            val message = DebugLogger.buildMessage(64, byteArrayOf(), builder, e)
            Logger2.debug(m_2.b(100, byteArrayOf()), message)
        }
    }

    /**
     * Applies a frame, with margins and a size, to a registered view. An attached view gets fresh
     * layout params from buildLayoutParams followed by requestLayout. A detached MBridgeBTWebView
     * or MBridgeBTVideoView instead stores the rect and size on the view itself, and the add and
     * insert handlers use them once no rect is given there.
     */
    fun setViewLayout(setting: Any?, data: JSONObject) {
        try {
            val instance = data.optString(m_2.b(112, byteArrayOf()))
            val id = data.optString(m_2.b(93, byteArrayOf()))

            var rid = getRid(id)
            if (TextUtils.isEmpty(rid)) {
                val webView = (setting as WebViewHolder).webView
                if (webView != null) rid = webView.rid
            }

            val params = data.optJSONObject(m_2.b(154, byteArrayOf()))
            if (params == null) {
                sendFailure(setting, appearance.StringDecoder.decode(228, byteArrayOf()))
                return
            }
            // The frame object is required inside params; a request with params but no frame fails
            // before the view lookup.
            val frame = params.optJSONObject(appearance.StringDecoder.decode(162, byteArrayOf()))

            if (frame == null) {
                sendFailure(setting, appearance.StringDecoder.decode(60, byteArrayOf()))
                return
            }
            val viewList = getViewMap(instance, rid)
            // For example, a frame with only left 16 and top 8 sets those two margins through
            // buildLayoutParams; the right and bottom margins keep the 0 of a fresh params object.
            val left = frame.optInt(appearance.StringDecoder.decode(241, byteArrayOf()), -999)
            val top = frame.optInt(m_2.b(4, byteArrayOf()), -999)
            val right = frame.optInt(m_2.b(43, byteArrayOf()), -999)
            val bottom = frame.optInt(m_2.b(142, byteArrayOf()), -999)

            val rect = Rect(left, top, right, bottom)

            // width and height default to 0, which buildLayoutParams treats as unset. The
            // dimension then stays MATCH_PARENT.
            val width = frame.optInt(appearance.StringDecoder.decode(138, byteArrayOf()))
            val height = frame.optInt(m_2.b(218, byteArrayOf()))
            if (viewList.containsKey(id)) {
                val view = viewList[id]
                if (view != null) {
                    // Views not yet attached keep the frame until they are laid out
                    if (view.parent != null) {
                        // buildLayoutParams builds a new params object of the same layout family
                        // as the current one, so the margins match what the parent expects. A
                        // plain ViewGroup.LayoutParams comes back unchanged and the frame then has
                        // no effect.
                        val layoutParams = buildLayoutParams(view.layoutParams, rect, width, height)
                        view.layoutParams = layoutParams
                        view.requestLayout()
                    } else {
                        // A detached view of any other type stores nothing, yet the code below
                        // still sends success and an event.
                        if (view is MBridgeBTWebView) {
                            view.setRect(rect)
                            view.setLayout(width, height)

                        }
                        if (view is MBridgeBTVideoView) {
                            view.setRect(rect)
                            view.setLayout(width, height)
                        }
                    }

                    sendSuccessCallback(setting, id)
                    dispatchEvent(setting, m_2.b(173, byteArrayOf()), id)
                    Logger2.debug(
                        m_2.b(245, byteArrayOf()),
                        appearance.StringDecoder.decode(30, byteArrayOf()) + id
                    )
                } else {
                    sendFailure(setting, m_2.b(47, byteArrayOf()))
                    Logger2.debug(m_2.b(9, byteArrayOf()), m_2.b(106, byteArrayOf()))
                }
            } else {
                sendFailure(setting, m_2.b(105, byteArrayOf()))
                Logger2.debug(m_2.b(203, byteArrayOf()), m_2.b(74, byteArrayOf()))
            }

        } catch (e: Throwable) {
            val builder = StringMatcher.createBuilder(e, this, setting)
            val message = DebugLogger.buildMessage(130, byteArrayOf(), builder, e)
            Logger2.debug(
                appearance.StringDecoder.decode(229, byteArrayOf()),
                message
            )
        }

    }

    /**
     * Sets scaleX and scaleY on the registered view and replies with success and an event. Each
     * scale defaults to 1.0 when its key is missing, so a request that names only one axis resets
     * the other to 1.0.
     */
    fun setViewScale(setting: Any?, data: JSONObject) {
        try {

            val instance = data.optString(m_2.b(173, byteArrayOf()))

            val id = data.optString(appearance.StringDecoder.decode(34, byteArrayOf()))

            var rid = getRid(id)
            if (TextUtils.isEmpty(rid)) {
                val webView = (setting as WebViewHolder).webView
                if (webView != null) rid = webView.rid
            }
            val params = data.optJSONObject(m_2.b(79, byteArrayOf()))
            if (params == null) {
                sendFailure(setting, appearance.StringDecoder.decode(220, byteArrayOf()))
                return
            }
            // Both values are doubles narrowed to Float when applied, so 1.5 becomes 1.5f. Scaling
            // happens around the view's pivot and does not change its layout size, so siblings do
            // not move.
            val scaleY = params.optDouble(appearance.StringDecoder.decode(12, byteArrayOf()), 1.0)
            val scaleX = params.optDouble(appearance.StringDecoder.decode(173, byteArrayOf()), 1.0)
            val viewList = getViewMap(instance, rid)
            if (viewList.containsKey(id)) {
                val view = viewList[id]
                if (view != null) {
                    view.scaleX = scaleX.toFloat()
                    view.scaleY = scaleY.toFloat()
                    sendSuccessCallback(setting, id)
                    dispatchEvent(setting, appearance.StringDecoder.decode(161, byteArrayOf()), id)
                    Logger2.debug(m_2.b(246, byteArrayOf()), appearance.StringDecoder.decode(248, byteArrayOf()) + id)
                } else {
                    sendFailure(setting, appearance.StringDecoder.decode(25, byteArrayOf()))
                    Logger2.debug(appearance.StringDecoder.decode(226, byteArrayOf()), m_2.b(141, byteArrayOf()) + id)
                }
            } else {
                sendFailure(setting, appearance.StringDecoder.decode(133, byteArrayOf()))
                Logger2.debug(appearance.StringDecoder.decode(66, byteArrayOf()), appearance.StringDecoder.decode(167, byteArrayOf()) + id)
            }

        } catch (e: Throwable) {
            val builder = StringMatcher.createBuilder(e, this, setting)
            val message = DebugLogger.buildMessage(41, byteArrayOf(), builder, e)
            Logger2.debug(appearance.StringDecoder.decode(115, byteArrayOf()), message)
        }

    }

    /**
     * 显示视图
     */
    fun showView(sender: Any, params: JSONObject) {
        // Makes the registered view VISIBLE and replies with its id and an event. The payload
        // object is checked for presence only, and an unknown id or null entry gets a failure with
        // its own message.
        try {
            val instanceId = params.optString(m_2.b(119, byteArrayOf()))
            val viewId = params.optString(strings.StringDecoder.decode(80, byteArrayOf()))
            var vRid = getRid(viewId)
            if (TextUtils.isEmpty(vRid)) {
                val webView = (sender as WebViewHolder).webView
                if (webView != null) {
                    vRid = webView.rid
                }
            }
            val payload = params.optJSONObject(strings.StringDecoder.decode(127, byteArrayOf()))
            if (payload == null) {
                sendFailure(sender, strings.StringDecoder.decode(247, byteArrayOf()))
                return
            }

            val vViewMap = getViewMap(instanceId, vRid)
            if (vViewMap.containsKey(viewId)) {
                val vTemp = vViewMap[viewId]
                if (vTemp != null) {
                    // VISIBLE undoes both INVISIBLE and the GONE that hideView sets, so a view
                    // hidden by hideView takes layout space again.
                    vTemp.visibility = View.VISIBLE
                    sendSuccessCallback(sender, viewId)
                    dispatchEvent(sender, m_2.b(241, byteArrayOf()), viewId)
                    Logger2.log(m_2.b(254, byteArrayOf()),
                            strings.StringDecoder.decode(36, byteArrayOf()) + viewId)

                } else {
                    sendFailure(sender, strings.StringDecoder.decode(189, byteArrayOf()))
                    Logger2.log(strings.StringDecoder.decode(11, byteArrayOf()),
                            m_2.b(43, byteArrayOf()) + viewId)

                }
            } else {
                sendFailure(sender, strings.StringDecoder.decode(240, byteArrayOf()))
                Logger2.log(m_2.b(198, byteArrayOf()),
                        strings.StringDecoder.decode(72, byteArrayOf()) + viewId)

            }
        } catch (e: Throwable) {
            val builder = ErrorReport.builder(e, this, sender)
            val message = DebugLogger.errorText(63, byteArrayOf(), builder, e)
            Logger2.log(strings.StringDecoder.decode(137, byteArrayOf()), message)

        }
    }

    /**
     * 分发事件
     */
    fun dispatchToWebView(sender: Any, params: JSONObject) {
        // Finds the first WindVaneWebView among the direct children of the registered ViewGroup
        // and dispatches the named animation to it through WindVaneBridge. The argument object
        // goes along as NO_WRAP Base64 JSON. The first match gets a success reply and the method
        // returns, so later WindVaneWebView children are never reached.
        try {
            val holder = sender as WebViewHolder
            var rid = ""
            val webView = holder.webView
            if (webView != null) {
                // The rid comes only from the caller's web view; ridByInstance is not consulted,
                // so the target must belong to the caller's own group.
                rid = webView.rid
            }
            val instanceId = params.optString(strings.StringDecoder.decode(207, byteArrayOf()))
            val viewId = params.optString(strings.StringDecoder.decode(45, byteArrayOf()))
            // payload has no null check. A request without it throws NullPointerException on the
            // next line, which is logged with no reply.
            val payload = params.optJSONObject(m_2.b(153, byteArrayOf()))
            val animation = payload.optString(strings.StringDecoder.decode(252, byteArrayOf()))
            var animationArgument = payload.optJSONObject(strings.StringDecoder.decode(139, byteArrayOf()))
            // A missing argument object becomes an empty JSONObject, so the web view receives the
            // Base64 of {} instead of a null.
            animationArgument = animationArgument ?: JSONObject()
            val vViewMap = getViewMap(instanceId, rid)
            if (vViewMap.size > 0) {
                val vTemp = vViewMap[viewId]
                // Only direct children are scanned. A WindVaneWebView nested deeper, or a target
                // that is not a ViewGroup, falls through to the failure below.
                if (vTemp is ViewGroup) {
                    val childCount = vTemp.childCount
                    for (i in 0 until childCount) {
                        val child = vTemp.getChildAt(i)
                        if (child is WindVaneWebView) {
                            WindVaneBridge.getInstance().dispatch(
                                    child, animation,
                                    Base64.encodeToString(
                                            animationArgument.toString().toByteArray(),
                                            Base64.NO_WRAP
                                    )

                            )
                            sendSuccessCallback(sender, viewId)
                            Logger2.log(strings.StringDecoder.decode(70, byteArrayOf()),
                                    strings.StringDecoder.decode(208, byteArrayOf()) + viewId)
                            return
                        }
                    }
                }
                // This failure is reached when the id is unknown, its view is null or not a
                // ViewGroup, or none of its direct children is a WindVaneWebView.
                sendFailure(sender, strings.StringDecoder.decode(203, byteArrayOf()))
                Logger2.log(m_2.b(129, byteArrayOf()),
                        m_2.b(32, byteArrayOf()) + viewId)

            } else {
                sendFailure(sender, m_2.b(172, byteArrayOf()))
                Logger2.log(strings.StringDecoder.decode(122, byteArrayOf()),
                        strings.StringDecoder.decode(70, byteArrayOf()))

            }
        } catch (e: Throwable) {
            val builder = ErrorReport.builder(e, this, sender)
            val message = DebugLogger.errorDetail(74, byteArrayOf(), builder, e)
            Logger2.log(strings.StringDecoder.decode(209, byteArrayOf()), message)

        }
    }

    /**
     * 返回上一页
     */
    fun goBack(sender: Any, params: JSONObject) {
        // Asks the registered MBridgeBTWebView to step back in its history. Success is sent only
        // when webviewGoBack returns true, and no event is fired either way. A view of any other
        // type under the id gets a failure.
        try {
            val instanceId = params.optString(strings.StringDecoder.decode(76, byteArrayOf()))
            val viewId = params.optString(strings.StringDecoder.decode(35, byteArrayOf()))
            var vRid = getRid(viewId)
            if (TextUtils.isEmpty(vRid)) {
                val webView = (sender as WebViewHolder).webView
                if (webView != null) {
                    vRid = webView.rid
                }
            }
            val payload = params.optJSONObject(strings.StringDecoder.decode(62, byteArrayOf()))
            if (payload == null) {
                sendFailure(sender, m_2.b(145, byteArrayOf()))
                return
            }

            val vViewMap = getViewMap(instanceId, vRid)
            if (vViewMap.containsKey(viewId)) {
                val vTemp = vViewMap[viewId]
                if ((vTemp is MBridgeBTWebView)) {
                    // The boolean from webviewGoBack is the only outcome; a false result becomes a
                    // failure with its own message.
                    val goBackSuccess = vTemp.webviewGoBack()
                    if (goBackSuccess) {
                        sendSuccessCallback(sender, viewId)
                        Logger2.log(m_2.b(79, byteArrayOf()),
                                m_2.b(205, byteArrayOf()) + viewId)

                    } else {
                        sendFailure(sender, m_2.b(207, byteArrayOf()))
                        Logger2.log(strings.StringDecoder.decode(171, byteArrayOf()),
                                strings.StringDecoder.decode(248, byteArrayOf()) + viewId)

                    }
                } else {
                    sendFailure(sender, m_2.b(151, byteArrayOf()))
                    Logger2.log(m_2.b(223, byteArrayOf()),
                            m_2.b(36, byteArrayOf()) + viewId)

                }
            } else {
                sendFailure(sender, strings.StringDecoder.decode(118, byteArrayOf()))
                Logger2.log(strings.StringDecoder.decode(67, byteArrayOf()),
                        strings.StringDecoder.decode(15, byteArrayOf()) + viewId)

            }
        } catch (e: Throwable) {
            val builder = ErrorReport.builder(e, this, sender)
            val message = DebugLogger.errorText(120, byteArrayOf(), builder, e)
            Logger2.log(m_2.b(30, byteArrayOf()), message)

        }
    }

    /**
     * 前进到下一页
     */
    fun goForward(sender: Any, params: JSONObject) {
        // Mirror of goBack that calls webviewGoForward. It uses the same rid fallback and payload
        // check and also fires no event.
        try {
            val instanceId = params.optString(strings.StringDecoder.decode(82, byteArrayOf()))
            val viewId = params.optString(strings.StringDecoder.decode(168, byteArrayOf()))
            var vRid = getRid(viewId)
            if (TextUtils.isEmpty(vRid)) {
                val webView = (sender as WebViewHolder).webView
                if (webView != null) {
                    vRid = webView.rid
                }
            }
            val payload = params.optJSONObject(m_2.b(199, byteArrayOf()))
            if (payload == null) {
                sendFailure(sender, strings.StringDecoder.decode(149, byteArrayOf()))
                return
            }

            val vViewMap = getViewMap(instanceId, vRid)
            if (vViewMap.containsKey(viewId)) {
                val vTemp = vViewMap[viewId]
                if ((vTemp is MBridgeBTWebView)) {
                    // The boolean from webviewGoForward decides the reply in the same way as in
                    // goBack.
                    val goForwardSuccess = vTemp.webviewGoForward()
                    if (goForwardSuccess) {
                        sendSuccessCallback(sender, viewId)
                        Logger2.log(strings.StringDecoder.decode(116, byteArrayOf()),
                                m_2.b(32, byteArrayOf()) + viewId)

                    } else {
                        sendFailure(sender, m_2.b(72, byteArrayOf()))
                        Logger2.log(m_2.b(135, byteArrayOf()),
                                strings.StringDecoder.decode(13, byteArrayOf()) + viewId)

                    }
                } else {
                    sendFailure(sender, m_2.b(175, byteArrayOf()))
                    Logger2.log(strings.StringDecoder.decode(249, byteArrayOf()),
                            strings.StringDecoder.decode(44, byteArrayOf()) + viewId)

                }
            } else {
                sendFailure(sender, strings.StringDecoder.decode(52, byteArrayOf()))
                Logger2.log(m_2.b(222, byteArrayOf()),
                        m_2.b(170, byteArrayOf()) + viewId)

            }
        } catch (e: Throwable) {
            val builder = ErrorReport.builder(e, this, sender)
            val message = DebugLogger.errorDetail(118, byteArrayOf(), builder, e)
            Logger2.log(strings.StringDecoder.decode(5, byteArrayOf()), message)

        }
    }

    /**
     * Returns an empty string, not null, for an id that was never registered. Callers test the
     * result with TextUtils.isEmpty before falling back to the caller's web view rid. An id mapped
     * to a null rid also returns null, which isEmpty treats the same way.
     */
    fun getRid(instanceId: String?): String? =
        if (ridByInstance.containsKey(instanceId)) ridByInstance[instanceId] else ""

    /**
     * Increments the shared counter and returns it as text. Starting from 10000, the first id
     * handed out is "10001" and the next "10002". Every create path uses it, so ids are distinct
     * across all unit and rid groups within the process.
     */
    fun nextId(): String {
        defaultTimeoutMs++
        return defaultTimeoutMs.toString()
    }

    /**
     * Returns the campaign that createBigOffer stored for this instance id. It is null when the id
     * is unknown and also when the campaign failed to parse there.
     */
    fun getCampaign(unitId: String?): CampaignEx? = campaignCache[unitId]

    /**
     * Binds an instance id to a rid from outside the create paths. A later call for the same id
     * replaces the earlier value, which moves the id to another group for every handler that uses
     * getRid.
     */
    fun setRid(instanceId: String?, rid: String?) {
        ridByInstance[instanceId] = rid
    }

    /**
     * Returns the unit id that createBigOffer stored for the instance, or an empty string when
     * there is none. setRewardInfo uses the same map as its guard.
     */
    fun getCachedString(key: String?): String? =
        if (cachedStrings.containsKey(key)) cachedStrings[key] else ""

    /**
     * Returns the value last given to putIndex for this key, or 2 if there is none or
     * removePending has dropped it.
     */
    fun getClickCount(key: String?): Int =
        if (clickCountById.containsKey(key)) clickCountById[key]!! else 2

    /**
     * Drops the Activity that setActivity stored under this key; an unknown key leaves the map
     * unchanged.
     */
    fun removeActivity(key: String?) {
        activities.remove(key)
    }

    /**
     * Reconfigures an existing MBridgeBTWebView with new content sources, frame, campaigns and
     * unit setting, then calls webviewLoad with the requested load type. At least one of the three
     * content strings must be non-empty, and the reply carries the instance id.
     */
    fun updateWebView(o: Any?, param: JSONObject?) {
        try {
            val bs = byteArrayOf(43, 112, 84, 57, 105, 99, 67, 107, 10)
            val unitId = param!!.optString(strings.StringDecoder.decode(143, bs))
            // The instance id serves both as the ridByInstance key and as the key of the view
            // inside the group, while the group itself is chosen by unitId.
            val instanceId = param.optString(m_2.b(63, byteArrayOf()))
            // Fall back to the rid of the calling web view when none is registered for the instance.
            var rid = getRid(instanceId)
            if (TextUtils.isEmpty(rid)) {
                val webView = (o as WebViewHolder).webView
                if (webView != null) {
                    rid = webView.getRid()
                }
            }
            val data = param.optJSONObject(strings.StringDecoder.decode(216, byteArrayOf()))
            if (data == null) {
                sendFailure(o, m_2.b(201, byteArrayOf()))
                return
            }
            val campaignObject = data.optJSONObject(strings.StringDecoder.decode(205, byteArrayOf()))
            if (campaignObject == null) {
                sendFailure(o, strings.StringDecoder.decode(147, byteArrayOf()))
                return
            }
            val zipUrl = campaignObject.optString(strings.StringDecoder.decode(41, byteArrayOf()))
            val filePath = campaignObject.optString(strings.StringDecoder.decode(254, byteArrayOf()))
            val inlineHtml = campaignObject.optString(m_2.b(236, byteArrayOf()))

            // For example, a campaign object with only the inline HTML passes this check, while
            // one with none of the three strings is rejected before any view is touched.
            if (TextUtils.isEmpty(zipUrl) &&
                TextUtils.isEmpty(filePath) &&
                TextUtils.isEmpty(inlineHtml)
            ) {
                sendFailure(o, strings.StringDecoder.decode(36, byteArrayOf()))
                return
            }

            var rawCampaigns: JSONArray? = null
            var campaigns: ArrayList<CampaignEx> = arrayListOf()
            rawCampaigns = campaignObject.optJSONArray(m_2.b(108, byteArrayOf()))
            // Each entry is parsed and entries that parse to null are skipped, so campaigns can
            // end up shorter than the array or empty. getJSONObject throws when an entry is not an
            // object, which aborts the whole call into the catch with no reply.
            if (rawCampaigns != null && rawCampaigns.length() > 0) {
                val campaignCount = rawCampaigns.length()
                for (i in 0..<campaignCount) {
                    val obj = rawCampaigns.getJSONObject(i)
                    val campaign = CampaignEx.parseCampaignWithBackData(obj)
                    if (campaign != null) {
                        campaign.setCampaignUnitId(unitId)
                        campaigns.add(campaign)
                    }
                }
            }

            val campaignId = campaignObject.optString(strings.StringDecoder.decode(252, byteArrayOf()))

            // fromJsonObject gets null when the key is absent, and whatever it returns is passed
            // to the view even if null. The setting is tagged with campaignId, not unitId.
            val unitSetting = VideoUnitSetting.fromJsonObject(campaignObject.optJSONObject(m_2.b(192, byteArrayOf())))
            unitSetting?.setUnitId(campaignId)

            val rectJson = param.optJSONObject(m_2.b(253, byteArrayOf()))
            // Without a rect object, all four sides stay -999 and width and height stay 0, so the
            // view gets no margins or size of its own.
            var rect = Rect(-999, -999, -999, -999)
            var width = 0
            var height = 0
            if (rectJson != null) {
                val x = rectJson.optInt(strings.StringDecoder.decode(21, byteArrayOf()), -999)
                val y = rectJson.optInt(m_2.b(25, byteArrayOf()), -999)
                val w = rectJson.optInt(m_2.b(198, byteArrayOf()), -999)
                val h = rectJson.optInt(m_2.b(189, byteArrayOf()), -999)
                rect = Rect(x, y, w, h)
                width = rectJson.optInt(strings.StringDecoder.decode(76, byteArrayOf()))
                height = rectJson.optInt(m_2.b(28, byteArrayOf()))
            }
            // loadType defaults to 0 and is passed unchanged to webviewLoad.
            val loadType = campaignObject.optInt(strings.StringDecoder.decode(169, byteArrayOf()), 0)

            // The lookup fails with a distinct message for an unknown instance id and for an id
            // whose view is not an MBridgeBTWebView.
            val viewMap = getViewMap(unitId, rid)
            if (viewMap.containsKey(instanceId)) {
                val dataView = viewMap[instanceId]
                if (dataView is MBridgeBTWebView) {
                    // Every field is set before webviewLoad runs, so the load sees the new
                    // sources. Empty strings are stored as given, so they replace any earlier
                    // non-empty values.
                    dataView.setHtml(inlineHtml)
                    dataView.setFilePath(filePath)
                    dataView.setFileURL(zipUrl)
                    dataView.setRect(rect)
                    dataView.setLayout(width, height)
                    dataView.setCampaigns(campaigns)
                    dataView.setRewardUnitSetting(unitSetting)
                    // webviewLoad's result is not checked; success is sent as soon as the call
                    // returns.
                    dataView.webviewLoad(loadType)
                    sendSuccessCallback(o, instanceId)
                    Logger2.log(m_2.b(219, byteArrayOf()), m_2.b(93, byteArrayOf()) + instanceId)
                } else {
                    sendFailure(o, strings.StringDecoder.decode(156, byteArrayOf()))
                    Logger2.log(
                        strings.StringDecoder.decode(4, byteArrayOf()),
                        m_2.b(105, byteArrayOf()) + instanceId
                    )
                }
            } else {
                sendFailure(o, strings.StringDecoder.decode(93, byteArrayOf()))
                Logger2.log(
                    m_2.b(182, byteArrayOf()),
                    strings.StringDecoder.decode(143, byteArrayOf()) + instanceId
                )
            }
        } catch (throwable: Throwable) {
            val builder = ErrorReport.builderFor(throwable, this, o)
            val message = debug.DebugLogger.buildMessage(28, byteArrayOf(), builder, throwable)
            Logger2.log(strings.StringDecoder.decode(250, byteArrayOf()), message)
        }
    }

    /**
     * Reloads the BT web view registered under the requested instance id.
     */
    fun reloadWebView(o: Any?, param: JSONObject?) {
        // Calls webviewReload on the registered MBridgeBTWebView and replies success only when
        // that returns true. The params object is checked for presence only.
        try {
            val unitId = param!!.optString(strings.StringDecoder.decode(47, byteArrayOf()))
            val instanceId = param.optString(m_2.b(14, byteArrayOf()))
            var rid = getRid(instanceId)
            if (TextUtils.isEmpty(rid)) {
                val webView = (o as WebViewHolder).webView
                if (webView != null) {
                    rid = webView.getRid()
                }
            }
            val params = param.optJSONObject(strings.StringDecoder.decode(248, byteArrayOf()))
            if (params == null) {
                sendFailure(o, m_2.b(103, byteArrayOf()))
                return
            }

            val viewMap = getViewMap(unitId, rid)
            if (viewMap.containsKey(instanceId)) {
                val dataView = viewMap[instanceId]
                if (dataView is MBridgeBTWebView) {
                    // A false result from webviewReload is reported as a failure with its own
                    // message, and no event is fired on either outcome.
                    val retryResult = dataView.webviewReload()
                    if (retryResult) {
                        sendSuccessCallback(o, instanceId)
                        Logger2.log(
                            m_2.b(152, byteArrayOf()),
                            m_2.b(102, byteArrayOf()) + instanceId
                        )
                    } else {
                        sendFailure(o, strings.StringDecoder.decode(133, byteArrayOf()))
                        Logger2.log(
                            strings.StringDecoder.decode(230, byteArrayOf()),
                            m_2.b(214, byteArrayOf()) + instanceId
                        )
                    }
                } else {
                    sendFailure(o, strings.StringDecoder.decode(195, byteArrayOf()))
                    Logger2.log(
                        m_2.b(51, byteArrayOf()),
                        m_2.b(50, byteArrayOf()) + instanceId
                    )
                }
            } else {
                sendFailure(o, m_2.b(69, byteArrayOf()))
                Logger2.log(
                    strings.StringDecoder.decode(249, byteArrayOf()),
                    m_2.b(98, byteArrayOf()) + instanceId
                )
            }
        } catch (throwable: Throwable) {
            val builder = ErrorReport.builderFor(throwable, this, o)
            val message = debug.DebugLogger.buildMessage(76, byteArrayOf(), builder, throwable)
            Logger2.log(strings.StringDecoder.decode(161, byteArrayOf()), message)
        }
    }

    /**
     * Creates an MBridgeBTLayout on the main thread after the requested delay and
     * registers it under a new instance id.
     */
    fun createLayout(o: Any?, param: JSONObject?) {
        // Checks the request at once, then builds the MBridgeBTLayout later on the main thread.
        // The success reply carrying the new instance id is sent from that posted Runnable, so the
        // page must wait for the callback before using the id.
        try {
            val unitId = param!!.optString(strings.StringDecoder.decode(161, byteArrayOf()))

            if (unitId.isEmpty()) {
                sendFailure(o, m_2.b(156, byteArrayOf()))
                return
            }

            // The !! throws NullPointerException when the data object is missing. The catch logs
            // it and the page gets no reply.
            val data = param.optJSONObject(m_2.b(1, byteArrayOf()))!!
            // delay is in milliseconds and defaults to 0. postDelayed with 0 still defers the work
            // to a later turn of the main loop, so the reply is never synchronous.
            val delay = data.optInt(strings.StringDecoder.decode(160, byteArrayOf()), 0)
            data.optString(strings.StringDecoder.decode(23, byteArrayOf()))
            data.optString(strings.StringDecoder.decode(249, byteArrayOf()))
            data.optString(strings.StringDecoder.decode(214, byteArrayOf()))

            val rectJson = data.optJSONObject(strings.StringDecoder.decode(131, byteArrayOf()))
            var rect = Rect(-999, -999, -999, -999)
            var width = 0
            var height = 0
            if (rectJson != null) {
                val x = rectJson.optInt(strings.StringDecoder.decode(7, byteArrayOf()), -999)
                val y = rectJson.optInt(strings.StringDecoder.decode(136, byteArrayOf()), -999)
                val w = rectJson.optInt(strings.StringDecoder.decode(170, byteArrayOf()), -999)
                val h = rectJson.optInt(strings.StringDecoder.decode(113, byteArrayOf()), -999)
                rect = Rect(x, y, w, h)
                width = rectJson.optInt(strings.StringDecoder.decode(226, byteArrayOf()))
                height = rectJson.optInt(strings.StringDecoder.decode(20, byteArrayOf()))
            }

            val layoutRect: Rect = rect

            // The rid is read when the Runnable runs, not when the request arrives. With no web
            // view at that moment the group key uses an empty rid.
            val runnable = Runnable {
                val webView: WindVaneWebView? = (o as WebViewHolder).webView
                val rid = if (webView != null) webView.getRid() else ""
                val viewMap = getViewMap(unitId, rid)

                // The id is allocated inside the Runnable, so several createLayout calls get ids
                // in the order their delays expire, not the order they arrived.
                val currentInstanceId = nextId()
                ridByInstance[currentInstanceId] = rid

                val bannerView = MBridgeBTLayout(SdkController.getInstance().getContext())

                viewMap[currentInstanceId] = bannerView
                bannerView.setInstanceId(currentInstanceId)
                bannerView.setUnitId(unitId)

                bannerView.setWebView(webView)

                bannerView.setRect(layoutRect)
                // setLayout is skipped only when both values are 0 or less. For example, width 320
                // with height 0 still calls setLayout(320, 0).
                if (width > 0 || height > 0) bannerView.setLayout(width, height)

                sendSuccessCallback(o, currentInstanceId)

                val message = MessageText.appendTo(78, byteArrayOf(), StringBuilder(), currentInstanceId)
                Logger2.log(m_2.b(18, byteArrayOf()), message)
            }
            // Exceptions thrown inside the Runnable happen later on the main thread, outside this
            // try, and are not caught here.
            Handler(Looper.getMainLooper()).postDelayed(runnable, delay.toLong())
        } catch (throwable: Throwable) {
            val builder = ErrorReport.builderFor(throwable, this, o)
            val message = debug.DebugLogger.buildMessage(166, byteArrayOf(), builder, throwable)
            Logger2.log(m_2.b(80, byteArrayOf()), message)
        }
    }

    /**
     * 预加载WebView
     */
    fun preloadWebView(source: Any, params: JSONObject) {
        // Creates an MBridgeBTWebView on the main thread after the requested delay, registers it
        // under a new instance id, gives it its content sources, rect and size, and starts
        // preload. As in createLayout, the success reply with the id comes from inside the posted
        // Runnable.
        try {
            val unitId = params.optString(m_2.b(52, byteArrayOf()))
            if (TextUtils.isEmpty(unitId)) {
                sendFailure(source, decoding.StringDecoder.decode(137, byteArrayOf()))
                return
            }

            val data = params.optJSONObject(decoding.StringDecoder.decode(211, byteArrayOf()))
            // data has no null check. A missing object throws NullPointerException here, which is
            // logged with no reply.
            val delay = data.optInt(m_2.b(8, byteArrayOf()), 0)
            val fileURL = data.optString(m_2.b(83, byteArrayOf()))
            val filePath = data.optString(decoding.StringDecoder.decode(69, byteArrayOf()))
            val html = data.optString(m_2.b(197, byteArrayOf()))

            val rectObj = data.optJSONObject(m_2.b(148, byteArrayOf()))
            // -999 marks an edge that was not given
            var rect = Rect(-999, -999, -999, -999)
            var width = 0
            var height = 0
            if (rectObj != null) {
                rect = Rect(
                    rectObj.optInt(decoding.StringDecoder.decode(19, byteArrayOf()), -999),
                    rectObj.optInt(m_2.b(4, byteArrayOf()), -999),
                    rectObj.optInt(decoding.StringDecoder.decode(164, byteArrayOf()), -999),
                    rectObj.optInt(m_2.b(170, byteArrayOf()), -999)
                )
                width = rectObj.optInt(decoding.StringDecoder.decode(80, byteArrayOf()))
                height = rectObj.optInt(decoding.StringDecoder.decode(170, byteArrayOf()))
            }

            val finalRect = rect
            val h = Handler(Looper.getMainLooper())
            h.postDelayed(object : Runnable {
                override fun run() {
                    val holder = source as WebViewHolder
                    val cw: WindVaneWebView? = holder.webView
                    // The rid is taken from the holder's web view when the Runnable runs, and an
                    // absent web view gives an empty rid.
                    val rid = if (cw != null) { cw.getRid() } else ""
                    val viewMap = getViewMap(unitId, rid)
                    val instanceID = nextId()
                    ridByInstance[instanceID] = rid
                    val view = MBridgeBTWebView(SdkController.getInstance().getContext())
                    viewMap[instanceID] = view
                    view.setInstanceId(instanceID)
                    view.setUnitId(unitId)
                    view.setFileURL(fileURL)
                    view.setFilePath(filePath)
                    view.setHtml(html)
                    view.setRect(finalRect)
                    // setWebViewRid gets the same rid used as the group key, which ties the new
                    // view to the group it is stored in.
                    view.setWebViewRid(rid)
                    view.setCreateWebView(cw)
                    if (width > 0 || height > 0) {
                        view.setLayout(width, height)
                    }
                    // preload runs after all setters, so it sees the sources, rect and size. The
                    // success reply follows as soon as preload returns.
                    view.preload()
                    sendSuccessCallback(source, instanceID)
                    val builder = StringBuilder()
                    val message = LogFormatter.format(181, byteArrayOf(), builder, instanceID)
                    Logger2.log(m_2.b(226, byteArrayOf()), message)
                }
            }, delay.toLong())
        } catch (tr: Throwable) {
            val builder = matching.StringMatcher.newMessageBuilder(tr, this, source)
            val message = debugging.DebugLogger.buildMessage(56, byteArrayOf(), builder, tr)
            Logger2.log(m_2.b(167, byteArrayOf()), message)
        }
    }

    /**
     * 移除WebView
     */
    fun removeWebView(source: Any, params: JSONObject) {
        // Unregisters a view, detaches it and destroys it together with any registered BT child
        // views, then replies with success and an event. Failures inside the teardown are reported
        // back as a failure carrying the exception message.
        try {
            val unitId = params.optString(m_2.b(37, byteArrayOf()))
            val instanceId = params.optString(decoding.StringDecoder.decode(235, byteArrayOf()))
            val data = params.optJSONObject(decoding.StringDecoder.decode(245, byteArrayOf()))
            // Unlike most lookups here, an empty unitId is rejected before any group is touched.
            if (data == null || TextUtils.isEmpty(unitId)) {
                sendFailure(source, m_2.b(227, byteArrayOf()))
                return
            }
            // The rid fallback runs only after the request passes the checks above.
            var rid = getRid(instanceId)
            if (TextUtils.isEmpty(rid)) {
                val holder = source as WebViewHolder
                val cw = holder.webView
                if (cw != null) { rid = cw.getRid() }
            }
            val viewMap = getViewMap(unitId, rid)
            if (viewMap == null || !viewMap.containsKey(instanceId)) {
                sendFailure(source, decoding.StringDecoder.decode(108, byteArrayOf()))
                Logger2.log(decoding.StringDecoder.decode(31, byteArrayOf()), m_2.b(117, byteArrayOf()))
                return
            }
            val v = viewMap[instanceId]
            // The entry is removed before anything is destroyed, so an exception in a destroy call
            // still leaves the id unregistered. The catch then reports it as a failure with the
            // exception message.
            viewMap.remove(instanceId)
            if (v != null && v.getParent() != null) {
                val viewParent = v.getParent() as ViewGroup?
                if (viewParent != null) {
                    viewParent.removeView(v)
                }
                // Children are only visited when the view had a parent, so a detached ViewGroup
                // keeps its children undestroyed. Each child of the three BT types is unregistered
                // by its own instance id and destroyed; other children are left as they are.
                if (v is ViewGroup && v.childCount > 0) {
                    val vp = v
                    val count = vp.childCount
                    for (i in 0 until count) {
                        val childAt = vp.getChildAt(i)
                        if (childAt is MBridgeBTWebView) {
                            viewMap.remove(childAt.instanceId)
                            childAt.onDestory()
                        } else if (childAt is MBridgeBTVideoView) {
                            viewMap.remove(childAt.instanceId)
                            childAt.onDestory()
                        } else if (childAt is MBTempContainer) {
                            viewMap.remove(childAt.getInstanceId())
                            childAt.onDestroy()
                        }
                    }
                }
            }
            // The view itself is destroyed after its children. The three type checks are
            // independent, so a view matching none of them is only detached and unregistered.
            if (v is MBTempContainer) {
                v.onDestroy()
            }
            if (v is MBridgeBTWebView) {
                v.onDestory()
            }
            if (v is MBridgeBTVideoView) {
                v.onDestory()
            }
            sendSuccessCallback(source, instanceId)
            dispatchEvent(source, m_2.b(236, byteArrayOf()), instanceId)
            Logger2.log(decoding.StringDecoder.decode(60, byteArrayOf()), m_2.b(33, byteArrayOf()) + instanceId)
        } catch (th2: Throwable) {
            sendFailure(source, th2.message)
            Logger2.log(m_2.b(253, byteArrayOf()), decoding.StringDecoder.decode(173, byteArrayOf()))
        }
    }

    /**
     * 处理准备就绪
     */
    fun handleReady(source: Any, jsonObject: JSONObject) {
        // Replies success with the instance id whenever the request carries a data object; nothing
        // else is checked or changed.
        try {
            jsonObject.optString(decoding.StringDecoder.decode(117, byteArrayOf()))
            val instanceId = jsonObject.optString(decoding.StringDecoder.decode(119, byteArrayOf()))
            val data = jsonObject.optJSONObject(m_2.b(226, byteArrayOf()))
            if (data == null) {
                sendFailure(source, decoding.StringDecoder.decode(52, byteArrayOf()))
                return
            }
            sendSuccessCallback(source, instanceId)
        } catch (th: Throwable) {
            sendFailure(source, th.message)
        }
    }

    /**
     * 查询资源状态
     */
    fun queryResourceStatus(source: Any, jsonObject: JSONObject?) {
        // Reports, for each requested resource, where its content can be found. One result goes
        // back with code 0 on success and code 1 on failure. A null request, an empty list or any
        // exception gives code 1 with a message.
        val retObj = JSONObject()
        // The null case answers directly through WindVaneBridge.sendResult, with flag 2
        // (Base64.NO_WRAP), without going through sendFailure.
        if (jsonObject == null) {
            try {
                retObj.put(decoding.StringDecoder.decode(2, byteArrayOf()), 1)
                retObj.put(m_2.b(65, byteArrayOf()), m_2.b(63, byteArrayOf()))
                WindVaneBridge.getInstance().sendResult(source, Base64.encodeToString(retObj.toString().toByteArray(), 2))
            } catch (e: JSONException) {
                Logger2.log(m_2.b(107, byteArrayOf()), e.message)
            }
            return
        }
        try {
            retObj.put(m_2.b(3, byteArrayOf()), 0)
            retObj.put(m_2.b(194, byteArrayOf()), "")
            // getJSONArray throws JSONException when the key is missing or not an array. That
            // lands in the outer catch, which replies code 1 with the exception's localized
            // message.
            val jSONArray = jsonObject.getJSONArray(decoding.StringDecoder.decode(121, byteArrayOf()))
            if (jSONArray != null && jSONArray.length() > 0) {
                val jSONArray2 = JSONArray()
                val length = jSONArray.length()
                for (i in 0 until length) {
                    val jSONObject2 = jSONArray.getJSONObject(i)
                    val resourceId = jSONObject2.optString(m_2.b(142, byteArrayOf()), "")
                    // getInt throws when the type is missing or not a number. That aborts the
                    // whole query into the outer catch instead of skipping the one entry.
                    val type = jSONObject2.getInt(decoding.StringDecoder.decode(195, byteArrayOf()))
                    val jSONObject3 = JSONObject()
                    // Type 1 looks up the download record in ResourceRecordDao by resource id. An
                    // unknown id adds nothing to the result, so the array can be shorter than the
                    // request.
                    if (type == 1 && !TextUtils.isEmpty(resourceId)) {
                        val jSONObject4 = JSONObject()
                        val dBManager = ResourceRecordDao.getInstance(DatabaseManager.getInstance(SdkController.getInstance().getContext()))
                        val record = dBManager.find(resourceId)
                        if (record != null) {
                            Logger2.log(m_2.b(172, byteArrayOf()), m_2.b(34, byteArrayOf()))
                            jSONObject4.put(m_2.b(217, byteArrayOf()), 1)
                            jSONObject4.put(m_2.b(32, byteArrayOf()), record.getSize())
                            val path = record.getPath()
                            // The path is written under two keys, both set to empty strings when
                            // the record has no path.
                            if (TextUtils.isEmpty(path)) {
                                Logger2.log(m_2.b(186, byteArrayOf()), m_2.b(203, byteArrayOf()))
                                jSONObject4.put(decoding.StringDecoder.decode(186, byteArrayOf()), "")
                                jSONObject4.put(decoding.StringDecoder.decode(70, byteArrayOf()), "")
                            } else {
                                Logger2.log(m_2.b(193, byteArrayOf()), m_2.b(67, byteArrayOf()))
                                jSONObject4.put(m_2.b(106, byteArrayOf()), path)
                                jSONObject4.put(decoding.StringDecoder.decode(120, byteArrayOf()), path)
                            }
                            // Record state 5 is reported as 1 and every other state as 0; for
                            // example, a record in state 3 gives 0.
                            if (record.getState() == 5) {
                                jSONObject4.put(decoding.StringDecoder.decode(136, byteArrayOf()), 1)
                            } else {
                                jSONObject4.put(decoding.StringDecoder.decode(199, byteArrayOf()), 0)
                            }
                            // Each result entry is an object with a single key, the resource id,
                            // whose value holds the type number and the details.
                            jSONObject3.put(resourceId, jSONObject4)
                            jSONArray2.put(jSONObject3)
                        } else {
                            Logger2.log(decoding.StringDecoder.decode(72, byteArrayOf()), decoding.StringDecoder.decode(86, byteArrayOf()))
                        }
                    } else if (type == 2 && !TextUtils.isEmpty(resourceId)) {
                        // Type 2 reports the address from H5DownLoadManager, or an empty string
                        // when it returns null. Unlike type 1, an unknown id still gets an entry.
                        val jSONObject5 = JSONObject()
                        jSONObject5.put(m_2.b(154, byteArrayOf()), 2)
                        jSONObject5.put(decoding.StringDecoder.decode(15, byteArrayOf()), if (H5DownLoadManager.getInstance().getH5ResAddress(resourceId) == null) "" else H5DownLoadManager.getInstance().getH5ResAddress(resourceId))
                        jSONObject3.put(resourceId, jSONObject5)
                        jSONArray2.put(jSONObject3)
                    } else if (type == 3 && !TextUtils.isEmpty(resourceId)) {
                        // Type 3 treats the resource id as a file path. A readable regular file
                        // gets the path with a fixed prefix; a missing, unreadable or directory
                        // path still gets an entry with an empty string.
                        var str = ""
                        try {
                            val file = File(resourceId)
                            if (file.exists() && file.isFile() && file.canRead()) {
                                Logger2.log(decoding.StringDecoder.decode(45, byteArrayOf()), decoding.StringDecoder.decode(143, byteArrayOf()) + resourceId)
                                str = m_2.b(73, byteArrayOf()) + resourceId
                            }
                        } catch (th: Throwable) {
                            // A SecurityException or similar from the File checks prints a stack
                            // trace only when MBridgeConstans.DEBUG is set and leaves the value
                            // empty.
                            if (MBridgeConstans.DEBUG) {
                                th.printStackTrace()
                            }
                        }
                        val jSONObject6 = JSONObject()
                        jSONObject6.put(decoding.StringDecoder.decode(48, byteArrayOf()), 3)
                        jSONObject6.put(m_2.b(87, byteArrayOf()), str)
                        jSONObject3.put(resourceId, jSONObject6)
                        jSONArray2.put(jSONObject3)
                    } else if (type == 4 && !TextUtils.isEmpty(resourceId)) {
                        // Type 4 asks CampaignViewUtil.resolve, called twice, and turns a null
                        // result into an empty string.
                        val jSONObject7 = JSONObject()
                        jSONObject7.put(decoding.StringDecoder.decode(78, byteArrayOf()), 4)
                        jSONObject7.put(m_2.b(251, byteArrayOf()), if (CampaignViewUtil.resolve(resourceId) == null) "" else CampaignViewUtil.resolve(resourceId))
                        jSONObject3.put(resourceId, jSONObject7)
                        jSONArray2.put(jSONObject3)
                    }
                }
                // Entries with other types, or with an empty resource id, are dropped without
                // notice. The array is still sent with code 0 even when every entry was dropped.
                retObj.put(decoding.StringDecoder.decode(181, byteArrayOf()), jSONArray2)
                WindVaneBridge.getInstance().sendResult(source, Base64.encodeToString(retObj.toString().toByteArray(), 2))
                return
            }
            try {
                // Reached only when the list is present but empty; the code field set to 0 above
                // is replaced by 1.
                retObj.put(m_2.b(8, byteArrayOf()), 1)
                retObj.put(m_2.b(224, byteArrayOf()), decoding.StringDecoder.decode(36, byteArrayOf()))
                WindVaneBridge.getInstance().sendResult(source, Base64.encodeToString(retObj.toString().toByteArray(), 2))
            } catch (e2: JSONException) {
                Logger2.log(decoding.StringDecoder.decode(248, byteArrayOf()), e2.message)
            }
        } catch (th2: Throwable) {
            try {
                retObj.put(decoding.StringDecoder.decode(163, byteArrayOf()), 1)
                retObj.put(m_2.b(160, byteArrayOf()), th2.localizedMessage)
                WindVaneBridge.getInstance().sendResult(source, Base64.encodeToString(retObj.toString().toByteArray(), 2))
            } catch (e3: JSONException) {
                Logger2.log(m_2.b(115, byteArrayOf()), e3.message)
            }
        }
    }

    /**
     * Sets the registered view to GONE, so it stops taking layout space in its parent, and replies
     * with success and an event; showView reverses it. An unknown id or null entry gets a failure.
     */
    fun hideView(holder: Any, json: JSONObject) {
        try {
            val instanceId = json.optString(strings.StringDecoder.decode(75, byteArrayOf()))
            val viewId = json.optString(strings.StringDecoder.decode(181, byteArrayOf()))

            var rid = getRid(viewId)
            if (TextUtils.isEmpty(rid)) {
                val mWindVaneWebView = (holder as WebViewHolder).webView
                if (mWindVaneWebView != null) rid = mWindVaneWebView.rid
            }

            if (json.optJSONObject(strings.StringDecoder.decode(32, byteArrayOf())) == null) {
                sendFailure(holder, strings.StringDecoder.decode(53, byteArrayOf()))
                return
            }

            val viewMap = getViewMap(instanceId, rid)
            if (viewMap.containsKey(viewId)) {
                val targetView = viewMap[viewId]
                if (targetView != null) {
                    targetView.visibility = View.GONE
                    sendSuccessCallback(holder, viewId)
                    dispatchEvent(holder, m_2.b(27, byteArrayOf()), viewId)
                    Logger2.debug(
                        m_2.b(48, byteArrayOf()),
                        strings.StringDecoder.decode(13, byteArrayOf()) + viewId
                    )
                } else {
                    sendFailure(holder, m_2.b(59, byteArrayOf()))
                    Logger2.debug(
                        strings.StringDecoder.decode(116, byteArrayOf()),
                        strings.StringDecoder.decode(235, byteArrayOf())
                    )
                }
            } else {
                sendFailure(holder, strings.StringDecoder.decode(119, byteArrayOf()))
                Logger2.debug(
                    strings.StringDecoder.decode(111, byteArrayOf()),
                    m_2.b(54, byteArrayOf())
                )
            }
        } catch (e: Throwable) {
            val builder = ErrorMessages.newBuilder(e, this, holder)
            val message = DebugLogger.buildMessage(121, byteArrayOf(), builder, e)
            Logger2.debug(m_2.b(148, byteArrayOf()), message)
        }
    }

    /**
     * Parses a campaign, hands it to saveCampaignAsync and replies success with an empty id right
     * away. The database write and buffer update happen later on a background thread, and any
     * error there is only logged, so the reply says nothing about whether they worked.
     */
    fun setCampaign(holder: Any, json: JSONObject) {
        try {
            val campaignJson = json.optJSONObject(m_2.b(20, byteArrayOf()))
            if (campaignJson == null) {
                sendFailure(holder, m_2.b(196, byteArrayOf()))
                return
            }
            val campaign = CampaignEx.parseCampaignWithBackData(campaignJson)
            if (campaign == null) {
                sendFailure(holder, strings.StringDecoder.decode(28, byteArrayOf()))
                return
            }

            saveCampaignAsync(campaign)

            sendSuccessCallback(holder, "")
        } catch (t: Throwable) {
            sendFailure(holder, t.message)
        }
    }

    // 将子 view 添加到容器中
    fun addViewToContainer2(holder: Any, json: JSONObject) {
        // Attaches one registered view inside another. In this method the view under viewId is the
        // parent and must be a ViewGroup, while the id read from the container object names the
        // child to add.
        try {
            val instanceId = json.optString(m_2.b(11, byteArrayOf()))
            val viewId = json.optString(m_2.b(183, byteArrayOf()))

            var rid = getRid(viewId)
            if (TextUtils.isEmpty(rid)) {
                val mWindVaneWebView = (holder as WebViewHolder).webView
                if (mWindVaneWebView != null) rid = mWindVaneWebView.rid
            }

            val container = json.optJSONObject(strings.StringDecoder.decode(193, byteArrayOf()))
            if (container == null) {
                sendFailure(holder, m_2.b(65, byteArrayOf()))
                return
            }

            val tempContainerId = container.optString(m_2.b(27, byteArrayOf()))
            val viewMap = getViewMap(instanceId, rid)
            if (viewMap.containsKey(tempContainerId) && viewMap.containsKey(viewId)) {
                // The cast throws ClassCastException if the viewId entry is not a ViewGroup; the
                // catch logs it and sends no reply.
                val tempContainer = viewMap[viewId] as ViewGroup?
                val subView = viewMap[tempContainerId]
                if (tempContainer == null || subView == null) {
                    sendFailure(holder, m_2.b(3, byteArrayOf()))
                    return
                }

                val rect1 = container.optJSONObject(m_2.b(185, byteArrayOf()))

                // An MBTempContainer is not added to the parent found above. It first gets the
                // five values saved by storeRect as notch padding, then is detached and handed to
                // the first MBridgeBTContainer in the group. With no such container it stays where
                // it was, and success is still sent.
                if (subView is MBTempContainer) {
                    Logger2.log(
                        strings.StringDecoder.decode(15, byteArrayOf()),
                        strings.StringDecoder.decode(209, byteArrayOf()) + String.format(
                            m_2.b(126, byteArrayOf()),
                            instanceCounter, instanceCount, delayMs, notchBottom, maxCacheSize
                        )
                    )
                    subView.setNotchPadding(
                        instanceCounter, instanceCount, delayMs, notchBottom, maxCacheSize
                    )
                    for (value in viewMap.values) {
                        if (value is MBridgeBTContainer) {
                            ViewUtils.removeFromParent(subView)
                            value.appendSubView(value, subView, rect1)
                            break
                        }
                    }
                } else {
                    val rect: Rect?
                    val width: Int
                    val height: Int
                    // Without a rect object, a BTBaseView reuses its stored rect and size, for
                    // example those setViewLayout stored while it was detached. Any other view
                    // gets null and 0, meaning no margins and MATCH_PARENT.
                    if (rect1 == null) {
                        if (subView is BTBaseView) {
                            rect = subView.rect
                            width = subView.viewWidth
                            height = subView.viewHeight
                        } else {
                            rect = null
                            width = 0
                            height = 0
                        }
                    } else {
                        val noRP = -999
                        val left = rect1.optInt(m_2.b(36, byteArrayOf()), noRP)
                        val top = rect1.optInt(strings.StringDecoder.decode(75, byteArrayOf()), noRP)
                        val right = rect1.optInt(m_2.b(75, byteArrayOf()), noRP)
                        val bottom = rect1.optInt(strings.StringDecoder.decode(125, byteArrayOf()), noRP)

                        rect = Rect(left, top, right, bottom)
                        width = rect1.optInt(m_2.b(125, byteArrayOf()))
                        height = rect1.optInt(m_2.b(56, byteArrayOf()))
                    }

                    // 默认填充整个 ViewGroup：width/height 都为 -1
                    var lp: ViewGroup.LayoutParams = ViewGroup.LayoutParams(-1, -1)
                    // The params class follows the parent type because buildLayoutParams adds
                    // margins only to FrameLayout, RelativeLayout and LinearLayout params. Any
                    // other parent keeps plain MATCH_PARENT params and the rect has no effect.
                    if (tempContainer is FrameLayout) lp =
                        FrameLayout.LayoutParams(-1, -1)
                    else if (tempContainer is RelativeLayout) lp =
                        RelativeLayout.LayoutParams(-1, -1)
                    else if (tempContainer is LinearLayout) lp =
                        LinearLayout.LayoutParams(-1, -1)

                    // subView must have no parent at this point. ViewGroup.addView throws
                    // IllegalStateException for a child that already has one, this branch does not
                    // detach it, and the catch only logs.
                    tempContainer.addView(
                        subView, buildLayoutParams(lp, rect, width, height)
                    )
                }

                sendSuccessCallback(holder, viewId)
                dispatchEvent(holder, strings.StringDecoder.decode(247, byteArrayOf()), viewId)
                Logger2.debug(
                    m_2.b(56, byteArrayOf()),
                    strings.StringDecoder.decode(31, byteArrayOf()) + viewId +
                            m_2.b(101, byteArrayOf()) + tempContainerId
                )
            } else {
                sendFailure(holder, strings.StringDecoder.decode(124, byteArrayOf()))
                Logger2.debug(
                    strings.StringDecoder.decode(104, byteArrayOf()),
                    strings.StringDecoder.decode(119, byteArrayOf())
                )
            }
        } catch (e: Throwable) {
            val builder = ErrorMessages.newBuilder(e, this, holder)
            val message = DebugLogger.buildMessage(4, byteArrayOf(), builder, e)
            Logger2.debug(strings.StringDecoder.decode(213, byteArrayOf()), message)
        }
    }

    /**
     * Works like addViewToContainer2 with the roles the other way round: the container object
     * names the parent ViewGroup and viewId names the view to move. An empty instanceId is
     * rejected, and an MBTempContainer gets no notch padding here.
     */
    fun moveViewToContainer(holder: Any, json: JSONObject) {
        try {
            val instanceId = json.optString(strings.StringDecoder.decode(29, byteArrayOf()))
            val viewId = json.optString(m_2.b(177, byteArrayOf()))

            var rid = getRid(viewId)
            if (TextUtils.isEmpty(rid)) {
                val mWindVaneWebView = (holder as WebViewHolder).webView
                if (mWindVaneWebView != null) rid = mWindVaneWebView.rid
            }

            val container = json.optJSONObject(m_2.b(74, byteArrayOf()))
            if (container == null || TextUtils.isEmpty(instanceId)) {
                sendFailure(holder, m_2.b(18, byteArrayOf()))
                return
            }

            val tempContainerId = container.optString(m_2.b(198, byteArrayOf()))
            val viewMap = getViewMap(instanceId, rid)
            if (viewMap.containsKey(viewId) && viewMap.containsKey(tempContainerId)) {
                val tempContainer = viewMap[tempContainerId] as ViewGroup?
                val subView: View? = viewMap[viewId]
                if (tempContainer == null || subView == null) {
                    sendFailure(holder, strings.StringDecoder.decode(61, byteArrayOf()))
                    return
                }

                val rect1 = container.optJSONObject(strings.StringDecoder.decode(6, byteArrayOf()))
                // As in addViewToContainer2, an MBTempContainer is appended to the first
                // MBridgeBTContainer in the group rather than to tempContainer, and success is
                // sent even if no container exists.
                if (subView is MBTempContainer) {
                    for (value in viewMap.values) {
                        if (value is MBridgeBTContainer) {
                            ViewUtils.removeFromParent(subView)
                            value.appendSubView(value, subView, rect1)
                            break
                        }
                    }
                } else {
                    val rect: Rect?
                    val width: Int
                    val height: Int
                    if (rect1 == null) {
                        if (subView is BTBaseView) {
                            rect = subView.rect
                            width = subView.viewWidth
                            height = subView.viewHeight
                        } else {
                            rect = null
                            width = 0
                            height = 0
                        }
                    } else {
                        val noRP = -999
                        val left = rect1.optInt(m_2.b(20, byteArrayOf()), noRP)
                        val top = rect1.optInt(m_2.b(130, byteArrayOf()), noRP)
                        val right = rect1.optInt(strings.StringDecoder.decode(214, byteArrayOf()), noRP)
                        val bottom = rect1.optInt(strings.StringDecoder.decode(11, byteArrayOf()), noRP)

                        rect = Rect(left, top, right, bottom)
                        width = rect1.optInt(m_2.b(30, byteArrayOf()))
                        height = rect1.optInt(m_2.b(49, byteArrayOf()))
                    }

                    // 默认填充整个 ViewGroup：width/height 都为 -1
                    var lp: ViewGroup.LayoutParams = ViewGroup.LayoutParams(-1, -1)
                    if (tempContainer is FrameLayout) lp =
                        FrameLayout.LayoutParams(-1, -1)
                    else if (tempContainer is RelativeLayout) lp =
                        RelativeLayout.LayoutParams(-1, -1)
                    else if (tempContainer is LinearLayout) lp =
                        LinearLayout.LayoutParams(-1, -1)

                    // The same precondition as in addViewToContainer2 holds: subView must already
                    // be detached, or addView throws IllegalStateException and the catch only
                    // logs.
                    tempContainer.addView(
                        subView, buildLayoutParams(lp, rect, width, height)
                    )
                }

                sendSuccessCallback(holder, viewId)
                dispatchEvent(holder, m_2.b(144, byteArrayOf()), viewId)
                Logger2.debug(
                    m_2.b(74, byteArrayOf()),
                    strings.StringDecoder.decode(125, byteArrayOf()) + tempContainerId +
                            m_2.b(63, byteArrayOf()) + viewId
                )
            } else {
                sendFailure(holder, strings.StringDecoder.decode(65, byteArrayOf()))
                Logger2.debug(
                    strings.StringDecoder.decode(168, byteArrayOf()),
                    strings.StringDecoder.decode(69, byteArrayOf())
                )
            }
        } catch (e: Throwable) {
            val builder = ErrorMessages.newBuilder(e, this, holder)
            val message = DebugLogger.buildMessage(192, byteArrayOf(), builder, e)
            Logger2.debug(m_2.b(7, byteArrayOf()), message)
        }
    }

    // Inserts a registered view right after another registered view inside that view's parent.
    fun insertViewAfter(target: Any, data: JSONObject) {
        // Here rid holds a view id. It is both the ridByInstance key and the key of the view to
        // insert, while targetRid names the sibling it goes after.
        try {
            val instanceId = data.optString(m_2.b(124, byteArrayOf()))
            val rid = data.optString(codec.StringDecoder.decode(12, byteArrayOf()))
            var actualRid = getRid(rid)
            if (TextUtils.isEmpty(actualRid)) {
                val windVaneWebView = (target as WebViewHolder).webView
                if (windVaneWebView != null) {
                    actualRid = windVaneWebView.rid
                }
            }

            val nativeViewParam = data.optJSONObject(codec.StringDecoder.decode(212, byteArrayOf()))
            if (nativeViewParam == null) {
                sendFailure(target, m_2.b(0, byteArrayOf()))
                return
            }

            val targetRid = nativeViewParam.optString(m_2.b(59, byteArrayOf()))
            val layoutParamsJson = nativeViewParam.optJSONObject(m_2.b(2, byteArrayOf()))

            val viewMap = getViewMap(instanceId, actualRid)
            // Both ids must be in the same group; if either is missing the request fails and the
            // failure log names only rid.
            if (!viewMap.containsKey(rid) || !viewMap.containsKey(targetRid)) {
                sendFailure(target, m_2.b(81, byteArrayOf()))
                Logger2.log(codec.StringDecoder.decode(221, byteArrayOf()), m_2.b(92, byteArrayOf()) + rid)
                return
            }

            val view = viewMap[rid]
            val targetView = viewMap[targetRid]
            // A target that is registered but detached fails here. The view to insert can still be
            // null, in which case addView throws IllegalArgumentException and the catch logs it.
            if (targetView == null || targetView.parent == null) {
                sendFailure(target, m_2.b(132, byteArrayOf()))
                Logger2.log(m_2.b(176, byteArrayOf()), codec.StringDecoder.decode(220, byteArrayOf()) + rid)
                return
            }

            val parent = targetView.parent as ViewGroup
            // With the target at index 2 the view goes in at 3, directly after it. A view that
            // already has a parent makes addView throw IllegalStateException, since this method
            // does not detach it first.
            val index = parent.indexOfChild(targetView)

            var rect: Rect? = null
            var viewWidth = 0
            var viewHeight = 0

            // Without layout JSON only a BTBaseView brings its stored rect and size; any other
            // view keeps null and 0, which gives MATCH_PARENT with no margins.
            if (layoutParamsJson == null) {
                if (view is BTBaseView) {
                    rect = view.rect
                    viewWidth = view.viewWidth
                    viewHeight = view.viewHeight
                }
            } else {
                // -999 marks an edge that the caller did not give
                val x = layoutParamsJson.optInt(m_2.b(27, byteArrayOf()), -999)
                val y = layoutParamsJson.optInt(m_2.b(237, byteArrayOf()), -999)
                val w = layoutParamsJson.optInt(m_2.b(196, byteArrayOf()), -999)
                val h = layoutParamsJson.optInt(codec.StringDecoder.decode(58, byteArrayOf()), -999)
                rect = Rect(x, y, w, h)
                viewWidth = layoutParamsJson.optInt(m_2.b(172, byteArrayOf()))
                viewHeight = layoutParamsJson.optInt(m_2.b(2, byteArrayOf()))
            }

            var layoutParams: ViewGroup.LayoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )

            if (parent is FrameLayout) {
                layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            } else if (parent is RelativeLayout) {
                layoutParams = RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            } else if (parent is LinearLayout) {
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            }

            layoutParams = buildLayoutParams(layoutParams, rect, viewWidth, viewHeight)
            parent.addView(view, index + 1, layoutParams)
            sendSuccessCallback(target, rid)
            dispatchEvent(target, codec.StringDecoder.decode(137, byteArrayOf()), rid)
            Logger2.log(
                codec.StringDecoder.decode(100, byteArrayOf()),
                codec.StringDecoder.decode(255, byteArrayOf()) + rid + codec.StringDecoder.decode(122, byteArrayOf()) + targetRid
            )
        } catch (th: Throwable) {
            val builder = ErrorReporter.startMessage(th, this, target)
            val message = debug.DebugLogger.formatError(11, byteArrayOf(), builder, th)
            Logger2.log(m_2.b(98, byteArrayOf()), message)
        }
    }

    // Sends the mute state of a registered video view back to the caller.
    fun getMuteState(target: Any, data: JSONObject) {
        try {
            val instanceId = data.optString(m_2.b(214, byteArrayOf()))
            val rid = data.optString(codec.StringDecoder.decode(218, byteArrayOf()))
            var actualRid = getRid(rid)
            if (TextUtils.isEmpty(actualRid)) {
                val windVaneWebView = (target as WebViewHolder).webView
                if (windVaneWebView != null) {
                    actualRid = windVaneWebView.rid
                }
            }

            val nativeViewParam = data.optJSONObject(codec.StringDecoder.decode(226, byteArrayOf()))
            if (nativeViewParam == null) {
                sendFailure(target, codec.StringDecoder.decode(157, byteArrayOf()))
                return
            }

            val viewMap = getViewMap(instanceId, actualRid)
            if (!viewMap.containsKey(rid)) {
                sendFailure(target, codec.StringDecoder.decode(120, byteArrayOf()))
                Logger2.log(m_2.b(145, byteArrayOf()), m_2.b(152, byteArrayOf()))
                return
            }

            val view = viewMap[rid]
            if (view !is MBridgeBTVideoView) {
                sendFailure(target, codec.StringDecoder.decode(80, byteArrayOf()))
                Logger2.log(m_2.b(57, byteArrayOf()), m_2.b(159, byteArrayOf()))
                return
            }

            // The reply is built here rather than through sendSuccessCallback because it carries
            // the mute state next to the id. Its code is counter, the same as every success reply,
            // and it goes out through WindVaneBridge.sendSuccess, not sendResult.
            val videoAudioState = view.getMute()
            val result = JSONObject()
            result.put(codec.StringDecoder.decode(161, byteArrayOf()), counter)

            val value = JSONObject()
            value.put(m_2.b(184, byteArrayOf()), rid)
            value.put(m_2.b(32, byteArrayOf()), videoAudioState)
            result.put(m_2.b(85, byteArrayOf()), value)

            WindVaneBridge.getInstance().sendSuccess(
                target,
                Base64.encodeToString(result.toString().toByteArray(), Base64.NO_WRAP)
            )
            Logger2.log(m_2.b(48, byteArrayOf()), codec.StringDecoder.decode(206, byteArrayOf()) + videoAudioState)
        } catch (th: Throwable) {
            val builder = ErrorReporter.startMessage(th, this, target)
            val message = debug.DebugLogger.formatCause(5, byteArrayOf(), builder, th)
            Logger2.log(codec.StringDecoder.decode(248, byteArrayOf()), message)
        }
    }

    // Calls playMute on a registered video view and reports the outcome.
    fun handlePlayMute(target: Any, data: JSONObject) {
        try {
            val instanceId = data.optString(m_2.b(124, byteArrayOf()))
            val rid = data.optString(codec.StringDecoder.decode(73, byteArrayOf()))
            var actualRid = getRid(rid)
            if (TextUtils.isEmpty(actualRid)) {
                val windVaneWebView = (target as WebViewHolder).webView
                if (windVaneWebView != null) {
                    actualRid = windVaneWebView.rid
                }
            }

            val nativeViewParam = data.optJSONObject(codec.StringDecoder.decode(91, byteArrayOf()))
            if (nativeViewParam == null) {
                sendFailure(target, m_2.b(65, byteArrayOf()))
                return
            }

            val viewMap = getViewMap(instanceId, actualRid)
            if (!viewMap.containsKey(rid)) {
                sendFailure(target, m_2.b(63, byteArrayOf()))
                Logger2.log(codec.StringDecoder.decode(104, byteArrayOf()), m_2.b(38, byteArrayOf()))
                return
            }

            val view = viewMap[rid]
            if (view !is MBridgeBTVideoView) {
                sendFailure(target, m_2.b(58, byteArrayOf()))
                Logger2.log(m_2.b(233, byteArrayOf()), m_2.b(213, byteArrayOf()))
                return
            }

            // A false result from playMute is reported as failure. Neither outcome fires an event,
            // unlike unmuteVideo.
            if (!view.playMute()) {
                sendFailure(target, codec.StringDecoder.decode(116, byteArrayOf()))
                Logger2.log(m_2.b(253, byteArrayOf()), codec.StringDecoder.decode(247, byteArrayOf()))
                return
            }

            sendSuccessCallback(target, rid)
            Logger2.log(codec.StringDecoder.decode(166, byteArrayOf()), codec.StringDecoder.decode(99, byteArrayOf()))
        } catch (th: Throwable) {
            val builder = ErrorReporter.startMessage(th, this, target)
            val message = debug.DebugLogger.formatError(251, byteArrayOf(), builder, th)
            Logger2.log(m_2.b(205, byteArrayOf()), message)
        }
    }

    /**
     * Pauses the MBridgeBTVideoView registered under props in the group chosen by containerKey. An
     * unknown id or another view type gets a failure, and success fires no event.
     */
    fun pauseVideo(any: Any?, jSONObject: JSONObject) {
        try {
            val containerKey = jSONObject.optString(e.a_2.a(233, byteArrayOf()))
            val props = jSONObject.optString(m_2.b(104, byteArrayOf()))
            var rid = getRid(props)

            // Fall back to the rid of the calling web view
            if (TextUtils.isEmpty(rid)) {

                val bt: WindVaneWebView? = (any as WebViewHolder).webView

                if (bt != null) {
                    rid = bt.rid
                }
            }

            when {
                // Only the presence of this object is checked; its contents are not read.
                jSONObject.optJSONObject(e.a_2.a(233, byteArrayOf())) ==null -> sendFailure(any, e.a_2.a(7, byteArrayOf()))
                else -> {
                    val viewMap = getViewMap(containerKey, rid)
                    when {
                        !viewMap.containsKey(props) -> {
                            sendFailure(any, m_2.b(145, byteArrayOf()))
                            Logger2.log(e.a_2.a(99, byteArrayOf()), e.a_2.a(221, byteArrayOf()) + props)
                        }
                        else -> {
                            val view = viewMap[props]
                            when (view) {
                                is MBridgeBTVideoView -> {

                                    val videoView = view as MBridgeBTVideoView
                                    videoView.pause()

                                    sendSuccessCallback(any, props)
                                    Logger2.log(m_2.b(9, byteArrayOf()), m_2.b(46, byteArrayOf()))
                                }
                                else -> {
                                    sendFailure(any, e.a_2.a(34, byteArrayOf()))
                                    Logger2.log(m_2.b(27, byteArrayOf()), m_2.b(207, byteArrayOf()) + props)
                                }
                            }
                        }
                    }
                }
            }
        } catch (throwable: Throwable) {
            val builder = ExceptionMessages.newBuilder(throwable, this, any)
            val message = g.d(232, byteArrayOf(), builder, throwable)
            Logger2.log(e.a_2.a(189, byteArrayOf()), message)
        }
    }

    /**
     * Starts playback of the registered MBridgeBTVideoView. First the view takes the ad events, ad
     * session and video events of the first MBridgeBTContainer in its group. Without a container
     * it keeps whatever createVideoView gave it.
     */
    fun playVideo(any: Any?, jSONObject: JSONObject) {
        try {
            val containerKey = jSONObject.optString(m_2.b(100, byteArrayOf()))
            val props = jSONObject.optString(e.a_2.a(195, byteArrayOf()))
            var rid = getRid(props)

            // Fall back to the rid of the calling web view
            if (TextUtils.isEmpty(rid)) {

                val bt: WindVaneWebView? = (any as WebViewHolder).webView

                if (bt != null) {
                    rid = bt.rid
                }
            }

            when {
                jSONObject.optJSONObject(e.a_2.a(96, byteArrayOf())) ==null -> sendFailure(any, m_2.b(5, byteArrayOf()))
                else -> {
                    val viewMap = getViewMap(containerKey, rid)
                    when {
                        !viewMap.containsKey(props) -> {
                            sendFailure(any, m_2.b(56, byteArrayOf()))
                            Logger2.log(e.a_2.a(28, byteArrayOf()), m_2.b(4, byteArrayOf()) + props)
                        }
                        else -> {
                            val view = viewMap[props]
                            when (view) {
                                is MBridgeBTVideoView -> {
                                    val videoView = view as MBridgeBTVideoView


                                    // findContainer uses the same containerKey and rid as the
                                    // lookup above, so it searches the group that holds the video
                                    // view.
                                    val container: MBridgeBTContainer? = findContainer(containerKey, rid)
                                    if (container != null) {

                                        videoView.setAdEvents(container.adEvents)
                                        videoView.setAdSession(container.adSession)
                                        videoView.setVideoEvents(container.videoEvents)


                                    }

                                    videoView.play()

                                    sendSuccessCallback(any, props)
                                    Logger2.log(m_2.b(235, byteArrayOf()), e.a_2.a(222, byteArrayOf()))
                                }
                                else -> {
                                    sendFailure(any, m_2.b(183, byteArrayOf()))
                                    Logger2.log(e.a_2.a(5, byteArrayOf()), e.a_2.a(23, byteArrayOf()) + props)
                                }
                            }
                        }
                    }
                }
            }
        } catch (throwable: Throwable) {
            val builder = ExceptionMessages.newBuilder(throwable, this, any)
            val message = g.m(23, byteArrayOf(), builder, throwable)
            Logger2.log(e.a_2.a(183, byteArrayOf()), message)
        }
    }

    /**
     * Resumes the registered video view with the same lookup and reply rules as pauseVideo. It
     * does not copy tracking objects from the container the way playVideo does.
     */
    fun resumeVideo(any: Any?, jSONObject: JSONObject) {
        try {
            val containerKey = jSONObject.optString(m_2.b(12, byteArrayOf()))
            val props = jSONObject.optString(e.a_2.a(228, byteArrayOf()))
            var rid = getRid(props)

            // Fall back to the rid of the calling web view
            if (TextUtils.isEmpty(rid)) {
                val bt: WindVaneWebView? = (any as WebViewHolder).webView

                if (bt != null) {
                    rid = bt.rid
                }
            }

            when {
                jSONObject.optJSONObject(e.a_2.a(214, byteArrayOf())) ==null -> sendFailure(any, m_2.b(125, byteArrayOf()))
                else -> {
                    val viewMap = getViewMap(containerKey, rid)
                    when {
                        !viewMap.containsKey(props) -> {
                            sendFailure(any, m_2.b(103, byteArrayOf()))
                            Logger2.log(e.a_2.a(59, byteArrayOf()), e.a_2.a(252, byteArrayOf()) + props)
                        }
                        else -> {
                            val view = viewMap[props]
                            when (view) {
                                is MBridgeBTVideoView -> {
                                    val videoView = view as MBridgeBTVideoView
                                    videoView.resume()

                                    sendSuccessCallback(any, props)
                                    Logger2.log(e.a_2.a(158, byteArrayOf()), e.a_2.a(10, byteArrayOf()))
                                }
                                else -> {
                                    sendFailure(any, e.a_2.a(27, byteArrayOf()))
                                    Logger2.log(m_2.b(228, byteArrayOf()), e.a_2.a(216, byteArrayOf()) + props)
                                }
                            }
                        }
                    }
                }
            }
        } catch (throwable: Throwable) {
            val builder = ExceptionMessages.newBuilder(throwable, this, any)
            val message = g.m(247, byteArrayOf(), builder, throwable)
            Logger2.log(m_2.b(83, byteArrayOf()), message)
        }
    }

    fun checkPlayable(any: Any?, jSONObject: JSONObject) {
        try {
            jSONObject.optString(e.a_2.a(125, byteArrayOf()))
            jSONObject.optString(m_2.b(154, byteArrayOf()))
            when {
                jSONObject.optJSONObject(e.a_2.a(36, byteArrayOf())) ==null -> sendFailure(any, e.a_2.a(114, byteArrayOf()))
                else -> sendFailure(any, e.a_2.a(96, byteArrayOf()))
            }
        } catch (e: Throwable) {
            sendFailure(any, e.message)
        }
    }


    /**
     * Sends a failure only when the data object is missing; otherwise it returns without any
     * reply.
     */
    fun checkParams(any: Any?, jSONObject: JSONObject) {
        try {
            jSONObject.optString(m_2.b(191, byteArrayOf()))
            when {
                jSONObject.optJSONObject(e.a_2.a(46, byteArrayOf())) ==null -> {
                    sendFailure(any, e.a_2.a(22, byteArrayOf()))
                }
            }
        } catch (e: Throwable) {
            sendFailure(any, e.message)
        }
    }

    /**
     * Stops the registered video view. view2 picks the group and view is the instance id, as
     * containerKey and props are in pauseVideo; success fires no event.
     */
    fun stopVideo(any: Any?, jSONObject: JSONObject) {
        try {
            val view2: String = jSONObject.optString(e.a_2.a(93, byteArrayOf()))
            val view: String = jSONObject.optString(e.a_2.a(69, byteArrayOf()))
            var rid = getRid(view)

            // Fall back to the rid of the calling web view
            if (TextUtils.isEmpty(rid)) {

                val bt: WindVaneWebView? = (any as WebViewHolder).webView

                if (bt != null) {
                    rid = bt.rid
                }
            }

            when {
                jSONObject.optJSONObject(e.a_2.a(90, byteArrayOf())) ==null -> sendFailure(any, m_2.b(67, byteArrayOf()))
                else -> {
                    val viewMap = getViewMap(view2, rid)
                    when {
                        !viewMap.containsKey(view) -> {
                            sendFailure(any, e.a_2.a(126, byteArrayOf()))
                            Logger2.log(e.a_2.a(86, byteArrayOf()), e.a_2.a(99, byteArrayOf()) + view)
                        }
                        else -> {
                            val videoView = viewMap[view]
                            when (videoView) {
                                is MBridgeBTVideoView -> {
                                    val videoView = videoView as MBridgeBTVideoView
                                    videoView.stop()

                                    sendSuccessCallback(any, view)
                                    Logger2.log(
                                        e.a_2.a(165, byteArrayOf()),
                                        e.a_2.a(156, byteArrayOf())
                                    )
                                }
                                else -> {
                                    sendFailure(any, e.a_2.a(229, byteArrayOf()))
                                    Logger2.log(m_2.b(84, byteArrayOf()), e.a_2.a(19, byteArrayOf()) + view)
                                }
                            }
                        }
                    }
                }
            }
        } catch (throwable: Throwable) {
            val builder = ExceptionMessages.newBuilder(throwable, this, any)
            val message = g.d(79, byteArrayOf(), builder, throwable)
            Logger2.log(e.a_2.a(244, byteArrayOf()), message)
        }
    }

    /**
     * Returns the VideoUnitSetting that createBigOffer stored for this instance id, or null when
     * the id is unknown or null was stored.
     */
    fun getSetting(instanceId: String): VideoUnitSetting? {
        if (settingCache.containsKey(instanceId)) {
            return settingCache[instanceId] ?: return null
        }
        return null
    }

    /**
     * Creates an MBTempContainer for a campaign, configures it from the request and registers it
     * under a new instance id. It also caches the unit id, campaign and setting for setRewardInfo,
     * getCampaign, getCachedString and getSetting. Unlike createLayout, it runs in the calling
     * thread and replies at once.
     */
    fun createBigOffer(callerObj: Any, dataJson: JSONObject) {
        try {
            val unitId = dataJson.optString(e.a_2.a(165, byteArrayOf()))
            val params = dataJson.optJSONObject(e.a_2.a(192, byteArrayOf()))
            if (params == null || TextUtils.isEmpty(unitId)) {
                sendFailure(callerObj, m_2.b(126, byteArrayOf()))
                return
            }
            // mute defaults to 0 when absent and goes to setMute unchanged.
            val mute = params.optInt(m_2.b(62, byteArrayOf()))
            val backData = params.optJSONObject(m_2.b(96, byteArrayOf()))
            var rid = ""
            // The campaign's request id becomes the group's rid, so the container is grouped with
            // that request rather than with the caller's web view. The caller's rid applies only
            // when no campaign parsed or its request id is empty.
            val campaign: CampaignEx? = CampaignEx.parseCampaignWithBackData(backData)
            if (campaign != null && !TextUtils.isEmpty(unitId)) {
                campaign.setCampaignUnitId(unitId)
                rid = campaign.getRequestId()
            }
            val settingJson = params.optJSONObject(e.a_2.a(201, byteArrayOf()))
            val setting: VideoUnitSetting? = VideoUnitSetting.fromJsonObject(settingJson)
            if (setting != null) {
                setting.setUnitId(unitId)
            }
            val userId = params.optString(e.a_2.a(2, byteArrayOf()))
            if (TextUtils.isEmpty(rid)) {
                val webView = (callerObj as WebViewHolder).webView
                if (webView != null) {
                    rid = webView.getRid()
                }
            }
            val views = getViewMap(unitId, rid)
            val instanceId = nextId()
            ridByInstance[instanceId] = rid
            val container = MBTempContainer(SdkController.getInstance().getContext())
            // Ad tracking objects come from the caller's web view object, which must be a
            // VideoSignalImpl2. A missing web view or another type only logs the exception and
            // leaves the container without them.
            try {
                val jsWebView = (callerObj as WebViewHolder).webView
                val jsCommon = jsWebView.getObject() as VideoSignalImpl2
                container.setAdEvents(jsCommon.getAdEvents())
                container.setAdSession(jsCommon.getAdSession())
                container.setVideoEvents(jsCommon.getVideoEvents())
            } catch (e1: Exception) {
                Logger2.e(m_2.b(129, byteArrayOf()), e1.message)
            }
            container.setInstanceId(instanceId)
            container.setUnitId(unitId)
            container.setCampaign(campaign)
            container.setRewardUnitSetting(setting)
            container.setBigOffer(true)
            if (!TextUtils.isEmpty(userId)) {
                container.setUserId(userId)
            }
            val reward = params.optJSONObject(e.a_2.a(136, byteArrayOf()))
            if (reward != null) {
                val rewardId = reward.optString(e.a_2.a(22, byteArrayOf()))
                // setRewardId runs only for a non-empty rewardId, and setReward only when the
                // UnitConfig's getUnitId() is non-empty. Empty values keep the container's
                // defaults instead of overwriting them.
                val unitConfig = UnitConfig(
                    reward.optString(m_2.b(168, byteArrayOf())),
                    reward.optInt(m_2.b(102, byteArrayOf()))
                )
                if (!TextUtils.isEmpty(rewardId)) {
                    container.setRewardId(rewardId)
                }
                if (!TextUtils.isEmpty(unitConfig.getUnitId())) {
                    container.setReward(unitConfig)
                }
            }
            val developerExtraData = params.optString(m_2.b(136, byteArrayOf()))
            if (!TextUtils.isEmpty(developerExtraData)) {
                container.setDeveloperExtraData(developerExtraData)
            }
            container.setMute(mute)
            // The view and the four cache entries share one instanceId, so removeInstance can
            // later clear the caches by that id, while the view leaves its group only through
            // removeWebView or destroyContainers.
            views[instanceId] = container
            cachedStrings[instanceId] = unitId
            campaignCache[instanceId] = campaign
            settingCache[instanceId] = setting
            sendSuccessCallback(callerObj, instanceId)
            Logger2.d(e.a_2.a(37, byteArrayOf()), m_2.b(253, byteArrayOf()) + instanceId)
        } catch (e1: Throwable) {
            val builder = G0.a_2.k(e1, this, callerObj)
            val message = g.d(160, byteArrayOf(), builder, e1)
            Logger2.d(m_2.b(38, byteArrayOf()), message)
        }
    }

    /**
     * Stores or replaces the Activity for rid; removeActivity removes it again.
     */
    fun setActivity(rid: String, activity: Activity) {
        activities[rid] = activity
    }

    /**
     * After removal, getClickCount returns 2 for this rid.
     */
    fun removePending(rid: String) {
        if (clickCountById.containsKey(rid)) {
            clickCountById.remove(rid)
        }
    }

    /**
     * Moves the registered view to the top of its parent's drawing order with bringChildToFront.
     * The view stays in the same parent but its child index changes, which shifts the positions
     * that later insertBeforeView, insertAfterView and insertViewAfter calls get from
     * indexOfChild.
     */
    fun bringToFront(callerObj: Any, dataJson: JSONObject) {
        try {
            val unitId = dataJson.optString(e.a_2.a(170, byteArrayOf()))
            val instanceId = dataJson.optString(m_2.b(2, byteArrayOf()))
            var rid = getRid(instanceId)
            if (TextUtils.isEmpty(rid)) {
                val webView = (callerObj as WebViewHolder).webView
                if (webView != null) {
                    rid = webView.getRid()
                }
            }
            val options = dataJson.optJSONObject(e.a_2.a(10, byteArrayOf()))
            if (options == null) {
                sendFailure(callerObj, m_2.b(180, byteArrayOf()))
                return
            }
            val views = getViewMap(unitId, rid)
            if (views.containsKey(instanceId)) {
                val view = views[instanceId]
                if (view != null && view.getParent() != null) {
                    val parent = view.getParent() as ViewGroup?
                    if (parent != null) {
                        parent.bringChildToFront(view)
                        sendSuccessCallback(callerObj, instanceId)
                        dispatchEvent(callerObj, m_2.b(207, byteArrayOf()), instanceId)
                        Logger2.d(m_2.b(197, byteArrayOf()), e.a_2.a(254, byteArrayOf()) + instanceId)
                    } else {
                        sendFailure(callerObj, e.a_2.a(100, byteArrayOf()))
                        Logger2.d(m_2.b(135, byteArrayOf()), e.a_2.a(227, byteArrayOf()))
                    }
                } else {
                    sendFailure(callerObj, e.a_2.a(160, byteArrayOf()))
                    Logger2.d(e.a_2.a(206, byteArrayOf()), e.a_2.a(146, byteArrayOf()))
                }
            } else {
                sendFailure(callerObj, m_2.b(225, byteArrayOf()))
                Logger2.d(e.a_2.a(112, byteArrayOf()), e.a_2.a(139, byteArrayOf()))
            }
        } catch (e1: Throwable) {
            val builder = G0.a_2.k(e1, this, callerObj)
            val message = g.m(108, byteArrayOf(), builder, e1)
            Logger2.d(e.a_2.a(139, byteArrayOf()), message)
        }
    }

    /**
     * Tears down a whole group. Every web, video and temp view in it is destroyed, and video views
     * are also released from VideoComponent. When the group holds an MBridgeBTContainer, that
     * container is closed, the group is cleared and it is dropped from viewsByRid. Without a
     * container the views are destroyed anyway, the group stays registered, and a failure is sent.
     */
    @Suppress("UNCHECKED_CAST")
    fun destroyContainers(callerObj: Any, dataJson: JSONObject) {
        try {
            val unitId = dataJson.optString(m_2.b(165, byteArrayOf()))
            val reqId = dataJson.optString(e.a_2.a(85, byteArrayOf()))
            val rid = getRid(reqId)
            var key = rid
            if (TextUtils.isEmpty(key)) {
                val webView = (callerObj as WebViewHolder).webView
                if (webView != null) {
                    key = webView.getRid()
                }
            }
            val params = dataJson.optJSONObject(m_2.b(97, byteArrayOf()))
            if (params == null) {
                sendFailure(callerObj, m_2.b(13, byteArrayOf()))
                return
            }
            val views = getViewMap(unitId, key)
            // If several MBridgeBTContainer entries exist, the last one in insertion order is the
            // one closed; the others are neither destroyed nor closed.
            if (views.size > 0) {
                var container: MBridgeBTContainer? = null
                val iterator = views.values.iterator()
                while (iterator.hasNext()) {
                    val view = iterator.next()
                    if (view is MBridgeBTContainer) {
                        container = view
                    } else if (view is MBridgeBTWebView) {
                        view.onDestory()
                    } else if (view is MBridgeBTVideoView) {
                        // Video views are released from VideoComponent by their own instance id,
                        // the id createVideoView registered them under, before they are destroyed.
                        val instanceId = view.getInstanceId()
                        VideoComponent.getInstance().release(instanceId)
                        view.onDestory()
                    } else if (view is MBTempContainer) {
                        view.onDestroy()
                    }
                }
                if (container != null) {
                    // onAdClose runs before the group is cleared. ridByInstance and the
                    // per-instance caches are not touched, so removeInstance must be called
                    // separately for those ids.
                    container.onAdClose()
                    (viewsByRid as MutableMap<Any, Any>).remove(views)
                    views.clear()
                    viewsByRid.remove(unitId + m_2.b(30, byteArrayOf()) + key)
                    sendSuccessCallback(callerObj, reqId)
                } else {
                    sendFailure(callerObj, m_2.b(183, byteArrayOf()))
                    Logger2.d(m_2.b(185, byteArrayOf()), e.a_2.a(55, byteArrayOf()))
                }
            } else {
                sendFailure(callerObj, m_2.b(172, byteArrayOf()))
                Logger2.d(m_2.b(4, byteArrayOf()), m_2.b(144, byteArrayOf()) + unitId)
            }
        } catch (e1: Throwable) {
            val builder = G0.a_2.k(e1, this, callerObj)
            val message = g.m(95, byteArrayOf(), builder, e1)
            Logger2.d(e.a_2.a(57, byteArrayOf()), message)
        }
    }

    /**
     * Creates an MBridgeBTNativeEC with its own VideoSignalImpl2 built from the campaign,
     * registers it and starts preLoadData. The view is registered and preloaded even when the
     * campaign failed to parse; only the reply tells the two cases apart.
     */
    fun preloadNativeEC(callerObj: Any, dataJson: JSONObject) {
        Logger2.d(e.a_2.a(46, byteArrayOf()), m_2.b(1, byteArrayOf()) + dataJson)
        try {
            val unitId = dataJson.optString(m_2.b(18, byteArrayOf()))
            val params = dataJson.optJSONObject(m_2.b(58, byteArrayOf()))
            if (params == null || TextUtils.isEmpty(unitId)) {
                sendFailure(callerObj, e.a_2.a(179, byteArrayOf()))
                return
            }
            var rid = ""
            val backData = params.optJSONObject(e.a_2.a(133, byteArrayOf()))
            val campaign: CampaignEx? = CampaignEx.parseCampaignWithBackData(backData)
            if (campaign != null && !TextUtils.isEmpty(unitId)) {
                campaign.setCampaignUnitId(unitId)
                rid = campaign.getRequestId()
            }
            val settingJson = params.optJSONObject(e.a_2.a(126, byteArrayOf()))
            val setting: VideoUnitSetting? = VideoUnitSetting.fromJsonObject(settingJson)
            if (setting != null) {
                setting.setUnitId(unitId)
            }
            val nativeEC = MBridgeBTNativeEC(SdkController.getInstance().getContext())
            nativeEC.setCampaign(campaign)
            val jsCommon = VideoSignalImpl2(null, campaign)
            jsCommon.setUnitId(unitId)
            nativeEC.setJSCommon(jsCommon)
            nativeEC.setUnitId(unitId)
            nativeEC.setRewardUnitSetting(setting)
            // When the caller has a web view, its rid replaces the campaign's request id. Unlike
            // createBigOffer, the group follows the caller here.
            val webView = (callerObj as WebViewHolder).webView
            if (webView != null) {
                rid = webView.getRid()
                nativeEC.setCreateWebView(webView)
            }
            val views = getViewMap(unitId, rid)
            val instanceId = nextId()
            ridByInstance[instanceId] = rid
            nativeEC.setInstanceId(instanceId)
            views[instanceId] = nativeEC
            // preLoadData runs after registration, so handlers reached while it is loading can
            // already find the view by instanceId.
            nativeEC.preLoadData()
            if (campaign == null) {
                sendFailure(callerObj, e.a_2.a(242, byteArrayOf()))
                Logger2.d(m_2.b(27, byteArrayOf()), e.a_2.a(211, byteArrayOf()))
            } else {
                sendSuccessCallback(callerObj, instanceId)
                Logger2.d(e.a_2.a(155, byteArrayOf()), m_2.b(35, byteArrayOf()) + instanceId)
            }
        } catch (e1: Throwable) {
            val builder = G0.a_2.k(e1, this, callerObj)
            val message = g.d(191, byteArrayOf(), builder, e1)
            Logger2.d(m_2.b(218, byteArrayOf()), message)
        }
    }

    /**
     * Creates an MBridgeBTVideoView with display options from the request, registers it in the
     * group of the caller's web view and in VideoComponent, and starts preLoadData. The reply
     * carries the new id, or a failure when the campaign did not parse.
     */
    fun createVideoView(webView: Any, params: JSONObject) {
        try {
            val unitId = params.optString(strings.StringDecoder.decode(142, byteArrayOf()))
            val settings = params.optJSONObject(m_2.b(1, byteArrayOf()))
            if (settings == null || TextUtils.isEmpty(unitId)) {
                sendFailure(webView, m_2.b(84, byteArrayOf()))
                return
            }
            
            val json = settings.optJSONObject(m_2.b(247, byteArrayOf()))
            val campaign = CampaignEx.parseCampaignWithBackData(json)
            
            var reqId: String? = ""
            if (campaign != null && !TextUtils.isEmpty(unitId)) {
                campaign.setCampaignUnitId(unitId)
                reqId = campaign.getRequestId()
            }
            
            // showTime, showMute, showClose and progressState default to 0 and orientation to 1
            // when absent; the values are passed on without range checks.
            val showTime = settings.optInt(m_2.b(82, byteArrayOf()), 0)
            val showMute = settings.optInt(m_2.b(120, byteArrayOf()), 0)
            val showClose = settings.optInt(m_2.b(123, byteArrayOf()), 0)
            val orientation = settings.optInt(strings.StringDecoder.decode(174, byteArrayOf()), 1)
            val progressState = settings.optInt(strings.StringDecoder.decode(120, byteArrayOf()), 0)
            
            val videoView = MBridgeBTVideoView(SdkController.getInstance().getContext())
            
            // Ad tracking is copied from the caller's VideoSignalImpl2 here, and playVideo may
            // replace it later with the container's objects. A caller with another object type
            // only logs.
            try {
                val holder = webView as WebViewHolder
                val wv = holder.webView
                val signal: SignalEvents = wv.getObject() as VideoSignalImpl2
                videoView.setAdEvents(signal.getAdEvents())
                videoView.setAdSession(signal.getAdSession())
                videoView.setVideoEvents(signal.getVideoEvents())
            } catch (e1: Exception) {
                Logger2.logError(m_2.b(202, byteArrayOf()), e1.message)
            }
            
            videoView.setCampaign(campaign)
            videoView.setUnitId(unitId)
            videoView.setShowMute(showMute)
            videoView.setShowTime(showTime)
            videoView.setShowClose(showClose)
            videoView.setOrientation(orientation)
            videoView.setProgressBarState(progressState)
            
            val holder = webView as WebViewHolder
            val wv = holder.webView
            // The caller's rid replaces the campaign's request id whenever a web view is present,
            // as in preloadNativeEC.
            if (wv != null) {
                reqId = wv.getRid()
                videoView.setCreateWebView(wv)
            }
            
            val viewMap = getViewMap(unitId, reqId)
            val viewId = nextId()
            ridByInstance[viewId] = reqId
            videoView.setInstanceId(viewId)
            viewMap!![viewId] = videoView
            
            videoView.preLoadData()
            if (campaign == null) {
                sendFailure(webView, strings.StringDecoder.decode(20, byteArrayOf()))
                Logger2.log(strings.StringDecoder.decode(254, byteArrayOf()), m_2.b(155, byteArrayOf()))
            } else {
                sendSuccessCallback(webView, viewId)
                Logger2.log(strings.StringDecoder.decode(142, byteArrayOf()), strings.StringDecoder.decode(15, byteArrayOf()) + viewId)
            }
            
            // Registration with VideoComponent happens after the reply and also for a null
            // campaign; destroyContainers later releases it under the same id.
            VideoComponent.getInstance().registerView(viewId, videoView)
        } catch (e: Throwable) {
            val key = StringMatcher.newReportBuilder(e, this, webView)
            val template = debug.DebugLogger.buildMessage(150, byteArrayOf(), key, e)
            Logger2.log(m_2.b(4, byteArrayOf()), template)
        }
    }

    /**
     * Stores or replaces the value that getClickCount returns for id.
     */
    fun putIndex(id: String, index: Int) {
        clickCountById[id] = index
    }

    /**
     * Forwards an event name and data object to every MBridgeBTWebView and MBridgeBTLayout in the
     * caller's group, in insertion order, and skips other view types. The rid always comes from
     * the caller's web view, and data may be null and is passed on as is.
     */
    fun broadcastEvent(webView: Any, params: JSONObject) {
        try {
            val webViewHolder = webView as WebViewHolder
            val wv = webViewHolder.webView
            val reqId = if (wv != null) wv.getRid() else ""
            
            val unitId = params.optString(strings.StringDecoder.decode(38, byteArrayOf()))
            val event = params.optString(m_2.b(170, byteArrayOf()))
            val data = params.optJSONObject(m_2.b(232, byteArrayOf()))
            val viewMap = getViewMap(unitId, reqId)
            
            // An empty group gets a failure. A non-empty group gets success even if none of its
            // views is a web view or layout.
            if (viewMap == null || viewMap.size <= 0) {
                sendFailure(webView, strings.StringDecoder.decode(242, byteArrayOf()))
            } else {
                for (v in viewMap.values) {
                    if (v is MBridgeBTWebView) {
                        v.broadcast(event, data)
                    }
                    if (v is MBridgeBTLayout) {
                        v.broadcast(event, data)
                    }
                }
                sendSuccessCallback(webView, "")
            }
        } catch (e: Throwable) {
            val key = StringMatcher.newReportBuilder(e, this, webView)
            val template = debug.DebugLogger.composeMessage(13, byteArrayOf(), key, e)
            Logger2.log(m_2.b(112, byteArrayOf()), template)
        }
    }

    /**
     * Drops every per-instance entry for id except the view itself, which stays in its group until
     * removeWebView or destroyContainers removes it. Ids not present are ignored.
     */
    fun removeInstance(id: String) {
        if (cachedStrings.containsKey(id)) {
            cachedStrings.remove(id)
        }
        if (settingCache.containsKey(id)) {
            settingCache.remove(id)
        }
        if (campaignCache.containsKey(id)) {
            campaignCache.remove(id)
        }
        if (ridByInstance.containsKey(id)) {
            ridByInstance.remove(id)
        }
    }

    // Views are grouped per unit id and request id; a missing group is created on demand.
    @Synchronized
    fun getViewMap(unitId: String?, reqId: String?): LinkedHashMap<String, View> {
        // The key joins unitId and reqId around a string from strings.StringDecoder.decode. Kotlin
        // turns a null part into the text null, so a null reqId gives a different group than an
        // empty one.
        val key = unitId + strings.StringDecoder.decode(103, byteArrayOf()) + reqId
        if (viewsByRid.containsKey(key)) {
            return viewsByRid[unitId + strings.StringDecoder.decode(97, byteArrayOf()) + reqId]!!
        }
        // The new map is stored before it is returned, so the create paths that put views into it
        // write straight into the shared registry.
        val map = LinkedHashMap<String, View>()
        viewsByRid[unitId + m_2.b(168, byteArrayOf()) + reqId] = map
        return map
    }

    /**
     * Builds the success reply: a code field holding counter, which is 0, and a nested object
     * holding id. It is serialized and Base64-encoded with flag 2, which is Base64.NO_WRAP and
     * adds no line breaks, for WindVaneBridge.sendResult. Any exception falls back to sendFailure
     * with the exception message.
     */
    fun sendSuccessCallback(webView: Any?, id: String) {
        try {
            val json = JSONObject()
            json.put(strings.StringDecoder.decode(225, byteArrayOf()), counter)
            val params = JSONObject()
            params.put(strings.StringDecoder.decode(117, byteArrayOf()), id)
            json.put(strings.StringDecoder.decode(140, byteArrayOf()), params)
            val b64 = Base64.encodeToString(json.toString().toByteArray(), 2)
            WindVaneBridge.getInstance().sendResult(webView, b64)
        } catch (e: Exception) {
            sendFailure(webView, e.message)
            Logger2.log(strings.StringDecoder.decode(167, byteArrayOf()), e.message)
        }
    }

    /**
     * Builds the failure reply: defaultStep, which is 1, as the code, the message, and an empty
     * object in the data slot. The encoding is the same as sendSuccessCallback, so the page tells
     * the two apart by code. JSONObject.put with a null value removes the key, so a null message
     * leaves the message field out.
     */
    fun sendFailure(webView: Any?, message: String?) {
        try {
            val json = JSONObject()
            json.put(m_2.b(138, byteArrayOf()), defaultStep)
            json.put(strings.StringDecoder.decode(239, byteArrayOf()), message)
            json.put(strings.StringDecoder.decode(196, byteArrayOf()), JSONObject())
            val b64 = Base64.encodeToString(json.toString().toByteArray(), 2)
            WindVaneBridge.getInstance().sendResult(webView, b64)
        } catch (e: Exception) {
            // Exceptions here are only logged, since no other reply path is left to fall back on.
            Logger2.log(strings.StringDecoder.decode(134, byteArrayOf()), e.message)
        }
    }

    /**
     * Moves a registered view into the registered ViewGroup named by parentId in the data object.
     * The view is detached from any current parent first, so this works for views already on
     * screen, unlike addViewToContainer2.
     */
    fun addViewToContainer(webView: Any, params: JSONObject) {
        try {
            val unitId = params.optString(m_2.b(107, byteArrayOf()))
            val viewId = params.optString(m_2.b(171, byteArrayOf()))
            
            var reqId: String? = getRid(viewId)
            if (TextUtils.isEmpty(reqId)) {
                val webViewHolder = webView as WebViewHolder
                val wv = webViewHolder.webView
                if (wv != null) {
                    reqId = wv.getRid()
                }
            }
            
            val data = params.optJSONObject(m_2.b(204, byteArrayOf()))
            if (data == null || TextUtils.isEmpty(unitId)) {
                sendFailure(webView, strings.StringDecoder.decode(65, byteArrayOf()))
                return
            }
            
            val parentId = data.optString(strings.StringDecoder.decode(255, byteArrayOf()))
            val viewMap = getViewMap(unitId, reqId)
            
            if (!viewMap!!.containsKey(viewId) || !viewMap.containsKey(parentId)) {
                sendFailure(webView, strings.StringDecoder.decode(169, byteArrayOf()))
                Logger2.log(m_2.b(149, byteArrayOf()), m_2.b(107, byteArrayOf()))
                return
            }
            
            // The cast throws ClassCastException if parentId names a view that is not a ViewGroup;
            // the catch logs it with no reply.
            val parentView = viewMap[parentId] as ViewGroup?
            val view = viewMap[viewId]
            // Detaching happens before the null check, so a view can end up detached even when the
            // call then fails because parentView is null.
            ViewUtils.removeFromParent(view)
            
            if (parentView != null && view != null) {
                val posInfo = data.optJSONObject(strings.StringDecoder.decode(85, byteArrayOf()))
                // An MBTempContainer goes to the first MBridgeBTContainer in the group instead of
                // parentView. If none exists it stays detached and success is still sent.
                if (view is MBTempContainer) {
                    for (v in viewMap.values) {
                        if (v is MBridgeBTContainer) {
                            ViewUtils.removeFromParent(view)
                            v.appendSubView(v as MBridgeBTContainer, view as MBTempContainer, posInfo)
                            break
                        }
                    }
                } else {
                    var rect: Rect? = null
                    var width = 0
                    var height = 0
                    
                    if (posInfo == null) {
                        if (view is BTBaseView) {
                            rect = view.getRect()
                            width = view.getViewWidth()
                            height = view.getViewHeight()
                        }
                    } else {
                        rect = Rect(
                            posInfo.optInt(strings.StringDecoder.decode(3, byteArrayOf()), -999),
                            posInfo.optInt(m_2.b(255, byteArrayOf()), -999),
                            posInfo.optInt(m_2.b(193, byteArrayOf()), -999),
                            posInfo.optInt(strings.StringDecoder.decode(38, byteArrayOf()), -999)
                        )
                        width = posInfo.optInt(m_2.b(239, byteArrayOf()))
                        height = posInfo.optInt(m_2.b(208, byteArrayOf()))
                    }
                    
                    var params2: ViewGroup.LayoutParams = ViewGroup.LayoutParams(-1, -1)
                    if (parentView is FrameLayout) {
                        params2 = FrameLayout.LayoutParams(-1, -1)
                    } else if (parentView is RelativeLayout) {
                        params2 = RelativeLayout.LayoutParams(-1, -1)
                    } else if (parentView is LinearLayout) {
                        params2 = LinearLayout.LayoutParams(-1, -1)
                    }
                    
                    params2 = buildLayoutParams(params2, rect, width, height)
                    ViewUtils.removeFromParent(view)
                    parentView.addView(view, params2)
                }
                
                sendSuccessCallback(webView, viewId)
                dispatchEvent(webView, strings.StringDecoder.decode(180, byteArrayOf()), viewId)
                Logger2.log(m_2.b(113, byteArrayOf()), m_2.b(42, byteArrayOf()) + parentId + m_2.b(1, byteArrayOf()) + viewId)
                return
            }
            
            // Reached when either of the two registered entries is null.
            sendFailure(webView, strings.StringDecoder.decode(44, byteArrayOf()))
        } catch (e: Throwable) {
            val key = StringMatcher.newReportBuilder(e, this, webView)
            val template = debug.DebugLogger.buildMessage(7, byteArrayOf(), key, e)
            Logger2.log(m_2.b(204, byteArrayOf()), template)
        }
    }

    /**
     * Overload for a WebView receiver with the same reply shape. Kotlin picks it when the
     * argument's static type is WebView, as in the WebView overload of dispatchEvent.
     */
    fun sendFailure(webView: WebView, message: String?) {
        try {
            val json = JSONObject()
            json.put(strings.StringDecoder.decode(31, byteArrayOf()), defaultStep)
            json.put(m_2.b(5, byteArrayOf()), message)
            json.put(m_2.b(193, byteArrayOf()), JSONObject())
            val b64 = Base64.encodeToString(json.toString().toByteArray(), 2)
            WindVaneBridge.getInstance().sendResult(webView, b64)
        } catch (e: Exception) {
            Logger2.log(m_2.b(120, byteArrayOf()), e.message)
        }
    }

    /**
     * Fires a named event to the page through WindVaneBridge.fireEvent. The payload has the same
     * shape as the success reply: counter as the code and an object holding the view id. On
     * failure it sends a failure reply with the exception message.
     */
    fun dispatchEvent(webView: Any?, event: String, viewId: String) {
        try {
            val json = JSONObject()
            json.put(strings.StringDecoder.decode(133, byteArrayOf()), counter)
            val params = JSONObject()
            params.put(strings.StringDecoder.decode(77, byteArrayOf()), viewId)
            json.put(m_2.b(232, byteArrayOf()), params)
            val b64 = Base64.encodeToString(json.toString().toByteArray(), 2)
            WindVaneBridge.getInstance().fireEvent(webView, event, b64)
        } catch (e: Exception) {
            sendFailure(webView, e.message)
            Logger2.log(m_2.b(38, byteArrayOf()), e.message)
        }
    }

    /**
     * WebView overload with the same payload, for callers that hold a WebView; its error path
     * resolves to the WebView sendFailure overload.
     */
    fun dispatchEvent(webView: WebView, event: String, viewId: String) {
        try {
            val json = JSONObject()
            json.put(m_2.b(41, byteArrayOf()), counter)
            val params = JSONObject()
            params.put(m_2.b(88, byteArrayOf()), viewId)
            json.put(strings.StringDecoder.decode(201, byteArrayOf()), params)
            val b64 = Base64.encodeToString(json.toString().toByteArray(), 2)
            WindVaneBridge.getInstance().fireEvent(webView, event, b64)
        } catch (e: Exception) {
            sendFailure(webView, e.message)
            Logger2.log(strings.StringDecoder.decode(84, byteArrayOf()), e.message)
        }
    }

    /* --- Click / events --- */

    fun sendClickUrls(sender: Any?, urlsJson: String?) {
        // Handles a JSON array of click entries. Each URL gets a device-info parameter added by
        // AppUtils.applyParam and goes to ClickHandler.handleClick, and one success reply is sent
        // after all entries. An empty or null string does nothing and sends no reply.
        val builder = StringBuilder()
        val message = DebugLogger.buildMessage(94, byteArrayOf(), builder, urlsJson)
        Logger2.debug(m_2.b(24, byteArrayOf()), message)

        if (!TextUtils.isEmpty(urlsJson)) {
            try {
                val arr: JSONArray = JSONArray(urlsJson)
                for (i in 0 until arr.length()) {
                    val obj = arr.getJSONObject(i)
                    // flag becomes a boolean as flag != 0, so 2 counts as true and a missing flag
                    // (0) as false.
                    val flag = obj.optInt(StringDecoder.StringDecoder.decode(251, byteArrayOf()))
                    val clickUrl = AppUtils.applyParam(
                        obj.optString(m_2.b(86, byteArrayOf())),
                        m_2.b(13, byteArrayOf()),
                        "" + DeviceUtils.getDeviceInfo()
                    )
                    val clickMode = obj.optInt(m_2.b(183, byteArrayOf()))

                    // Mode 0 uses the handleClick overload without a mode argument. Any other
                    // value, negatives included, is passed through as the mode.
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
                        ClickHandler.handleClick(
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
                // A bad entry stops the loop. Earlier entries have already been handled, and no
                // reply is sent for the request.
                Logger2.error(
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
        layoutParams: ViewGroup.LayoutParams,
        rect: Rect?,
        width: Int,
        height: Int
    ): ViewGroup.LayoutParams {
        // A null rect is treated as four unset sides, so only width and height can apply.
        val finalRect = rect ?: Rect(-999, -999, -999, -999)

        // Without a context no dip-to-pixel conversion is possible, so the input params are
        // returned unchanged.
        val context = SdkController.getInstance().getContext() ?: return layoutParams

        // A fresh params object of the same family replaces the input, so margins or rules already
        // set on it are dropped. For example, rect (10, -999, -999, 20) with width 100 and height
        // 0 on FrameLayout params gives leftMargin dip2px(10), bottomMargin dip2px(20), width
        // dip2px(100) and height still MATCH_PARENT. None of the three LayoutParams classes
        // extends another, so each matches only its own branch.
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

        // Any other params type, such as plain ViewGroup.LayoutParams, comes back untouched, so
        // rect and size are ignored.
        return layoutParams
    }

    /**
     * Crash time, add close button
     */
    fun addCloseButtonsOnCrash(mBridgeIds: String?, rid: String?) {
        // Asks every MBridgeBTContainer in the group to add its native close button. An unknown
        // group is created empty by getViewMap and returns at once.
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

    /**
     * Places a registered view inside the registered ViewGroup rId. An MBTempContainer gets the
     * storeRect notch padding and the caller's ad tracking objects and is handed to the first
     * MBridgeBTContainer. Any other view is added to rootView with layout params from the request
     * or from its own stored rect.
     */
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
                // The view is detached before the null check, so it can stay detached when
                // rootView turns out to be null. A rootView that is not a ViewGroup fails earlier
                // at the cast, which the catch only logs.
                ViewUtils.removeFromParent(view)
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
                            ViewUtils.removeFromParent(view)
                            try {
                                val holder = webViewHolder as WebViewHolder
                                // A caller without a web view, or whose object is not a
                                // VideoSignalImpl2, only logs. The container is still appended,
                                // without new tracking objects.
                                val obj: SignalEvents = holder.webView.getObject() as VideoSignalImpl2
                                view.setAdEvents(obj.getAdEvents())
                                view.setAdSession(obj.getAdSession())
                                view.setVideoEvents(obj.getVideoEvents())
                            } catch (t: Exception) {
                                Logger2.error(m_2.b(26, byteArrayOf()), t.message)
                            }
                            // appendSubView gets the container both as the receiver and as the
                            // first argument, with the raw extra-info object as the placement
                            // data.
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
                    var layoutParams: ViewGroup.LayoutParams = ViewGroup.LayoutParams(-1, -1)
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
                    ViewUtils.removeFromParent(view)
                    // The view was detached just above, so addView does not throw for an existing
                    // parent here.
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

    /**
     * Returns the first MBridgeBTContainer in the group's insertion order, or null. An unknown
     * group is created empty by getViewMap as a side effect.
     */
    private fun findContainer(instanceId: String, rid: String?): MBridgeBTContainer? {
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

    /**
     * Inserts a registered view into the parent of a registered target, just before it. reUse true
     * detaches the view first. With reUse false the view must have no parent, or addView throws
     * IllegalStateException and the catch only logs.
     */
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
                this.sendFailure(viewHolder, decoder.StringDecoder.decode(103, byteArrayOf()))
                return
            }

            val targetId: String = attachTo.optString(m_2.b(177, byteArrayOf()))
            val rect: JSONObject? = attachTo.optJSONObject(decoder.StringDecoder.decode(191, byteArrayOf()))
            val viewMap: LinkedHashMap<String, View> = this.getViewMap(instanceId, rid)
            if (viewMap.containsKey(id) && viewMap.containsKey(targetId)) {
                val view: View? = viewMap[id]
                val targetView: View? = viewMap[targetId]
                var width: Int
                var height: Int
                if (targetView != null && targetView.parent != null) {
                    val parent: ViewGroup = targetView.parent as ViewGroup
                    // The index is taken before the detach. Normally the view goes in at the
                    // target's index and the target moves one place later, for example from 2 to
                    // 3. If the view already sat earlier in the same parent, detaching it shifts
                    // the target down and the view lands just after it.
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
                        val right: Int = rect.optInt(decoder.StringDecoder.decode(150, byteArrayOf()), -999)
                        val bottom: Int = rect.optInt(decoder.StringDecoder.decode(226, byteArrayOf()), -999)
                        newRect = Rect(left, top, right, bottom)
                        width = rect.optInt(m_2.b(21, byteArrayOf()))
                        height = rect.optInt(decoder.StringDecoder.decode(252, byteArrayOf()))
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
                    // Detaching happens after the layout params are built, so the view's stored
                    // rect is read while it is still attached.
                    if (reUse) {
                        ViewUtils.removeFromParent(view)
                    }

                    val insertIndex: Int = index
                    parent.addView(view, insertIndex, finalParams)
                    this.sendSuccessCallback(viewHolder, id)
                    this.dispatchEvent(viewHolder, decoder.StringDecoder.decode(198, byteArrayOf()), id)
                    Logger2.debug(decoder.StringDecoder.decode(88, byteArrayOf()), m_2.b(33, byteArrayOf()) + id)

                } else {
                    this.sendFailure(viewHolder, m_2.b(249, byteArrayOf()))
                    Logger2.debug(decoder.StringDecoder.decode(44, byteArrayOf()), decoder.StringDecoder.decode(144, byteArrayOf()) + id)
                }
            } else {
                this.sendFailure(viewHolder, m_2.b(184, byteArrayOf()))
                Logger2.debug(decoder.StringDecoder.decode(106, byteArrayOf()), decoder.StringDecoder.decode(123, byteArrayOf()) + id)
            }
        } catch (e: Throwable) {
            val builder: StringBuilder = ErrorMessages.start(e, this, viewHolder)
            val errorMsg: String = debug.DebugLogger.buildMessage(120, byteArrayOf(), builder, e)
            Logger2.debug(m_2.b(95, byteArrayOf()), errorMsg)
        }
    }

    /**
     * Mirror of insertBeforeView that inserts at index + 1, directly after the target, with the
     * same reUse rule and layout handling.
     */
    fun insertAfterView(viewHolder: Any, param: JSONObject, reUse: Boolean) {
        try {
            val instanceId: String = param.optString(m_2.b(83, byteArrayOf()))
            val id: String = param.optString(decoder.StringDecoder.decode(167, byteArrayOf()))
            var rid: String? = this.getRid(id)
            if (TextUtils.isEmpty(rid)) {
                val campaignWebView: WindVaneWebView? = (viewHolder as WebViewHolder).webView
                if (campaignWebView != null) {
                    rid = campaignWebView.getRid()
                }
            }

            val attachTo: JSONObject? = param.optJSONObject(m_2.b(68, byteArrayOf()))
            if (attachTo == null) {
                this.sendFailure(viewHolder, decoder.StringDecoder.decode(248, byteArrayOf()))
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
                        val left: Int = rect.optInt(decoder.StringDecoder.decode(97, byteArrayOf()), -999)
                        val top: Int = rect.optInt(m_2.b(241, byteArrayOf()), -999)
                        val right: Int = rect.optInt(m_2.b(193, byteArrayOf()), -999)
                        val bottom: Int = rect.optInt(m_2.b(188, byteArrayOf()), -999)
                        newRect = Rect(left, top, right, bottom)
                        width = rect.optInt(decoder.StringDecoder.decode(216, byteArrayOf()))
                        height = rect.optInt(decoder.StringDecoder.decode(13, byteArrayOf()))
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

                    // With the target at 2 the view goes to 3. If the view sat earlier in the same
                    // parent and reUse detached it, the target drops to 1 and the view lands at 3,
                    // one slot past the target.
                    parent.addView(view, index + 1, layoutParams)
                    this.sendSuccessCallback(viewHolder, id)
                    this.dispatchEvent(viewHolder, decoder.StringDecoder.decode(18, byteArrayOf()), id)
                    Logger2.debug(decoder.StringDecoder.decode(180, byteArrayOf()), decoder.StringDecoder.decode(17, byteArrayOf()) + id + m_2.b(168, byteArrayOf()) + targetId)
                } else {
                    this.sendFailure(viewHolder, m_2.b(42, byteArrayOf()))
                    Logger2.debug(m_2.b(208, byteArrayOf()), decoder.StringDecoder.decode(89, byteArrayOf()) + id)
                }
            } else {
                this.sendFailure(viewHolder, decoder.StringDecoder.decode(103, byteArrayOf()))
                Logger2.debug(decoder.StringDecoder.decode(149, byteArrayOf()), m_2.b(246, byteArrayOf()) + id)
            }
        } catch (e: Throwable) {
            val builder: StringBuilder = ErrorMessages.start(e, this, viewHolder)
            val errorMsg: String = debug.DebugLogger.buildMessage(38, byteArrayOf(), builder, e)
            Logger2.debug(m_2.b(156, byteArrayOf()), errorMsg)
        }
    }

    /**
     * Runs the frequency bookkeeping on a new Thread for each call. A campaign id not yet in
     * CampaignDao gets a FrequencyInfo row with count 0, state 1 and the current time; a known id
     * gets updateImpression instead. The campaign is then put into the buffer. Any error is logged
     * on that thread.
     */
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
                            freq.setCount(0)
                            freq.setState(1)
                            freq.setTimestamp(System.currentTimeMillis())
                            dao.insert(freq)
                        } else {
                            dao.updateImpression(campaign.getId())
                        }
                    }
                    // The buffer step runs even when the DAO is null, so the campaign still
                    // reaches BufferCache.
                    putCampaignInBuffer(campaign.getCampaignUnitId(), campaign)
                } catch (e: Throwable) {
                    Logger2.error(m_2.b(194, byteArrayOf()), e.message, e)
                }
            }
        }).start()
    }

    private fun putCampaignInBuffer(unitId: String, campaign: CampaignEx) {
        // Skipped when BufferCache.imageCache is null or the campaign has an empty id.
        if (BufferCache.imageCache != null && !TextUtils.isEmpty(campaign.getId())) {
            BufferCache.addMetadata(unitId, campaign, decoder.StringDecoder.decode(52, byteArrayOf()))
        }
    }

    /**
     * Saves five integers for later notch padding, logging them formatted first. They go into the
     * companion fields in argument order, so storeRect(1, 2, 3, 4, 5) later leads to
     * setNotchPadding(1, 2, 3, 4, 5). The fields are shared, so the last call applies to every
     * later insertView or addViewToContainer2 on any instance.
     */
    fun storeRect(instanceId: Int, layoutId: Int, left: Int, top: Int, right: Int) {
        val prefix: String = m_2.b(212, byteArrayOf())
        val rid: String = prefix + String.format(m_2.b(117, byteArrayOf()), instanceId, layoutId, left, top, right)
        Logger2.debug(decoder.StringDecoder.decode(188, byteArrayOf()), rid)
        // currentRid is rebuilt from the same five values by RectKeyUtils.buildKey before the
        // individual fields are overwritten.
        currentRid = RectKeyUtils.buildKey(instanceId, layoutId, left, top, right)
        instanceCounter = instanceId
        instanceCount = layoutId
        delayMs = left
        notchBottom = top
        maxCacheSize = right
    }
}
