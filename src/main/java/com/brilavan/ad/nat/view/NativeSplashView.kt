/*
 * Builds the custom view for a splash ad on top of BaseNativeView. initView picks a landscape or
 * portrait layout from the configured screen orientation and binds title, description, button,
 * media frame and ad-flag ids through a ViewBinder.Builder. It also fills the texts, shows this
 * app's own name, version and icon, and prepares a four-second CountDownTimer. showAd2 starts that
 * timer after the base call; the timer's onFinish, like a tap on the count-down text, calls
 * closeAd, which cancels the timer before the base close. onBitmapLoaded and onViewLoaded put the
 * picture or video into the media frame and pin the ad-flag container to its bottom-right corner.
 */
package com.brilavan.ad.nat.view

import com.brilavan.mediation.ad.manager.R

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.brilavan.ad.common.ADContainer
import com.brilavan.ad.common.ADParam
import com.brilavan.ad.nat.NativeAdData
import com.brilavan.ad.nat.ViewBinder
import com.brilavan.ad.nat.base.BaseNativeView
import com.brilavan.ad.widget.DYButtonView
import com.brilavan.ad.widget.RatioFrameLayout
import com.brilavan.core.common.utils.LogUtil
import com.brilavan.core.kinetic.config.ConfigVigame

/**
 * 开屏广告自定义布局
 */
class NativeSplashView constructor(context: Context, adData: NativeAdData) :
    BaseNativeView(context, adData) {
    /**
     * Root of the inflated layout; initView adds it to this view as its last step.
     */
    private var splashView: ViewGroup? = null

    //四秒倒计时
    private var countDownTimer: CountDownTimer? = null

    //倒计时文字
    private var countDownText: TextView? = null

    //物料展示控件
    private var mediaFrame: RatioFrameLayout? = null
    /**
     * Created in code rather than inflated, and registered under R.id.ad_tag as the ad-flag view.
     * onBitmapLoaded or onViewLoaded attaches it to mediaFrame and fills it through addAdLabels.
     */
    private var adFlagContainer //物料角标的容器
            : LinearLayout? = null

    /**
     * Mirrors the URL branch of the reward view: an empty image view, then a blur overlay above
     * it, and the picture is loaded later into the empty view by SplashImageListener.
     */
    private fun addSplashBackground(layout: RatioFrameLayout?) {
        val adUrl = getImageUrl() //拿到开屏的图片
        // An empty URL adds no layers; only the log line below runs.
        if (!TextUtils.isEmpty(adUrl)) {
            val origImageView = BaseNativeView.createImageView(getContext(), null)
            val origLayoutParams = FrameLayout.LayoutParams(-1, -1)
            layout!!.addView(origImageView, origLayoutParams)
            //图层二：背景图层2，图片模糊处理
            val bgImageView = ImageView(getContext())
            bgImageView.scaleType = ImageView.ScaleType.FIT_XY
            bgImageView.setImageResource(R.drawable.brilavan_img_activity_mohu)
            layout.addView(bgImageView, FrameLayout.LayoutParams(-1, -1))
            loadPicture(adUrl, SplashImageListener(this, origImageView))
        }
        LogUtil.i(
            kotlin.jvm.internal.m_2.b(
                88,
                byteArrayOf()
            ), kotlin.jvm.internal.m_2.b(245, byteArrayOf())
        )
    }

    protected override fun initView() {  //初始化组件
        //获取屏幕方向
        val orientation = ConfigVigame.getInstance().screenOrientation
        //开屏广告自渲染布局
        splashView = if (orientation == 0) {
            LayoutInflater.from(getContext()).inflate(R.layout.brilavan_view_splash_land_layout, null) as ViewGroup
        } else {
            LayoutInflater.from(getContext()).inflate(R.layout.brilavan_view_splash_layout, null) as ViewGroup
        }
        val title = splashView!!.findViewById<TextView>(R.id.splash_title)
        countDownText = splashView!!.findViewById(R.id.ad_duration)
        mediaFrame = splashView!!.findViewById(R.id.splash_media_layout)
        val desc = splashView!!.findViewById<TextView>(R.id.splash_desc)
        val dyImageView = splashView!!.findViewById<DYButtonView>(R.id.splash_button)
        val buttonView = dyImageView.getButtonView()
        // Gives the inner button an id so callToActionId can refer to it.
        buttonView.setId(R.id.splash_button_view)

        adFlagContainer = LinearLayout(getContext())
        adFlagContainer!!.orientation = LinearLayout.HORIZONTAL
        adFlagContainer!!.id = R.id.ad_tag
        viewBinderBuilder = ViewBinder.Builder(splashView!!)
            .callToActionId(R.id.splash_button_view)
            .titleId(R.id.splash_title)
            .descId(R.id.splash_desc)
            .mediaViewId(R.id.splash_media_layout)
            .adFlagViewId(R.id.ad_tag)
        if (orientation == 0) {
            mediaFrame!!.setScreenOrientation(0)
        } else {
            mediaFrame!!.setScreenOrientation(1)
        }
        //四秒倒计时
        countDownTimer = object : CountDownTimer(4000, 100) {
            public override fun onTick(i: Long) {
                var i = i
                // Integer division gives whole seconds left, and the text shows one more. For
                // example, 3500 ms gives 3 and shows 4, and 900 ms gives 0 and shows 1. A tick at
                // exactly 4000 ms gives 4, which fails the check and leaves the text as it was.
                i = i / 1000 //剩余秒数
                if (countDownText != null) {
                    if (i < 4) {
                        countDownText!!.visibility = View.VISIBLE
                        countDownText!!.text = kotlin.jvm.internal.m_2.b(0, byteArrayOf()) + (i + 1) +
                                e.a_2.a(189, byteArrayOf())
                    }

                }
            }

            public override fun onFinish() { //执行结束
                // Timer expiry closes the ad the same way a tap on the count-down text does.
                this@NativeSplashView.closeAd()
            }
        }

        val surfaceView: View = splashView!!.findViewById(R.id.splash_container_view)
        surfaceView.setBackgroundColor(Color.WHITE)
        surfaceView.setPadding(0, 0, 0, 0)
        // The cast requires the container's parent in both layouts to be a FrameLayout; otherwise
        // it throws a ClassCastException here.
        val params1: ViewGroup.MarginLayoutParams = surfaceView.getLayoutParams() as FrameLayout.LayoutParams
        params1.setMargins(0, 0, 0, 0)
        surfaceView.setLayoutParams(params1)
        registeredViews.add(surfaceView)
        // A null adData ends initView here, before the texts, listeners and the final addView of
        // splashView.
        if (adData == null) {
            return
        }
        dyImageView.setButtonColor(Color.parseColor(kotlin.jvm.internal.m_2.b(211, byteArrayOf())))
        dyImageView.setRipplesColor(Color.parseColor(kotlin.jvm.internal.m_2.b(23, byteArrayOf())))
        // An empty description becomes an empty string, while an empty title or button text gets a
        // fixed fallback string.
        var descStr =
            if (TextUtils.isEmpty(adData!!.desc)) "" else adData!!.desc
        var titleStr =
            if (TextUtils.isEmpty(adData!!.title)) kotlin.jvm.internal.m_2.b(
                27, byteArrayOf()
            ) else adData!!.title
        var btnStr =
            if (TextUtils.isEmpty(adData!!.buttonText)) kotlin.jvm.internal.m_2.b(
                127, f.a_2.a(byteArrayOf())
            ) else adData!!.buttonText

        // For one particular ad type the title and button text are cleared, so the title stays as
        // inflated and the description shows only its own text.
        if (adParam != null && TextUtils.equals(
                adParam!!.getType(),
                kotlin.jvm.internal.m_2.b(10, byteArrayOf())
            )
        ) {
            btnStr = ""
            titleStr = ""
        }
        if (title != null && !TextUtils.isEmpty(titleStr)) {
            title.text = titleStr
        }
        // The description falls back to the title. For example, an empty desc with title "X" shows
        // "X" in the description view.
        if (!TextUtils.isEmpty(descStr) || !TextUtils.isEmpty(titleStr)) {
            if (TextUtils.isEmpty(descStr)) {
                descStr = titleStr
            }
            desc.visibility = View.VISIBLE
            desc.text = descStr
        }
        registeredViews.add(mediaFrame)
        registeredViews.add(dyImageView)
        buttonView.text = btnStr
        val appName = splashView!!.findViewById<TextView>(R.id.ad_appname) //应用名称
        val verName = splashView!!.findViewById<TextView>(R.id.ad_verName) //应用版本
        val appIcon = splashView!!.findViewById<ImageView>(R.id.ad_appicon) //应用图标
        // Reads this app's own package info. A missing label resource, for example labelRes 0,
        // makes getString throw; the catch then leaves the remaining views as inflated.
        try { //获取自己的版本
            val pm: PackageManager = getContext().getPackageManager()
            val packageInfo: PackageInfo = pm.getPackageInfo(getContext().getPackageName(), 0)
            val i: Int = packageInfo.applicationInfo.labelRes
            appName.text = getContext().getResources().getString(i)
            verName.text = packageInfo.versionName
            appIcon.setImageDrawable(packageInfo.applicationInfo.loadIcon(pm))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        //父view点击事件
        setOnClickListener(SplashClickListener())
        //倒计时点击事件，点击关闭广告
        countDownText!!.setOnClickListener { closeAd() }
        // Binds the download listener to the inner button view, the one registered as the
        // call-to-action.
        bindDownloadListener(buttonView)
        LogUtil.i(
            kotlin.jvm.internal.m_2.b(
                1,
                byteArrayOf()
            ), kotlin.jvm.internal.m_2.b(
                3,
                byteArrayOf()
            )
        )
        val logTag = kotlin.jvm.internal.m_2.b(
            116,
            byteArrayOf()
        )
        val builder = StringBuilder()
        // The helper writes the log prefix into builder, and the ad type is appended after it.
        Q0.a_2.u(byteArrayOf(), 46, builder)
        LogUtil.i(logTag, builder.append(adParam!!.getType()).toString())
        // Parsed as (adParam != null && type matches) || type empty, so an empty type also hides
        // the description and button. INVISIBLE keeps their space in the layout.
        if (adParam != null && TextUtils.equals(
                adParam!!.getType(),
                kotlin.jvm.internal.m_2.b(194, byteArrayOf())
            ) || TextUtils.isEmpty(adParam!!.getType())
        ) {
            if (desc != null) {
                desc.visibility = View.INVISIBLE
            }
            dyImageView.visibility = View.INVISIBLE
        }
        val contentParam = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        // The layout becomes visible only from this point, with centered match-parent params.
        addView(splashView, contentParam)
    }

    override fun closeAd() {
        // Cancelling first stops further ticks and keeps onFinish from calling closeAd again after
        // a manual close.
        if (countDownTimer != null) {
            countDownTimer!!.cancel()
        }
        super.closeAd()
    }

    override fun onBitmapLoaded(bitmap: Bitmap) {
        // On a null bitmap, an id other than -1 reports openFail; otherwise the value looked up
        // from adParam is tracked with LOADFAIL. In both cases bitmapLoaded is reset and nothing
        // is added.
        if (bitmap == null) {
            LogUtil.i(
                kotlin.jvm.internal.m_2.b(
                    198,
                    byteArrayOf()
                ), kotlin.jvm.internal.m_2.b(38, byteArrayOf())
            )
            if (adParam!!.getId() != -1) {
                adParam!!.openFail(kotlin.jvm.internal.m_2.b(201, f.a_2.a(byteArrayOf())), "")
            } else {
                val paramValue = adParam!!.getValue(kotlin.jvm.internal.m_2.b(132, byteArrayOf()))
                ADParam.splashTrack(
                    paramValue,
                    ADParam.EVENTStatus.LOADFAIL,
                    adParam!!.getCode()
                )
            }
            bitmapLoaded = false
            return
        }
        val picWidth = bitmap.width
        val picHeight = bitmap.height
        val iconImageView = ImageView(getContext())
        iconImageView.scaleType = ImageView.ScaleType.FIT_CENTER
        iconImageView.setImageBitmap(bitmap)
        iconImageView.id = R.id.img_native_icon

        val contentParam = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        contentParam.gravity = Gravity.CENTER
        //当小于150x150时，按照原图分辨率显示，否则拉伸至全屏
        if (picWidth < 150.toFloat() || picHeight < 150.toFloat()) {
            contentParam.width = picWidth
            contentParam.height = picHeight
        }
        // Only landscape pictures change the frame ratio. For example, 1200x600 sets 2.0, while
        // portrait or square pictures leave the ratio as it was.
        if (picWidth > picHeight) {
            mediaFrame!!.setRatio(1.0f * picWidth / picHeight)
        }

        //添加图片到mediaFrame
        mediaFrame!!.addView(iconImageView, contentParam)

        //添加adFlag到mediaFrame
        val containerParam =
            FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        // Adding the flag container after the picture keeps the ad labels drawn above it.
        containerParam.gravity = Gravity.BOTTOM or Gravity.RIGHT
        mediaFrame!!.addView(adFlagContainer, containerParam)
        addAdLabels(adFlagContainer!!)
    }

    override fun getAdType(): String {
        // Returns a fixed string read by the base class.
        return e.a_2.a(49, byteArrayOf())
    }

    /**
     * 原生自渲染视频加载以后调用
     *
     * @param view
     */
    protected override fun onViewLoaded(view: View) {
        // The video fills the width and wraps its height, centered in the frame.
        val contentParam = FrameLayout.LayoutParams(-1, -2)
        contentParam.gravity = Gravity.CENTER
        // Fixes the frame at a 4:3 ratio (1 / 0.75 ≈ 1.333) for video.
        mediaFrame!!.setRatio(1.0f / 0.75f)
        LogUtil.i(
            kotlin.jvm.internal.m_2.b(
                27,
                f.a_2.a(byteArrayOf())
            ), kotlin.jvm.internal.m_2.b(84, f.a_2.a(byteArrayOf())) + ""
        )
        // The background layers go in before the video, so they lie beneath it.
        addSplashBackground(mediaFrame)
        mediaFrame!!.addView(view, contentParam)

        //添加adFlag到mediaFrame
        val containerParam =
            FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        containerParam.gravity = Gravity.BOTTOM or Gravity.RIGHT
        mediaFrame!!.addView(adFlagContainer, containerParam)
        addAdLabels(adFlagContainer!!)
    }

    /**
     * 聚合是否要关闭
     */
    override fun canClose(): Boolean {
        // Besides returning true, this resets this view's own layout params to centered
        // match-parent.
        val params = FrameLayout.LayoutParams(-1, -1)
        params.gravity = Gravity.CENTER
        layoutParams = params
        return true
    }

    override fun showAd2(phase: String?, adContainer: ADContainer?) {
        // The countdown starts only after the base showAd2 returns, so the four seconds are
        // counted from the show call.
        super.showAd2(phase, adContainer)
        if (countDownTimer != null) {
            countDownTimer!!.start()
        }
    }
}
