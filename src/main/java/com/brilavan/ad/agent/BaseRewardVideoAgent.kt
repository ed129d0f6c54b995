/*
 * Declares three abstract rewarded-video steps on an ADParam: load, open and close, with no
 * container for opening.
 */
package com.brilavan.ad.agent

import com.brilavan.ad.common.ADParam

/** A network adapter's rewarded videos. */
abstract class BaseRewardVideoAgent : BaseAd() {
    abstract fun loadRewardVideo(param: ADParam)

    abstract fun openRewardVideo(param: ADParam)

    abstract fun closeRewardVideo(param: ADParam)
}
