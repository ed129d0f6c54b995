package com.brilavan.ad.agent

import com.brilavan.ad.common.ADParam

/** A network adapter's native (message, draw, icon, native splash, yuans) ads. */
abstract class BaseMsgAgent : BaseAd() {
    abstract fun loadMsg(param: ADParam)

    abstract fun loadDraw(param: ADParam)

    abstract fun loadIcon(param: ADParam)

    abstract fun loadNatSplash(param: ADParam)

    abstract fun loadYuansMsg(param: ADParam)
}
