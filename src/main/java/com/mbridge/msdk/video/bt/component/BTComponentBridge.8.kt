package com.mbridge.msdk.video.bt.component

import A1.g
import G0.ExceptionMessages
import android.text.TextUtils
import android.view.View
import com.mbridge.msdk.foundation.tools.Logger2
import com.mbridge.msdk.mbsignalcommon.windvane.WebViewHolder
import com.mbridge.msdk.mbsignalcommon.windvane.WindVaneWebView
import com.mbridge.msdk.video.bt.module.MBridgeBTContainer
import com.mbridge.msdk.video.bt.module.MBridgeBTVideoView
import com.mbridge.msdk.videocommon.setting.VideoUnitSetting
import java.util.LinkedHashMap
import java.util.concurrent.ConcurrentHashMap
import kotlin.jvm.internal.m_2
import org.json.JSONObject

class BTComponentBridge {


    companion object {
        private val viewsByRid = ConcurrentHashMap<String, LinkedHashMap<String, View>>()
        private val ridByInstance = LinkedHashMap<String, String>()
        private val settingCache = LinkedHashMap<String, VideoUnitSetting>()
        private var currentRid = ""
    }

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

    fun getSetting(instanceId: String): VideoUnitSetting? {
        if (settingCache.containsKey(instanceId)) {
            return settingCache[instanceId] ?: return null
        }
        return null
    }
}
