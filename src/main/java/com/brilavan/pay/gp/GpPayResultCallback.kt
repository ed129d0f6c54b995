package com.brilavan.pay.gp

/**
 * Google Play purchase result, told by GpHelper.
 */
interface GpPayResultCallback {
    fun onCancel()

    fun onFailed(s: String?)

    /** @param z true when the purchase was a restored one */
    fun onSuccess(z: Boolean)
}
