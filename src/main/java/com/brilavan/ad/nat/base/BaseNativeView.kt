/*
 * Base native ad view that picks a visual for the ad while it is being constructed. It uses the
 * ad's media view first, then a preloaded big bitmap, and otherwise downloads an image URL; if
 * none of these exist, it reports a load failure. renderAd does nothing until bitmapLoaded is
 * true, which the constructor sets for the media-view and bitmap cases. Once past that check,
 * renderAd registers views through an optional ViewBinder and calls showAd2, which reports show
 * events and attaches this view to a container or to SDKManager. Protected helpers add source and
 * label views and mirror download progress into a TextView.
 */
package com.brilavan.ad.nat.base

import com.brilavan.mediation.ad.manager.R

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.brilavan.ad.common.ADContainer
import com.brilavan.ad.common.ADParam
import com.brilavan.ad.common.SDKManager
import com.brilavan.ad.nat.NativeAdData
import com.brilavan.ad.nat.NativeData
import com.brilavan.ad.nat.ViewBinder
import com.brilavan.core.common.img.NewPictureLoader
import com.brilavan.core.common.ui.DipUtils
import com.brilavan.core.common.utils.LogUtil
import com.brilavan.core.kinetic.common.param.Utils

import java.util.Locale

import kotlin.jvm.internal.m_2

/**
 * 下载进度等实现
 */
abstract class BaseNativeView : IBaseNativeView {

    /**
     * Delegates with null attributes.
     */
    constructor(context: Context, adData: NativeAdData) : this(
        context,
        null,
        adData
    )

    /**
     * Delegates with default style 0.
     */
    constructor(context: Context, attrs: AttributeSet?, adData: NativeAdData) : this(
        context,
        attrs,
        0,
        adData
    )

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        adData: NativeAdData
    ) : super(context, attrs, defStyleAttr, adData) {
        if (adData.getADParam() != null && canClose()) { // as in IBaseNativeView, nothing is set up without an ad param
            // Order of preference: a media view beats a preloaded bitmap, which beats downloading
            // from a URL.
            val mediaView: View? = this.adData.mediaView
            if (mediaView != null) {
                // A view can have only one parent, and adding a view that still has one throws, so
                // it is detached before onViewLoaded places it.
                if (mediaView.parent != null) {
                    (mediaView.parent as ViewGroup).removeView(mediaView)
                }
                // Setting this flag is what lets renderAd go on to register and show the ad.
                bitmapLoaded = true
                onViewLoaded(mediaView)
            } else {
                val imageUrl = getImageUrl()
                val defaultLoadedIcon = this.adData.bigBitmap
                if (defaultLoadedIcon != null) {
                    bitmapLoaded = true
                    onBitmapLoaded(defaultLoadedIcon)
                } else if (!TextUtils.isEmpty(imageUrl)) {
                    // The download is asynchronous and its result goes to the listener; this
                    // constructor does not set bitmapLoaded on this path.
                    loadPicture(imageUrl!!, NativeBitmapListener(this))
                } else {
                    // An id of -1 selects splash tracking. Other ids report the failure through
                    // openFail; -1 records a LOADFAIL splash event instead.
                    if (adParam.id != -1) {
                        adParam.openFail(
                            m_2.b(240, f.a_2.a(byteArrayOf())),
                            m_2.b(81, f.a_2.a(byteArrayOf())),
                            "",
                            ""
                        )
                    } else {
                        ADParam.splashTrack(
                            adParam.getValue(m_2.b(47, f.a_2.a(byteArrayOf()))),
                            ADParam.EVENTStatus.LOADFAIL,
                            adParam.code
                        )
                    }
                }
            }
        }
    }

    /**
     * Updates the ad param's show state first and then attaches the view, so the status calls run
     * even if attaching fails.
     */
    internal open fun showAd2(adType: String?, adContainer: ADContainer?) {
        val adParam = adParam
        if (adParam != null) {
            adParam.onSelfShow()
            adParam.setStatusOpening()
            if (adParam.id != -1) {
                // onADShow fires only if none of the six looked-up values matches its paired
                // string, ignoring case. Any single match suppresses it, and a missing value
                // counts as no match.
                if (!e.a_2.a(80, byteArrayOf())
                        .equals(adParam.getValue(m_2.b(41, byteArrayOf())), ignoreCase = true)
                    && !m_2.b(130, byteArrayOf())
                        .equals(adParam.getValue(e.a_2.a(95, byteArrayOf())), ignoreCase = true)
                    && !m_2.b(193, byteArrayOf())
                        .equals(adParam.getValue(m_2.b(170, byteArrayOf())), ignoreCase = true)
                    && !e.a_2.a(191, byteArrayOf())
                        .equals(adParam.getValue(e.a_2.a(149, byteArrayOf())), ignoreCase = true)
                    && !m_2.b(201, byteArrayOf())
                        .equals(adParam.getValue(m_2.b(213, byteArrayOf())), ignoreCase = true)
                    && !e.a_2.a(88, byteArrayOf())
                        .equals(adParam.getValue(m_2.b(39, byteArrayOf())), ignoreCase = true)
                ) {
                    adParam.onADShow()
                }
            } else {
                ADParam.splashTrack(
                    adParam.getValue(e.a_2.a(225, byteArrayOf())),
                    ADParam.EVENTStatus.SELFSHOW,
                    adParam.code
                )
            }
        }
        try {
            if (adContainer != null) {
                // A given container takes precedence; without one, the SDK-wide manager receives
                // the view.
                adContainer.addADView(this, adType)
            } else {
                SDKManager.getInstance().addADView(this, adType)
            }
        } catch (e1: Exception) {
            // The attach exception is logged, not rethrown.
            LogUtil.e(e.a_2.a(250, byteArrayOf()), e.a_2.a(125, byteArrayOf()), e1)
        }
    }

    final override fun renderAd(adContainer: ADContainer?) {
        // Without a loaded visual, the call is ignored entirely, so nothing is registered or
        // shown.
        if (!bitmapLoaded) {
            return
        }
        val viewBinderBuilder = viewBinderBuilder
        // With no builder, no views are registered, but the ad is still shown.
        if (viewBinderBuilder != null) {
            val viewBinder = viewBinderBuilder.build()
            registerView(viewBinder)
        }
        showAd2(getAdType(), adContainer)
    }

    /**
     * 获取大图
     */
    protected fun getImageUrl(): String? {
        val nativeData: NativeData? = adData
        if (nativeData != null) {
            val imageList: List<String?>? = nativeData.getImageList()
            if (imageList != null && imageList.size > 0) {
                // Returns the first non-empty image entry; for example, [null, "", "u"] gives "u".
                for (i in imageList.indices) {
                    val item = imageList[i]
                    if (!TextUtils.isEmpty(item)) {
                        return item
                    }
                }
            }
            // If no image entry is usable, the icon URL is used instead; a null adData yields
            // null.
            return nativeData.iconUrl
        }
        return null
    }

    protected fun getTimeout(adParam: ADParam): Int {
        var Time_Out = adParam.getIntValue(m_2.b(163, byteArrayOf()))
        // Only negative values are replaced: -1 becomes 1000, while 0 is returned unchanged.
        if (Time_Out < 0) Time_Out = 1000
        return Time_Out
    }

    /**
     * 下载图片为Bitmap
     */
    protected fun loadPicture(url: String?, listener: NewPictureLoader.PictureBitmapListener) {
        NewPictureLoader.getInstance().downPictureBitmap(context, url, listener)
    }

    /**
     * 绑定下载进度监听
     */
    protected open fun bindDownloadListener(textView: TextView?) {
        // Each callback rewrites the given text view, and a null text view is ignored by every
        // callback.
        adData.setDownloadListener(object : NativeData.DownloadListener {
            override fun downloadFailed(code: Int, msg: String?) {
                // On failure, the text reverts to the button text only when there is button text.
                if (textView != null && !TextUtils.isEmpty(adData.buttonText)) {
                    textView.text = adData.buttonText
                }
            }

            override fun downloadActive(percent: Int) {
                if (textView != null) {
                    val builder = StringBuilder()
                    // The percent is formatted into the builder and then a suffix is appended; for
                    // example, a percent of 42 produces that formatted value followed by the
                    // suffix.
                    Q0.a_2.q(45, byteArrayOf(), builder, percent)
                    textView.text = builder.append(e.a_2.a(233, byteArrayOf())).toString()
                }
            }

            override fun downloadFinished() {
                textView?.text = m_2.b(43, byteArrayOf())
            }

            override fun appInstalled() {
                textView?.text = e.a_2.a(172, byteArrayOf())
            }
        })
    }

    /**
     * 添加广告来源和广告标
     */
    protected fun addAdLabels(linearLayout: LinearLayout) {
        try {
            // Labels are skipped when the lowercased sid contains either marker string; this check
            // sits inside the try, so an exception here is logged by the catch below.
            if (adParam != null && adParam.sid.lowercase(Locale.getDefault())
                    .contains(m_2.b(191, byteArrayOf())) || adParam.sid.lowercase(Locale.getDefault())
                    .contains(e.a_2.a(101, byteArrayOf()))
            ) {
                return
            }

            // Without ad data, no labels are added.
            val data = adData ?: return

            //广告来源
            if (!TextUtils.isEmpty(data.adSource)) {
                // The source label is added first, so it comes before the logo or label in the
                // linear layout.
                val tv = TextView(context)
                tv.id = R.id.ad_label_id_sour_tv
                tv.setBackgroundColor(Color.parseColor(m_2.b(245, byteArrayOf())))
                tv.text = data.adSource
                tv.setPadding(DipUtils.dip2px(context, 5f), 0, DipUtils.dip2px(context, 5f), 0)
                tv.gravity = Gravity.CENTER
                tv.setTextColor(Color.WHITE)
                tv.textSize = 10f
                tv.text = data.adSource
                val params = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                linearLayout.addView(tv, params)
            }

            //广告标
            val channel = Utils.getChannel()
            val defaultText = m_2.b(223, byteArrayOf())
            // 广告标的尺寸单位为dp，要换算成px
            val defaultLabelHeight = DipUtils.dip2px(context, 15f)
            val defaultLabelWidth: Int
            val logo: Bitmap? = data.adLogo
            // 有logo时按logo的宽高比计算宽度
            defaultLabelWidth = if (logo != null) {
                // Integer math keeps the logo's aspect ratio: a 45 px height with an 80x40 logo
                // gives 90 px.
                defaultLabelHeight * logo.width / logo.height
            } else {
                // Without a logo, the label is a fixed 30 dp wide.
                DipUtils.dip2px(context, 30f)
            }
            if (logo != null) {
                val imageView = ImageView(context)
                imageView.id = R.id.ad_label_id_logo_Iv
                imageView.setImageBitmap(logo)
                val params = LinearLayout.LayoutParams(defaultLabelWidth, defaultLabelHeight)
                linearLayout.addView(imageView, params)
            } else {
                var label: String = defaultText
                // The default text is used only when the channel contains the marker; any other
                // channel gets the alternative text.
                if (!channel.contains(e.a_2.a(167, byteArrayOf()))) {
                    label = m_2.b(148, byteArrayOf())
                }
                val tv = TextView(context)
                tv.setBackgroundColor(Color.parseColor(m_2.b(166, byteArrayOf())))
                tv.text = label
                tv.setPadding(DipUtils.dip2px(context, 5f), 0, DipUtils.dip2px(context, 5f), 0)
                tv.gravity = Gravity.CENTER
                tv.setTextColor(Color.WHITE)
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
                tv.isSingleLine = true
                // These params are replaced by the ones passed to addView below; both are 30 dp by
                // the label height here, because there is no logo in this branch.
                tv.layoutParams = LinearLayout.LayoutParams(
                    DipUtils.dip2px(context, 30f),
                    defaultLabelHeight
                )
                // Both branches use the same id, so a lookup by this id finds either the logo
                // image or this text label.
                tv.id = R.id.ad_label_id_logo_Iv
                val params = LinearLayout.LayoutParams(defaultLabelWidth, defaultLabelHeight)
                linearLayout.addView(tv, params)
            }
        } catch (e1: Throwable) {
            // Catching Throwable keeps any label failure from escaping this method.
            e1.printStackTrace()
            LogUtil.e(e.a_2.a(28, byteArrayOf()), m_2.b(119, byteArrayOf()), e1)
        }
    }

    /**
     * 将view注册到adData 中
     *
     * @param binder ViewBinder
     */
    open fun registerView(binder: ViewBinder) {
        try {
            // The first attempt casts the layout params to FrameLayout.LayoutParams, and a failed
            // cast only gets logged.
            adData.registerView(binder, registeredViews, binder.loayView.layoutParams as FrameLayout.LayoutParams)
        } catch (e1: Exception) {
            LogUtil.e(
                m_2.b(92, f.a_2.a(byteArrayOf())),
                m_2.b(48, byteArrayOf()),
                e1
            )
        }
        // The second registration runs in its own try, so it is attempted even when the first one
        // throws.
        try {
            adData.registerView(
                binder.loayView as ViewGroup,
                registeredViews,
                binder.loayView.layoutParams
            )
        } catch (e1: Exception) {
            LogUtil.e(
                m_2.b(205, f.a_2.a(byteArrayOf())),
                m_2.b(132, byteArrayOf()),
                e1
            )
        }
    }

    companion object {
        @JvmStatic
        protected fun createImageView(context: Context, bitmap: Bitmap?): ImageView {
            // The image view center-crops and is tagged with a fixed string. A null bitmap gets a
            // solid background color instead of an image.
            val imageView = ImageView(context)
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            imageView.tag = m_2.b(186, f.a_2.a(byteArrayOf()))
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap)
            } else {
                imageView.setBackgroundColor(Color.parseColor(m_2.b(92, byteArrayOf())))
            }
            return imageView
        }
    }
}
