/*
 * Called once, after a float window's root view is first laid out.
 */
package com.brilavan.ad.floatbox.listener

interface OnLayoutListener {
    fun onLayout()
}
