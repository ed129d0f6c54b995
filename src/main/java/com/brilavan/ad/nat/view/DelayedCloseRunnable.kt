package com.brilavan.ad.nat.view

import com.brilavan.core.common.utils.LogUtil

/** Runs half a second after the two-ad plaque closed. */
internal class DelayedCloseRunnable : Runnable {
    override fun run() {
        LogUtil.i("NewMoreNativePlaqueView", "closed")
    }
}
