/*
 * initSdk receives the network account and an SdkInitCallback, and isInitSuccess is a public flag
 * that starts false.
 */
package com.brilavan.ad.agent

import com.brilavan.ad.common.ADSourceParam
import com.brilavan.ad.common.SdkInitCallback

/** A network adapter's SDK start-up. */
abstract class BaseInitAgent : BaseAd() {
    var isInitSuccess = false

    abstract fun initSdk(param: ADSourceParam, callback: SdkInitCallback)
}
