package com.brilavan.game

import com.brilavan.ad.common.ADManager
import com.brilavan.ad.common.ADParam
import com.brilavan.ad.nat.NativeData

/** Shows a native (feed) ad on the UI thread. */
internal class ShowMsgAdTask(private val nativeData: NativeData, private val str: String) : Runnable {
    override fun run() {
        ADManager.getInstance().showMsgAD(nativeData, str)
    }
}

/** Closes the native (feed) ad of adParam's position on the UI thread. */
internal class CloseMsgAdTask(private val adParam: ADParam) : Runnable {
    override fun run() {
        ADManager.getInstance().closeAD(adParam.getPositionName())
    }
}
