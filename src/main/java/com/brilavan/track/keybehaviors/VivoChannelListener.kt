/*
 * When the Vivo channel result finishes, this initializes the registered ActiveManager, or does
 * nothing if the lookup under its key returns null.
 */
package com.brilavan.track.keybehaviors

import com.brilavan.core.common.router.listener.VivoChannelResultListener
import com.brilavan.track.keybehaviors.manager.ActiveManager

import kotlin.jvm.internal.m_2

internal class VivoChannelListener : VivoChannelResultListener {
    override fun onFinish() {
        val activeManager = ActiveManager.getActiveManager(m_2.b(218, byteArrayOf()))
        if (activeManager != null) {
            activeManager.initialize(e.a_2.a(86, byteArrayOf()))
        }
    }
}
