package com.brilavan.ad.nat.view

import android.view.View

/** A tap on a part of the yuans view (icon or download button) is a tap on the ad. */
internal class DownloadButtonClickListener(private val yuansView: NewNativeYuansView) : View.OnClickListener {
    override fun onClick(v: View?) {
        yuansView.performClick()
    }
}
