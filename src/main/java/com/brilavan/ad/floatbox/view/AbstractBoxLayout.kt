package com.brilavan.ad.floatbox.view

/** A float window's content that is told when the window is first laid out. */
interface AbstractBoxLayout {
    fun onLayout()
}
