/*
 * When self-attribution finishes, this initializes the ActiveManager found under one key. The
 * lookup key and the key passed to initialize come from separate calls.
 */
package com.brilavan.track.keybehaviors

import com.brilavan.core.common.router.listener.SelfAttributionResultListener
import com.brilavan.track.keybehaviors.manager.ActiveManager

import kotlin.jvm.internal.m_2

internal class SelfAttributionListener : SelfAttributionResultListener {
    override fun onFinish() {
        val activeManager = ActiveManager.getActiveManager(e.a_2.a(65, byteArrayOf()))
        if (activeManager != null) {
            activeManager.initialize(m_2.b(56, byteArrayOf()))
        }
    }
}
