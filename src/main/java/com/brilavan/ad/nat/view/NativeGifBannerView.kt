/*
 * A native banner ad view that inflates a fixed layout holding an animated GIF backdrop, a close
 * button and an ad-info strip, then sizes itself from the ad's substyle. initView must run before
 * canClose, because canClose reads the lateinit closeButton and gifImage fields. initView binds
 * the views, plays the GIF through Glide and registers the root and ratio layouts. canClose fixes
 * the banner at six times a dp-based height and widens a host layout from SDKManager when that
 * layout is narrower, saving its old width in originalWidth. closeAd puts that width back before
 * handing off to the base close, and loaded media, whether a bitmap or a view, goes into the ratio
 * layout.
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
import com.bumptech.glide.Glide
import com.brilavan.ad.common.SDKManager
import com.brilavan.ad.nat.NativeAdData
import com.brilavan.ad.nat.ViewBinder
import com.brilavan.ad.nat.base.BaseNativeView
import com.brilavan.ad.widget.RatioFrameLayout
import com.brilavan.core.common.ui.DipUtils

open class NativeGifBannerView(context: Context, data: NativeAdData) : BaseNativeView(context, data) {
    private lateinit var rootView: View
    private lateinit var ratioLayout: RatioFrameLayout
    private lateinit var closeButton: ImageView
    private lateinit var gifImage: ImageView
    /**
     * Zero means no host width has been saved yet, and closeAd restores a width only when this
     * value is above zero.
     */
    private var originalWidth = 0

    final override fun getAdType(): String {
        return kotlin.jvm.internal.m_2.b(31, byteArrayOf())
    }

    final override fun initView() {
        // Because the layout is inflated with a null parent, the XML root's layout params are
        // dropped and addView gives the view default ones.
        rootView = LayoutInflater.from(context).inflate(R.layout.v_native_gif_banner, null)
        addView(rootView)
        ratioLayout = rootView.findViewById(R.id.R_FL_layout)
        closeButton = rootView.findViewById(R.id.close_button)
        var adInfoLayout = rootView.findViewById<LinearLayout>(R.id.v_ad_info_layout)
        gifImage = rootView.findViewById(R.id.layer_1)

        // The media id and the ad-flag id point at the ratio layout and the info strip, so the
        // binder finds them inside rootView.
        viewBinderBuilder = ViewBinder.Builder(rootView).mediaViewId(R.id.R_FL_layout).adFlagViewId(R.id.v_ad_info_layout)

        // 设置1.6BannerView
        ratioLayout.setRatio(1.6f)
        ratioLayout.setScreenOrientation(0)

        Glide.with(context).load(R.drawable.gif_bg11).into(gifImage)

        addAdLabels(adInfoLayout)

        registeredViews.add(rootView)
        registeredViews.add(ratioLayout)

        closeButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) { // 实现关闭广告的逻辑
                closeAd()
            }
        })
    }

    // 恢复布局的原始宽度
    override fun closeAd() {
        var hostLayout = SDKManager.getInstance().getLayout(e.a_2.a(129, byteArrayOf()))
        // A width is restored only when a host layout exists and canClose saved a width;
        // super.closeAd runs in every case.
        if (hostLayout != null && originalWidth > 0) {
            val layoutParams = hostLayout.layoutParams
            layoutParams.width = originalWidth
            hostLayout.layoutParams = layoutParams
        }
        super.closeAd()
    }

    final override fun onBitmapLoaded(bitmap: Bitmap) {
        val imageView = ImageView(context)
        imageView.scaleType = ImageView.ScaleType.FIT_CENTER
        imageView.setImageBitmap(bitmap)
        // Wrap-content width with match-parent height lets FIT_CENTER scale the bitmap to the
        // banner height.
        ratioLayout.addView(imageView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT))
    }

    final override fun onViewLoaded(view: View) {
        ratioLayout.addView(view, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
    }

    /**
     * Worked example: the default height is 50dp, giving a 300dp-wide banner with the close button
     * left as it is. Substyle 7 gives an 80dp height, a 20dp close button and a 480dp width.
     * Substyle 8 gives a 100dp height, a 20dp close button and a 600dp width.
     */
    final override fun canClose(): Boolean {
        var substyle = adParam.getSubstyle()
        var height = DipUtils.dip2px(context, 50f) // 设置基础高度
        var layoutParams = closeButton.layoutParams
        when (substyle) {
            7 -> {
                height = DipUtils.dip2px(context, 80f)
                layoutParams.height = height / 4
                closeButton.layoutParams = layoutParams
            }

            8 -> {
                height = DipUtils.dip2px(context, 100f)
                layoutParams.height = height / 5
                closeButton.layoutParams = layoutParams
            }
        }
        val width = height * 6
        val layoutParamsRootView = FrameLayout.LayoutParams(width, height)
        layoutParamsRootView.gravity = Gravity.CENTER_HORIZONTAL
        this.layoutParams = layoutParamsRootView

        // 顺便设置gif宽高
        val gifLayoutParams = gifImage.layoutParams
        gifLayoutParams.width = width
        gifLayoutParams.height = height
        gifImage.layoutParams = gifLayoutParams

        // 布局宽度小于bannerView宽度时加宽
        var hostLayout = SDKManager.getInstance().getLayout(kotlin.jvm.internal.m_2.b(23, byteArrayOf()))
        if (hostLayout != null) {
            var layoutParams = hostLayout.getLayoutParams()
            val hostLayoutWidth = layoutParams.width
            // Negative widths, the MATCH_PARENT and WRAP_CONTENT constants, are skipped, so only a
            // fixed width is widened. For example, a 320px host with a 900px banner saves 320 and
            // becomes 900. On a repeat call the host is already 900, so originalWidth is left as
            // it was.
            if (hostLayoutWidth >= 0 && width > hostLayoutWidth) {
                // 保存原始宽度
                originalWidth = hostLayoutWidth
                layoutParams.width = width
                hostLayout.setLayoutParams(layoutParams)
            }
        }
        return true
    }

}
