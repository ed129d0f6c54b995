package com.brilavan.pay.common

/** After the MM config's delay: the approve key decides which auth dialog shows. */
internal class DelayedCfgTask(private val callback: PayComManager.MmCfgLoadedCallback) : Runnable {
    override fun run() {
        callback.manager.getApproveKey(callback.channelDialog)
    }
}
