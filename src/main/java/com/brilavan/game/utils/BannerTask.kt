/*
 * A Runnable that asks BannerUtil to find a banner container under the given view. When a
 * container is found, it logs it and lets BannerUtil adjust it for the activity. It then asks the
 * GameManager singleton to open an ad only if that adjustment reports ready. The result of the
 * search arrives through the nested callback, so every step after it runs only when onFound fires.
 */
package com.brilavan.game.utils

import android.app.Activity
import android.view.View
import android.view.ViewGroup

import com.brilavan.core.common.utils.LogUtil
import com.brilavan.game.GameManager

import bytes.ByteStringDecoder

import kotlin.jvm.internal.m_2

class BannerTask(private val view: View, private val activity: Activity) : Runnable {
    override fun run() {
        // 查找容器后按检查结果打开广告
        BannerUtil.findBannerContainer(view, object : ViewGroupCallback {
            override fun onFound(viewGroup: ViewGroup?) {
                // A null container ends the task with no logging and no ad.
                if (viewGroup == null) {
                    return
                }
                LogUtil.d(
                    m_2.b(38, byteArrayOf()),
                    m_2.b(
                        139,
                        ByteStringDecoder.decode(byteArrayOf())
                    ) + viewGroup.javaClass
                )
                val isReady: Boolean = BannerUtil.adjustBanner(viewGroup, activity)
                LogUtil.d(
                    m_2.b(255, ByteStringDecoder.decode(byteArrayOf())),
                    m_2.b(235, byteArrayOf()) + isReady
                )
                // Calls getInstance with !!, so a null manager throws here.
                if (isReady) {
                    GameManager.getInstance()!!.openAd(m_2.b(92, byteArrayOf()))
                }
            }
        })
    }

    interface ViewGroupCallback {
        fun onFound(viewGroup: ViewGroup?)
    }
}
