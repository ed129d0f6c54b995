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
        private val INSTANCE = VideoComponent()

        @JvmStatic
        fun getInstance(): VideoComponent = INSTANCE
    }

    val bridge = BTComponentBridge()
    private val videoViews = ConcurrentHashMap<String, MBridgeBTVideoView>()

    fun handleRequest(webView: Any?, method: String, params: JSONArray?, callbackId: Int) {
        val handler = BTComponentBridge::class.java.methods.firstOrNull {
            it.name == method && it.parameterTypes.size in 2..3 && it.parameterTypes[0] == Any::class.java
        }
        if (handler == null) {
            bridge.sendFailure(webView, method)
            return
        }
        val types = handler.parameterTypes
        val arg: Any? = if (types[1] == String::class.java) params?.optString(0) else params?.optJSONObject(0) ?: JSONObject()
        try {
            if (types.size == 3) handler.invoke(bridge, webView, arg, true) else handler.invoke(bridge, webView, arg)
        } catch (e: Exception) {
            Logger2.log(method, (e.cause ?: e).message)
            bridge.sendFailure(webView, (e.cause ?: e).message)
        }
    }

    fun registerView(id: String, view: MBridgeBTVideoView) {
        videoViews[id] = view
    }

    fun release(id: String?) {
        if (id != null) videoViews.remove(id)
    }
}
