/*
 * When the Huawei channel result finishes, this looks up a registered ActiveManager and
 * initializes it. If no manager is found under that key, it does nothing.
 */
package com.brilavan.track.keybehaviors

import com.brilavan.core.common.router.listener.HuaweiChannelResultListener
import com.brilavan.track.keybehaviors.manager.ActiveManager

import kotlin.jvm.internal.m_2

internal class HuaweiChannelListener : HuaweiChannelResultListener {
    override fun onFinish() {
        val activeManager = ActiveManager.getActiveManager(m_2.b(129, byteArrayOf()))
        if (activeManager != null) {
            activeManager.initialize(m_2.b(137, byteArrayOf()))
        }
    }
}
