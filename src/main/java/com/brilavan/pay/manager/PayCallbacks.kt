package com.brilavan.pay.manager

import android.os.Process
import com.brilavan.core.common.utils.LogUtil

/** Keeps the last order's result on PayManager (showPayFailDialog offers it again). */
internal class PayResultCallback(private val payManager: PayManager) : PayManagerImpl.PayCallback {
    override fun onPayFinish(params: PayParams) {
        payManager.payParams = params
    }
}

/** A paid order delivered later (restored purchase, replenished order, server check). */
internal class InventoryCallback(private val payManager: PayManager) : PayManagerImpl.PayCallback {
    override fun onPayFinish(params: PayParams) {
        LogUtil.d("InventoryCallback", "order " + params.tradeId + " result " + params.payResult)
    }
}

/** The player leaves the game: the screen closes and the process ends. */
internal class GameExitCallback : Runnable {
    override fun run() {
        PayManagerImpl.getInstance().activity?.finish()
        Process.killProcess(Process.myPid())
    }
}

internal class UnshippedCallback : PayManager.UnshippedListener {
    override fun onResult(resultCode: Int, resultData: String?) {
        LogUtil.d("UnshippedCallback", "unshipped orders $resultCode $resultData")
    }
}

/** vivo's privilege game needs the vivo SDK, which this app has not: nothing is granted. */
internal class PrivilegeGameTask(private val callback: Runnable?) : Runnable {
    override fun run() {
        LogUtil.d("PrivilegeGameTask", "no vivo privilege game, callback " + callback)
    }
}
