/*
 * Declares abstract splash steps: load an ADParam, open it into an ADContainer, a close with no
 * arguments, and coolLoadSplash with four strings; mBaseInitAgent stays null until assigned.
 */
package com.brilavan.ad.agent

import com.brilavan.ad.common.ADContainer
import com.brilavan.ad.common.ADParam

/** A network adapter's splash ads. */
abstract class BaseSplashAgent : BaseAd() {
    var mBaseInitAgent: BaseInitAgent? = null

    abstract fun loadSplash(param: ADParam)

    abstract fun openSplash(param: ADParam, container: ADContainer)

    abstract fun closeSplash()

    abstract fun coolLoadSplash(url1: String, url2: String, text1: String, text2: String)
}
