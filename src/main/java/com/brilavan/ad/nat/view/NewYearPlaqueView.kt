/*
 * Builds a full-screen native ad view in one of two layouts, picked by adParam.substyle 16 or 17,
 * and fills it with the ad's title, description, button text and media. initView inflates the
 * layout, finds the child views, registers the clickable ones and calls bindAdData, which sets up
 * download callbacks, a layout listener and the close handler. Media arrives later through
 * onBitmapLoaded or onViewLoaded, and both go through setupBackground. setupBackground layers an
 * image and a fixed frame drawable under the media, and may load a picture by URL. showAd2 handles
 * the close button and starts the button animation, and closeAd frees the bitmap held in bgBitmap.
 */
package com.brilavan.ad.nat.view

import com.brilavan.mediation.ad.manager.R

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Handler
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import bytedecoder.ByteDecoder
import com.brilavan.ad.common.ADContainer
import com.brilavan.ad.nat.NativeAdData
import com.brilavan.ad.nat.NativeData
import com.brilavan.ad.nat.ViewBinder
import com.brilavan.ad.nat.base.BaseNativeView
import com.brilavan.ad.widget.RatioFrameLayout
import com.brilavan.core.common.img.NewPictureLoader
import com.brilavan.core.common.utils.LogUtil
import kotlin.jvm.internal.m_2
import stringdecoder.StringDecoder

/**
 * 新年插屏
 */
class NewYearPlaqueView(context: Context, data: NativeAdData) : BaseNativeView(context, data)  {

    private var layoutRes: Int = 0
    private lateinit var contentView: View
    lateinit var closeButton: ImageView
    private lateinit var bottomBar: LinearLayout
    private var titleView: TextView? = null
    private lateinit var mediaContainer: RatioFrameLayout
    private lateinit var descView: TextView
    private lateinit var ctaView: TextView
    /**
     * Only 16 and 17 are kept. initView maps any other value to 16, and formatButtonText changes
     * text only when this is 16.
     */
    private var substyle = 0
    /**
     * Bitmap this view recycles in closeAd. It is either the RGB_565 copy made in onBitmapLoaded
     * or the picture loaded by URL in setupBackground.
     */
    private var bgBitmap: Bitmap? = null

    override fun getAdType(): String {
        return StringDecoder.decode(195, byteArrayOf())
    }

    override fun initView() {
        substyle = adParam.substyle
        when (substyle) {
            16 -> layoutRes = R.layout.vi_d_native_plaque_newyear_1
            17 -> layoutRes = R.layout.vi_d_native_plaque_newyear_2
            else -> {
                // Unknown substyles, such as 0, fall back to 16 and layout 1, and a key/value pair
                // is written into adParam for this case.
                substyle = 16
                adParam.setValue(m_2.b(168, byteArrayOf()), m_2.b(236, ByteDecoder.decode(byteArrayOf())))
                layoutRes = R.layout.vi_d_native_plaque_newyear_1
            }
        }
        val lp = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        lp.gravity = Gravity.CENTER
        // The layout is inflated with a null parent, so lp replaces its root params: full width,
        // wrapped height, centred in this view.
        addView(LayoutInflater.from(context).inflate(layoutRes, null), lp)
        // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so every
        // colour string passed to it in this class must be valid.
        setBackgroundColor(Color.parseColor(m_2.b(202, ByteDecoder.decode(byteArrayOf()))))

        contentView = findViewById<View>(R.id.content_view)
        // The binder maps each view id to its role inside contentView. Its adFlagViewId is the id
        // given to bottomBar below.
        viewBinderBuilder = ViewBinder.Builder(contentView)
            .callToActionId(R.id.tt_btn_cta)
            .mediaViewId(R.id.vi_d_nat_media)
            .adFlagViewId(R.id.vi_d_nat_adlabel)
            .titleId(R.id.tt_title)
            .descId(R.id.tt_desc)
        closeButton = findViewById<ImageView>(R.id.tt_close)
        // bottomBar is built in code, not inflated. It is attached to mediaContainer only later,
        // in onBitmapLoaded or onViewLoaded, where addAdLabels fills it.
        bottomBar = LinearLayout(context)
        titleView = findViewById<TextView>(R.id.tt_title)
        mediaContainer = findViewById<RatioFrameLayout>(R.id.vi_d_nat_media)
        descView = findViewById<TextView>(R.id.tt_desc)
        ctaView = findViewById<TextView>(R.id.tt_btn_cta)
        bottomBar.orientation = LinearLayout.HORIZONTAL
        bottomBar.id = R.id.vi_d_nat_adlabel
        // These three views, plus titleView when the layout has one, go into the inherited
        // registeredViews list.
        registeredViews.add(contentView)
        registeredViews.add(mediaContainer)
        registeredViews.add(ctaView)
        // bindAdData reads contentView, descView and ctaView, so it must run after all the lookups
        // above.
        bindAdData()

        // The close button starts hidden. showAd2 shows it at once if the timeout is not positive;
        // otherwise it posts ShowViewRunnable after the delay.
        closeButton.visibility = View.INVISIBLE
    }

    override fun onBitmapLoaded(bitmap: Bitmap) {
        val imageView = ImageView(context)
        imageView.scaleType = ImageView.ScaleType.FIT_CENTER
        imageView.setImageBitmap(bitmap)
        imageView.id = R.id.vi_d_native_plaque_newyear_main_media
        val clp = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        clp.gravity = Gravity.CENTER
        // A mutable RGB_565 copy uses 2 bytes per pixel instead of 4 for ARGB_8888. Only this copy
        // is stored and recycled by closeAd, not the bitmap passed in. If copy returns null,
        // setupBackground takes its URL-loading branch.
        bgBitmap = bitmap.copy(Bitmap.Config.RGB_565, true)
        setupBackground(mediaContainer, bgBitmap)
        // FrameLayout draws later children on top. The stack is the background image, then the
        // frame drawable, then this media image, then bottomBar in the bottom-right corner.
        mediaContainer.addView(imageView,clp)
        val lp = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        lp.gravity = Gravity.BOTTOM or Gravity.RIGHT
        mediaContainer.addView(bottomBar, lp)
        addAdLabels(bottomBar)
    }

    override fun onViewLoaded(view: View) {
        val clp = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        clp.gravity = Gravity.CENTER

        // The 1.6 ratio fixes the container's shape whatever the media view's own size is.
        mediaContainer.setRatio(1.6f)
        LogUtil.i(m_2.b(172, ByteDecoder.decode(byteArrayOf())), m_2.b(146, ByteDecoder.decode(byteArrayOf())) + 1.6f)
        setupBackground(mediaContainer, adData.getBigBitmap())
        // A ConstraintLayout is added without clp, so it keeps any layout params it already has.
        // Every other view fills the container.
        if (view is ConstraintLayout) {
            mediaContainer.addView(view)
        } else {
            mediaContainer.addView(view, clp)
        }
        val lp = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        lp.gravity = Gravity.BOTTOM or Gravity.RIGHT
        mediaContainer.addView(bottomBar, lp)
        addAdLabels(bottomBar)
    }

    /**
     * There are three cases. A given bitmap is shown at once. A null bitmap with an image URL adds
     * an empty image and loads the URL later. A null bitmap with no URL gets only a solid colour.
     * In the first two cases the frame drawable is added over the image.
     */
    private fun setupBackground(mediaContainer: RatioFrameLayout, bitmap: Bitmap?) {
        if (bitmap != null) {
            val imgView = createImageView(context, bitmap)
            val clp = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
            mediaContainer.addView(imgView, clp)

            val bgView = ImageView(context)
            bgView.scaleType = ImageView.ScaleType.FIT_XY
            bgView.setImageResource(R.drawable.vi_d_plaque_newyear_bg)
            mediaContainer.addView(bgView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        } else {
            val imgUrl = getImageUrl()
            if (!TextUtils.isEmpty(imgUrl)) {
                val imgView = createImageView(context, null)
                val clp = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
                mediaContainer.addView(imgView, clp)

                val bgView = ImageView(context)
                bgView.scaleType = ImageView.ScaleType.FIT_XY
                bgView.setImageResource(R.drawable.vi_d_plaque_newyear_bg)
                mediaContainer.addView(bgView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
                loadPicture(imgUrl, object : NewPictureLoader.PictureBitmapListener {
                    override fun onLoadFail(url: String?, error: String?) {
                        // A null adParam ends the callback before it touches the container.
                        if (adParam == null) {
                            LogUtil.e(StringDecoder.decode(160, byteArrayOf()), m_2.b(147, byteArrayOf()))
                            return
                        }
                        LogUtil.i(m_2.b(16, byteArrayOf()), StringDecoder.decode(7, byteArrayOf()) + error)
                        // On failure the empty image stays in place, and only the container's
                        // colour shows through.
                        mediaContainer.setBackgroundColor(Color.parseColor(m_2.b(206,byteArrayOf())))
                    }

                    override fun onLoadSuccess(url: String?, bitmap: Bitmap?) {
                        if (adParam == null) {
                            LogUtil.e(m_2.b(95, byteArrayOf()), m_2.b(232, byteArrayOf()))
                            return
                        }
                        if (bitmap == null) {
                            LogUtil.i(m_2.b(48, byteArrayOf()), m_2.b(214, ByteDecoder.decode(byteArrayOf())))
                            mediaContainer.setBackgroundColor(Color.parseColor(m_2.b(110,
                                ByteDecoder.decode(byteArrayOf()))))
                            return
                        }
                        LogUtil.i(m_2.b(171, ByteDecoder.decode(byteArrayOf())), m_2.b(80, byteArrayOf()))
                        // The loaded bitmap replaces bgBitmap, so closeAd recycles it too.
                        bgBitmap = bitmap
                        imgView.setImageBitmap(bitmap)
                    }
                })
            } else {
                mediaContainer.setBackgroundColor(Color.parseColor(m_2.b(126, ByteDecoder.decode(byteArrayOf()))))
            }
        }
        LogUtil.i(m_2.b(92, ByteDecoder.decode(byteArrayOf())), m_2.b(151, byteArrayOf()))
    }

    override fun canClose(): Boolean {
        val fl = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        fl.gravity = Gravity.CENTER
        // Before closing, this view's own params are reset to fill its parent, centred. The method
        // always allows closing.
        layoutParams = fl
        return true
    }

    override fun showAd2(adId: String?, container: ADContainer?) {
        super.showAd2(adId, container)
        // A positive timeout delays ShowViewRunnable by that many milliseconds. Zero or less shows
        // the close button now.
        val timeout = getTimeout(adParam)
        if (timeout > 0) {
            val handler = Handler()
            handler.postDelayed(ShowViewRunnable(this), timeout.toLong())
        } else {
            closeButton.visibility = View.VISIBLE
        }

        // pulse the call-to-action button
        val btnView: View = contentView.findViewById(R.id.vi_d_native_plaque_newyear_btn)
        val set = AnimatorSet()
        val anim: ValueAnimator = ObjectAnimator.ofFloat(btnView, m_2.b(88, byteArrayOf()), 1.0f, 0.8f, 1.0f)
        val anim1: ValueAnimator = ObjectAnimator.ofFloat(btnView, m_2.b(70, byteArrayOf()), 1.0f, 0.8f, 1.0f)
        // A repeatCount of -1 is ValueAnimator.INFINITE, so each animation loops until it is
        // cancelled.
        anim.repeatCount = -1
        anim1.repeatCount = -1
        // AnimatorSet.setDuration applies to each child animation, so each 1.0 to 0.8 to 1.0 cycle
        // takes 1000 ms. Both animations run together.
        set.duration = 1000
        set.play(anim).with(anim1)
        // The set is stored in the inherited animator field after being built.
        animator = set
        set.start()
    }

    override fun closeAd() {
        super.closeAd()
        // The isRecycled check and setting the field to null mean a second closeAd call does
        // nothing here.
        if (bgBitmap != null && !bgBitmap!!.isRecycled) {
            bgBitmap!!.recycle()
            bgBitmap = null
        }
    }

    private class PlaqueClickListener : View.OnClickListener {

        override fun onClick(v: View?) {
        }
    }

    private fun bindAdData() {
        setOnClickListener(PlaqueClickListener())
        // Download callbacks rewrite the CTA text only when the ad has button text of its own.
        // downloadFailed puts back that original text.
        adData.setDownloadListener(object : NativeData.DownloadListener {
            override fun downloadActive(percent: Int) {
            }

            override fun downloadFailed(percent: Int, extra: String?) {
                if (!TextUtils.isEmpty(adData.getButtonText())) {
                    ctaView?.text = formatButtonText(adData.getButtonText())
                }
            }

            override fun downloadFinished() {
                if (!TextUtils.isEmpty(adData.getButtonText())) {
                    ctaView?.text = formatButtonText(m_2.b(0, byteArrayOf()))
                }
            }

            override fun appInstalled() {
                if (!TextUtils.isEmpty(adData.getButtonText())) {
                    ctaView?.text = formatButtonText(m_2.b(19, byteArrayOf()))
                }
            }
        })

        // On each layout pass, if the background view is narrower or shorter than contentView, it
        // is given contentView's size. Once it is at least as large, the listener removes itself
        // and stops running.
        contentView!!.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val curLp = contentView!!.layoutParams as FrameLayout.LayoutParams
                val w = contentView!!.width
                val h = contentView!!.height
                val bc = contentView!!.findViewById<View>(R.id.vi_d_native_plaque_newyear_bg)
                val iw = bc!!.width
                val ih = bc.height
                if (iw < w || ih < h) {
                    curLp.width = w
                    curLp.height = h
                    bc.layoutParams = curLp
                } else {
                    contentView!!.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            }
        })
        val desc = adData.getDesc()
        val description = if (!TextUtils.isEmpty(desc)) desc else ""
        if (!TextUtils.isEmpty(description)) {
            descView!!.text = description
        } else {
            // INVISIBLE, not GONE, so the empty description still takes up its space in the
            // layout.
            descView!!.visibility = View.INVISIBLE
        }
        val buttonText = adData.getButtonText()
        // A missing button text falls back to a fixed label, which goes through the same
        // formatting.
        val btnStr = if (!TextUtils.isEmpty(buttonText)) formatButtonText(buttonText) else formatButtonText(
            m_2.b(163, byteArrayOf())
        )
        ctaView!!.text = btnStr
        // titleView comes from a nullable lookup. It is filled, with a fallback title, and
        // registered only when the layout has tt_title.
        if (titleView != null) {
            val title = adData.getTitle()
            val titleText: String =
                if (!TextUtils.isEmpty(title)) title else m_2.b(198, byteArrayOf())
            titleView!!.text = titleText
            registeredViews.add(titleView)
        }
        // The close listener is attached last, after all data binding.
        bindEvents()
    }

    /**
     * Only a 4-character text with substyle 16 is changed: a fixed string is put after the second
     * character, so "ABCD" becomes "AB" + inserted + "CD". Null, empty or other-length text is
     * returned unchanged.
     */
    private fun formatButtonText(btnStr: String?): String? {
        var s = btnStr
        if (!TextUtils.isEmpty(s) && s!!.length == 4 && substyle == 16) {
            s = s.substring(0, 2) + StringDecoder.decode(22, byteArrayOf()) + s.substring(2)
        }
        return s
    }

    private fun bindEvents() {
        closeButton!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                closeAd()
            }
        })
    }

}
