/*
 * When solar attribution finishes, this initializes the matching registered ActiveManager, or does
 * nothing if none is registered under the lookup key.
 */
package com.brilavan.track.keybehaviors

import com.brilavan.core.common.router.listener.SolarAttributionResultListener
import com.brilavan.track.keybehaviors.manager.ActiveManager

internal class SolarAttributionListener : SolarAttributionResultListener {
    override fun onFinish() {
        val activeManager = ActiveManager.getActiveManager(e.a_2.a(67, byteArrayOf()))
        if (activeManager != null) {
            activeManager.initialize(e.a_2.a(31, byteArrayOf()))
        }
    }
}
