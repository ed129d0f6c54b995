package com.brilavan.ad.nat.view

import com.brilavan.mediation.ad.manager.R

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.brilavan.ad.common.ADContainer
import com.brilavan.ad.nat.NativeAdData
import com.brilavan.ad.nat.NativeData
import com.brilavan.ad.nat.ViewBinder
import com.brilavan.ad.nat.base.BaseNativeView
import com.brilavan.ad.widget.RatioFrameLayout
import com.brilavan.core.common.ui.DipUtils
import com.brilavan.core.common.utils.LogUtil
import kotlin.jvm.internal.m_2

/**
 * banner广告
 *
 */
class NewYearBannerView(context: Context, data: NativeAdData) : BaseNativeView(context, data) {
    private  lateinit var contentView: ViewGroup
    private  lateinit var mediaLayout: RatioFrameLayout
    private  lateinit var bottomLayout: RelativeLayout
    private  lateinit var adFlagLayout: LinearLayout
    internal var backgroundBitmap: Bitmap? = null
    private  lateinit  var callToActionView: TextView
    override fun getAdType(): String? {
        return m_2.b(205, byteArrayOf())
    }

    override fun initView() {
        contentView = LayoutInflater.from(context).inflate(R.layout.vi_nat_ad_new_year_banner, null) as ViewGroup
        val fl = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT)
        fl.gravity = Gravity.BOTTOM
        this.addView(contentView, fl)
        bottomLayout =
                findViewById<View>(R.id.vi_nat_ad_container)  as RelativeLayout
        callToActionView =
            findViewById<View>(R.id.vi_nat_ad_new_year_banner_cta)  as TextView
        val titleView =
            findViewById<View>(R.id.vi_nat_ad_new_year_banner_title) as TextView
        val descView =
            findViewById<View>(R.id.vi_nat_ad_new_year_banner_desc) as TextView
        mediaLayout =
                findViewById<View>(R.id.vi_nat_ad_new_year_banner_media) as RatioFrameLayout
        val closeButton =
            findViewById<View>(R.id.vi_nat_ad_new_year_banner_close) as ImageView
        adFlagLayout = LinearLayout(context)
        adFlagLayout.setOrientation(LinearLayout.HORIZONTAL)
        adFlagLayout.setId(R.id.vi_nat_ad_new_year_banner_ad_flag)
        val rl = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT)
        rl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        rl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        bottomLayout.addView(adFlagLayout, rl)

        viewBinderBuilder = ViewBinder.Builder(contentView)
            .callToActionId(R.id.vi_nat_ad_new_year_banner_cta)
            .mediaViewId(R.id.vi_nat_ad_new_year_banner_media)
            .adFlagViewId(R.id.vi_nat_ad_new_year_banner_ad_flag)
            .titleId(R.id.vi_nat_ad_new_year_banner_title)
            .descId(R.id.vi_nat_ad_new_year_banner_desc)
        val params = mediaLayout.layoutParams
        params.width = DipUtils.dip2px(context, 100f) * 16 / 9
        mediaLayout.layoutParams = params

        registeredViews.add(bottomLayout)
        registeredViews.add(mediaLayout)
        registeredViews.add(callToActionView)
        registeredViews.add(titleView)
        var desc = ""
        if (!TextUtils.isEmpty(adData.desc)) {
            desc = adData.desc
        }
        if (!TextUtils.isEmpty(desc)) {
            descView.text = desc
        } else {
            descView.visibility = View.INVISIBLE
        }
        val text = adData.buttonText
        if (!TextUtils.isEmpty(text)) {
            callToActionView.text = text
        } else {
            callToActionView.setText(m_2.b(253, byteArrayOf()))
        }

        titleView.text =
            if (!TextUtils.isEmpty(adData.title)) adData.title else m_2.b(26, f.a_2.a(byteArrayOf()))
        this.setOnClickListener(BannerClickListener())
        closeButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                closeAd()
            }
        })
        bindDownloadListener(callToActionView)
    }

    override fun closeAd() {
        super.closeAd()
        if (backgroundBitmap != null && !backgroundBitmap!!.isRecycled) {
            backgroundBitmap!!.recycle()
            backgroundBitmap = null
        }
    }

    override fun canClose(): Boolean {
        val params = FrameLayout
                .LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DipUtils.dip2px(context, 100f))
        this.layoutParams = params
        return true
    }

    override fun onBitmapLoaded(small: Bitmap) {
        val iv = ImageView(context)
        iv.scaleType = ImageView.ScaleType.FIT_CENTER
        iv.setImageBitmap(small)
        iv.setId(R.id.vi_nat_ad_media)
        val width = small!!.width
        val height = small.height
        val rlp = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT)
        rlp.gravity = Gravity.CENTER
        if (width == height && (width < 150.0f || height < 150.0f)) {
            rlp.width = width
            rlp.height = height
        }
        backgroundBitmap = small.copy(Bitmap.Config.RGB_565, true)
        setupMediaLayout(mediaLayout, backgroundBitmap)
        mediaLayout.addView(iv, rlp)
        addAdLabels(adFlagLayout)
    }

    override fun onViewLoaded(bannerView: View) {
        val lp = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        val background = adData.bigBitmap
        setupMediaLayout(
            mediaLayout,
            background
        )
        mediaLayout.addView(bannerView, lp)
        addAdLabels(adFlagLayout)
    }

    override fun showAd2(posId: String?, container: ADContainer?) {
        super.showAd2(posId, container)
        val animatorSet = AnimatorSet()
        val animator = ObjectAnimator.ofFloat(callToActionView,
            e.a_2.a(244, byteArrayOf()),
            0f,  15f,  0f,  -15f,  0f,  15f,  0f,  -15f,  0f,  15f,  0f,  -15f,  0f)
        animator.repeatCount = ValueAnimator.INFINITE
        animatorSet.duration = 1000
        animatorSet.play(animator)
        this.animator = animatorSet
        animatorSet.start()
    }

    private fun setupMediaLayout(layout: RatioFrameLayout, bitmap: Bitmap?) {
        val lp = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT)
        var icv: ImageView? = null
        val iv = ImageView(context)
        iv.scaleType = ImageView.ScaleType.FIT_XY
        iv.setImageResource(R.drawable.vi_nat_ad_add_logo)
        if (bitmap != null) {
            icv = createImageView(context, bitmap)
            layout.addView(icv, lp)
            layout.addView(iv, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT))
        } else {
            val picUrl = getImageUrl()
            if (!TextUtils.isEmpty(picUrl)) {
                icv = createImageView(context, null)
                layout.addView(icv, lp)
                layout.addView(iv, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT))
                loadPicture(picUrl, BannerBitmapListener(this, layout, icv))
            } else {
                layout.setBackgroundColor(Color.parseColor(m_2.b(198,
                        f.a_2.a(byteArrayOf()))))
            }
        }
        LogUtil.i(
            m_2.b(103, f.a_2.a(byteArrayOf())), m_2.b(95, byteArrayOf())
        )
    }

    protected override fun bindDownloadListener(ctaView: TextView?) {
        adData.setDownloadListener(object : NativeData.DownloadListener {
            override fun downloadActive(percent: Int) {}
            override fun downloadFinished() {
                if (!TextUtils.isEmpty(adData.buttonText)) {
                    ctaView?.setText(m_2.b(62, byteArrayOf()))
                }
            }

            override fun downloadFailed(errCode: Int, errMsg: String?) {
                if (!TextUtils.isEmpty(adData.buttonText)) {
                    ctaView?.setText(adData.buttonText)
                }
            }

            override fun appInstalled() {
                if (!TextUtils.isEmpty(adData.buttonText)) {
                    ctaView?.setText(e.a_2.a(131, byteArrayOf()))
                }
            }
        })
    }

    companion object {
        init {
            m_2.b(148, byteArrayOf())
        }
    }
}
