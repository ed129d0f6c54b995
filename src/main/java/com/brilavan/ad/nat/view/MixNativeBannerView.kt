/*
 * Builds the default native banner from its layout and fills the title, description and button
 * text from the ad data. It also fills viewBinderBuilder and registeredViews, which belong to
 * BaseNativeView, with the root and the part ids. The media area is a RatioFrameLayout, and a
 * loaded bitmap or network view is added to fill it. canClose also replaces the banner's own
 * layout params with full width, 60 dp high, at the bottom centre.
 */
package com.brilavan.ad.nat.view

import com.brilavan.mediation.ad.manager.R

import android.content.Context
import android.graphics.Bitmap
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.brilavan.ad.nat.NativeAdData
import com.brilavan.ad.nat.ViewBinder
import com.brilavan.ad.nat.base.BaseNativeView
import com.brilavan.ad.widget.RatioFrameLayout
import com.brilavan.core.common.ui.DipUtils

/**
 * The default native banner: the media at the left, title, description and button beside it, the
 * ad labels and a close box; 60 dp high at the bottom of the screen.
 */
open class MixNativeBannerView(context: Context, data: NativeAdData) : BaseNativeView(context, data) {
    private lateinit var rootView: View
    private lateinit var mediaLayout: RatioFrameLayout
    private lateinit var closeView: ImageView

    override fun getAdType(): String {
        return "banner"
    }

    override fun initView() {
        rootView = LayoutInflater.from(context).inflate(R.layout.mix_native_banner, null)
        addView(rootView)
        mediaLayout = rootView.findViewById(R.id.mix_banner_media)
        closeView = rootView.findViewById(R.id.mix_banner_close)
        rootView.findViewById<TextView>(R.id.mix_banner_title).text = adData.title
        rootView.findViewById<TextView>(R.id.mix_banner_desc).text = adData.desc
        rootView.findViewById<TextView>(R.id.mix_banner_cta).text = adData.buttonText
        // With orientation 0, RatioFrameLayout keeps the height it is given and sets the width to
        // height times ratio. A media area given 120 px of height becomes 192 px wide.
        mediaLayout.setRatio(1.6f)
        mediaLayout.setScreenOrientation(0)
        closeView.setOnClickListener { closeAd() }
        viewBinderBuilder = ViewBinder.Builder(rootView).mediaViewId(R.id.mix_banner_media)
            .titleId(R.id.mix_banner_title).descId(R.id.mix_banner_desc).callToActionId(R.id.mix_banner_cta)
            .adFlagViewId(R.id.mix_banner_ad_flag)
        // The ad-flag container is both the binder's adFlagViewId and the place where the base
        // class's labels are added.
        addAdLabels(rootView.findViewById<LinearLayout>(R.id.mix_banner_ad_flag))
        registeredViews.add(rootView)
    }

    override fun canClose(): Boolean {
        val lp = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DipUtils.dip2px(context, 60f))
        lp.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        // canClose returns true every time. Its side effect is that the banner's layout params are
        // set again whenever it is called.
        layoutParams = lp
        return true
    }

    override fun onBitmapLoaded(bitmap: Bitmap) {
        mediaLayout.addView(createImageView(context, bitmap), FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
    }

    override fun onViewLoaded(view: View) {
        mediaLayout.addView(view, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
    }
}
