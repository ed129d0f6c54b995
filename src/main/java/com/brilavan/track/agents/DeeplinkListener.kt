/*
 * Logs each deferred deep link Adjust delivers, null included, and returns true so the SDK goes on
 * to open it.
 */
package com.brilavan.track.agents

import android.net.Uri

import com.adjust.sdk.OnDeferredDeeplinkResponseListener
import com.brilavan.core.common.utils.LogUtil

import kotlin.jvm.internal.m_2

/**
 * 接收deeplink
 */
internal class DeeplinkListener : OnDeferredDeeplinkResponseListener {
    override fun launchReceivedDeeplink(deeplink: Uri?): Boolean {
        LogUtil.d(m_2.b(177, byteArrayOf()), m_2.b(189, byteArrayOf()) + deeplink)
        return true
    }
}
