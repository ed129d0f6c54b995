/*
 * Declares three abstract banner steps on an ADParam; only opening also receives an ADContainer.
 */
package com.brilavan.ad.agent

import com.brilavan.ad.common.ADContainer
import com.brilavan.ad.common.ADParam

/** A network adapter's banners. */
abstract class BaseBannerAgent : BaseAd() {
    abstract fun loadBanner(param: ADParam)

    abstract fun openBanner(param: ADParam, container: ADContainer)

    abstract fun closeBanner(param: ADParam)
}
