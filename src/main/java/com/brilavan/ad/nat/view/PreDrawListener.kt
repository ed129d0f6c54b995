package com.brilavan.ad.nat.view

import android.view.ViewTreeObserver

/** Watches the two-ad plaque's firstView until it is laid out, then stops watching. */
internal class PreDrawListener(private val plaqueView: NewMoreNativePlaqueView) : ViewTreeObserver.OnPreDrawListener {
    override fun onPreDraw(): Boolean {
        plaqueView.firstView?.viewTreeObserver?.removeOnPreDrawListener(this)
        return true
    }
}
