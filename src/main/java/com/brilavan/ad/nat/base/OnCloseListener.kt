/*
 * Set on a native template through setOnCloseListener and called when that template closes.
 */
package com.brilavan.ad.nat.base

interface OnCloseListener {
    fun onClose()
}
