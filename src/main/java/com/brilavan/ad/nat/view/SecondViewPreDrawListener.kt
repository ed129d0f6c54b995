package com.brilavan.ad.nat.view

import android.view.ViewTreeObserver

/** Watches the two-ad plaque's secondView until it is laid out, then stops watching. */
internal class SecondViewPreDrawListener(private val plaqueView: NewMoreNativePlaqueView) : ViewTreeObserver.OnPreDrawListener {
    override fun onPreDraw(): Boolean {
        plaqueView.secondView?.viewTreeObserver?.removeOnPreDrawListener(this)
        return true
    }
}
