package com.mbridge.msdk.video.signal.impl

// Base of the container's JS signal: the calls the H5 template makes on the container.
open class SignalBase {
    open fun applyOrientation(orientation: String?) {}

    open fun buildSignalPayload(): String? = "{}"

    open fun handlerPlayableException(exception: String?) {}

    open fun notifyCloseBtn(state: Int) {}

    open fun toggleCloseBtn(state: Int) {}

    open fun triggerCloseBtn(triggerCloseBtn: String?) {}
}
