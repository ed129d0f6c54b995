/*
 * Routes calls from a page's JS bridge to BTComponentBridge handlers and keeps a registry of
 * native video views by id. handleRequest looks the method up in a fixed map and gives the handler
 * the first JSON parameter. Unknown methods and thrown exceptions are reported back through the
 * bridge's failure call. One shared instance, made when the companion is first loaded, holds the
 * bridge, the map and the registry.
 */
package com.mbridge.msdk.video.bt.component

import com.mbridge.msdk.foundation.tools.Logger2
import com.mbridge.msdk.video.bt.module.MBridgeBTVideoView
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONArray
import org.json.JSONObject

// The BT module of the page's JS bridge: the method name the page sends is the name of the
// BTComponentBridge handler that answers it; its first parameter is the handler's JSON.
class VideoComponent private constructor() {

    companion object {
        /**
         * Created eagerly with the companion object, so getInstance always returns this one
         * instance and the private constructor is used nowhere else.
         */
        private val INSTANCE = VideoComponent()

        @JvmStatic
        fun getInstance(): VideoComponent = INSTANCE
    }

    val bridge = BTComponentBridge()
    /**
     * A concurrent map, so views can be registered and released from different threads;
     * registering an id again replaces the earlier view.
     */
    private val videoViews = ConcurrentHashMap<String, MBridgeBTVideoView>()

    // The page's method name -> its handler (the names the page sends are hidden: the handlers' own names route).
    private val handlers: Map<String, (Any, JSONObject) -> Unit> = mapOf(
        "unmuteVideo" to bridge::unmuteVideo,
        "validateJsonPayload" to bridge::validateJsonPayload,
        "preloadVideo" to bridge::preloadVideo,
        "removeVideoView" to bridge::removeVideoView,
        "setRewardInfo" to bridge::setRewardInfo,
        "setViewAlpha" to bridge::setViewAlpha,
        "setViewBackground" to bridge::setViewBackground,
        "setViewLayout" to bridge::setViewLayout,
        "setViewScale" to bridge::setViewScale,
        "showView" to bridge::showView,
        "hideView" to bridge::hideView,
        "bringToFront" to bridge::bringToFront,
        "dispatchToWebView" to bridge::dispatchToWebView,
        "broadcastEvent" to bridge::broadcastEvent,
        "goBack" to bridge::goBack,
        "goForward" to bridge::goForward,
        "createLayout" to bridge::createLayout,
        "preloadWebView" to bridge::preloadWebView,
        "updateWebView" to bridge::updateWebView,
        "reloadWebView" to bridge::reloadWebView,
        "removeWebView" to bridge::removeWebView,
        "handleReady" to bridge::handleReady,
        "queryResourceStatus" to bridge::queryResourceStatus,
        "setCampaign" to bridge::setCampaign,
        "addViewToContainer" to bridge::addViewToContainer,
        "addViewToContainer2" to bridge::addViewToContainer2,
        "moveViewToContainer" to bridge::moveViewToContainer,
        "insertView" to bridge::insertView,
        "insertViewAfter" to bridge::insertViewAfter,
        "getMuteState" to bridge::getMuteState,
        "handlePlayMute" to bridge::handlePlayMute,
        "playVideo" to bridge::playVideo,
        "pauseVideo" to bridge::pauseVideo,
        "resumeVideo" to bridge::resumeVideo,
        "stopVideo" to bridge::stopVideo,
        "checkPlayable" to bridge::checkPlayable,
        "checkParams" to bridge::checkParams,
        "createBigOffer" to bridge::createBigOffer,
        "destroyContainers" to bridge::destroyContainers,
        "preloadNativeEC" to bridge::preloadNativeEC,
        "createVideoView" to bridge::createVideoView,
        "insertBeforeView" to { o, j -> bridge.insertBeforeView(o, j, true) },
        "insertAfterView" to { o, j -> bridge.insertAfterView(o, j, true) }
    )

    /**
     * A null web view ends the call with no reply, since every reply below goes back through it.
     */
    fun handleRequest(webView: Any?, method: String, params: JSONArray?, callbackId: Int) {
        if (webView == null) return
        try {
            // sendClickUrls is handled apart because it reads its first parameter as a string, not
            // a JSON object; a missing params array gives null.
            if (method == "sendClickUrls") {
                bridge.sendClickUrls(webView, params?.optString(0))
                return
            }
            val handler = handlers[method]
            // An unknown method name is answered with a failure that carries that name.
            if (handler == null) {
                bridge.sendFailure(webView, method)
                return
            }
            // When params is null or its first element is not a JSON object, the handler gets an
            // empty object, e.g. params ["x"] gives {}.
            handler(webView, params?.optJSONObject(0) ?: JSONObject())
        } catch (e: Exception) {
            // Any exception a handler throws is logged under the method name and sent back as a
            // failure with its message, instead of reaching the caller.
            Logger2.log(method, e.message)
            bridge.sendFailure(webView, e.message)
        }
    }

    fun registerView(id: String, view: MBridgeBTVideoView) {
        videoViews[id] = view
    }

    fun release(id: String?) {
        if (id != null) videoViews.remove(id)
    }
}
