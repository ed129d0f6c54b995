package com.brilavan.ad.floatbox.view

import androidx.recyclerview.widget.RecyclerView

/** Stops the auto-scroll while the user scrolls the ad log, and lets it go on once back at the bottom. */
internal class AutoScrollPauseListener(private val layout: FloatAdLayout) : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            layout.scrollPaused = true
        } else if (newState == RecyclerView.SCROLL_STATE_IDLE && layout.atBottom) {
            layout.scrollPaused = false
        }
    }
}
