/*
 * Declares six abstract steps on an ADParam: load, open and close for interstitials, and the same
 * three for interstitial videos.
 */
package com.brilavan.ad.agent

import com.brilavan.ad.common.ADParam

/** A network adapter's interstitials and interstitial videos. */
abstract class BaseIntersitialAgent : BaseAd() {
    abstract fun loadInterstitial(param: ADParam)

    abstract fun loadInterstitialVideo(param: ADParam)

    abstract fun openInterstitial(param: ADParam)

    abstract fun openInterstitialVideo(param: ADParam)

    abstract fun closeInterstitial(param: ADParam)

    abstract fun closeInterstitialVideo(param: ADParam)
}
