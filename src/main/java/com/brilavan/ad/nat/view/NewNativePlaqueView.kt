package com.brilavan.ad.nat.view

import com.brilavan.mediation.ad.manager.R

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Handler
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import bytestringdecoder.ByteStringDecoder
import com.brilavan.ad.common.ADContainer
import com.brilavan.ad.common.ADParam
import com.brilavan.ad.nat.NativeAdData
import com.brilavan.ad.nat.NativeData
import com.brilavan.ad.nat.ViewBinder
import com.brilavan.ad.nat.base.BaseNativeView
import com.brilavan.ad.nat.util.ConfigUtil
import com.brilavan.ad.widget.DYButtonView
import com.brilavan.ad.widget.RatioFrameLayout
import com.brilavan.core.common.img.NewPictureLoader
import com.brilavan.core.common.ui.DipUtils
import com.brilavan.core.common.utils.LogUtil
import com.brilavan.core.common.utils.MMKVUtils
import com.brilavan.core.common.utils.NotchUtil
import com.brilavan.core.kinetic.common.param.Utils
import format.TextFormatter
import java.util.Locale
import java.util.Random
import kotlin.jvm.internal.m_2
import stringdecoder.StringDecoder
import valueformatter.ValueFormatter

class NewNativePlaqueView(context: Context, data: NativeAdData) : BaseNativeView(context, data) {

    private lateinit var mediaLayout: RatioFrameLayout
    private lateinit var bottomBar: LinearLayout
    private var orientation: Int = 0
    private var screenHeight: Int = 0
    var contentOrientation: Int = 0

    private var titleView: TextView? = null
    private var descView: TextView? = null
    private var ctaButton: TextView? = null

    lateinit var contentView: View
    lateinit var slideView: View
    private var closeView: View? = null             // 关闭按钮
    var closeContainer: FrameLayout? = null         // 关闭布局
    var substyle: Int = 0
    private var layoutRes: Int = 0
    private var childCloseListener: ChildViewCloseListener? = null

    private var topMargin: Int = 0 // 距离顶部的距离，用于调整视图位置

    private lateinit var adNameView: TextView
    private lateinit var adCompanyView: TextView
    private lateinit var adVersionView: TextView
    private lateinit var permissionView: TextView
    private lateinit var privacyView: TextView
    private lateinit var introduceView: TextView

    fun getButtonView(): TextView? {
        return ctaButton
    }

    fun getClickViewList(): List<View> {
        @Suppress("UNCHECKED_CAST")
        return clickViews as List<View>
    }

    fun getCloseView(): View? {
        return closeView
    }

    fun getMediaLayout(): RatioFrameLayout {
        return mediaLayout
    }

    fun getBuilder(): ViewBinder.Builder {
        if (binderBuilder != null) {
            return binderBuilder!!
        }
        binderBuilder = ViewBinder.Builder(contentView)
            .mediaViewId(R.id.ad_media_layout)
            .adFlagViewId(R.id.native_ad_flag_wrapper)
            .callToActionId(R.id.button_view)
            .titleId(R.id.ad_title_view)
            .descId(R.id.ad_desc_view)
        return binderBuilder!!
    }

    private var binderBuilder: ViewBinder.Builder?
        get() = viewBinderBuilder
        set(value) { viewBinderBuilder = value }
    private val clickViews get() = registeredViews

    override fun getAdType(): String {
        return m_2.b(151, byteArrayOf())
    }

    /**
     * 初始化视图
     */
    override fun initView() {
        // 设置布局
        substyle = adParam.substyle
        layoutRes = when (substyle) {
            1 -> R.layout.mda_banner_style1_large_nt_layout
            2 -> R.layout.mda_plaque_style2_h_nt_layout
            3 -> R.layout.mda_plaque_style3_v_nt_layout
            4 -> R.layout.mda_banner_style4_small_nt_layout
            5 -> R.layout.mda_banner_style5_small_nt_layout
            6 -> R.layout.mda_banner_style6_small_nt_layout
            7 -> 2131493237
            8 -> R.layout.mda_fullscreen_video_nt_layout
            9, 10 -> R.layout.mda_native_fullscreen_video_nt_layout
            11, 12 -> R.layout.mda_banner_vertical_1_nt_layout
            13, 14 -> R.layout.mda_banner_vertical_2_nt_layout
            15 -> R.layout.mda_banner_vertical_3_nt_layout
            19, 20, 21, 22 -> R.layout.mda_plaque_style3_v_nt_layout
            23 -> R.layout.mda_plaque_style3_v_nt_layout
            24, 25, 26 -> R.layout.mda_banner_vertical_1_nt_layout
            32 -> R.layout.mda_plaque_style3_v_nt_layout
            33 -> R.layout.mda_banner_style5_small_nt_layout
            34 -> 2131493237
            35 -> R.layout.mda_fullscreen_video_nt_layout
            36 -> R.layout.mda_plaque_style_zp_nt_layout
            37 -> R.layout.mda_banner_style_invitation_nt_layout
            38 -> R.layout.mda_plaque_style_segment_nt_layout
            else -> {
                adParam.setValue(
                    m_2.b(186, ByteStringDecoder.decode(byteArrayOf())),
                    m_2.b(207, byteArrayOf())
                )
                substyle = 3
                R.layout.mda_plaque_style3_v_nt_layout
            }
        }
        contentView = LayoutInflater.from(context).inflate(layoutRes, null)

        if (!adParam.positionName.equals(m_2.b(210, byteArrayOf()), ignoreCase = true)
            && !adParam.positionName.equals(m_2.b(216, byteArrayOf()), ignoreCase = true)
        ) {
            setBackgroundColor(Color.parseColor(m_2.b(48, byteArrayOf())))
        }

        // 绑定控件信息
        binderBuilder = ViewBinder.Builder(contentView)
            .mediaViewId(R.id.ad_media_layout)
            .adFlagViewId(R.id.native_ad_flag_wrapper)
            .callToActionId(R.id.button_view).titleId(R.id.ad_title_view)
            .descId(R.id.ad_desc_view)

        // 获取控件
        titleView = contentView.findViewById(R.id.ad_title_view)// 标题
        closeView = contentView.findViewById(R.id.ad_close_view)// 关闭按钮
        closeContainer = contentView.findViewById(R.id.ad_close_layout)// 关闭布局
        mediaLayout = contentView.findViewById(R.id.ad_media_layout)// 媒体素材容器
        descView = contentView.findViewById(R.id.ad_desc_view)// 描述
        ctaButton = contentView.findViewById(R.id.button_view)// 按钮

        bindAdInfo()

        if (ctaButton == null) {
            val buttonLayout = contentView
                .findViewById<DYButtonView>(R.id.native_btn_layout)
            ctaButton = buttonLayout.buttonView
            ctaButton!!.id = R.id.button_view
            val ad_btn_bg_color = Color.parseColor(m_2.b(42, ByteStringDecoder.decode(byteArrayOf())))
            buttonLayout.setButtonColor(ad_btn_bg_color)
            buttonLayout.setRipplesColor(
                Color.parseColor(m_2.b(136, ByteStringDecoder.decode(byteArrayOf())))
            )
        }
        bottomBar = LinearLayout(context)
        bottomBar.setOrientation(LinearLayout.HORIZONTAL)
        bottomBar.setId(R.id.native_ad_flag_wrapper)

        val floatView = contentView.findViewById<View>(R.id.fl_ad_slide)
        slideView = contentView.findViewById(R.id.slide_view)

        clickViews.add(slideView)
        clickViews.add(mediaLayout)

        if (substyle == 38) {// 分段样式
            clickViews.add(closeContainer)
            clickViews.add(closeView)
        }

        if (floatView != null) {
            if (substyle == 10 || substyle == 12 || substyle == 14 || substyle == 36) {
                floatView.visibility = View.GONE
                // 调整slideView
                val lp = slideView.layoutParams as RelativeLayout.LayoutParams
                lp.topMargin = 0
                slideView.layoutParams = lp
            } else {
                clickViews.add(floatView)
            }
        }
        if (TextUtils.equals(adParam.platformName.lowercase(Locale.getDefault()), m_2.b(223, byteArrayOf()))) {
            addAdInfoView(slideView as ViewGroup)
        }
        if (substyle == 15) {
            val imageUrl = adData.iconUrl
            if (!TextUtils.isEmpty(imageUrl)) {
                val iconView = contentView.findViewById<ImageView>(R.id.iv_icon)
                iconView.visibility = View.VISIBLE
                binderBuilder!!.iconImageId(R.id.iv_icon)
                NewPictureLoader.getInstance().downPictureBitmap(context, imageUrl, object : NewPictureLoader.PictureBitmapListener {
                    override fun onLoadSuccess(url: String?, bitmap: Bitmap?) {
                        if (iconView != null) {
                            this@NewNativePlaqueView.bitmap = bitmap
                            iconView.setImageBitmap(this@NewNativePlaqueView.bitmap)
                        }
                    }

                    override fun onLoadFail(url: String?, msg: String?) {

                    }
                })
            }
        }
        var title = m_2.b(195, ByteStringDecoder.decode(byteArrayOf()))
        if (!TextUtils.isEmpty(adData.title))
            title = adData.title!!
        var desc = ""
        if (!TextUtils.isEmpty(adData.desc))
            desc = adData.desc!!
        var buttonText = m_2.b(197, byteArrayOf())
        if (!TextUtils.isEmpty(adData.buttonText))
            buttonText = adData.buttonText!!

        if (titleView != null) {
            if (!TextUtils.isEmpty(title)) {
                titleView!!.text = title
                titleView!!.visibility = View.VISIBLE
            }
            binderBuilder!!.titleId(R.id.ad_title_view)
        }
        if (!TextUtils.isEmpty(desc) || !TextUtils.isEmpty(title)) {
            if (substyle == 3 || substyle == 6) {
                desc = TextFormatter.appendAndToString(byteArrayOf(), 158, ValueFormatter.newBuilder(title), desc)
            } else if (TextUtils.isEmpty(desc)) {
                desc = title
            }
            if (descView != null) {
                descView!!.visibility = View.VISIBLE
                descView!!.text = desc
                binderBuilder!!.descId(R.id.ad_desc_view)
            }
        }
        if (ctaButton != null) {
            clickViews.add(ctaButton!!)
            ctaButton!!.text = buttonText
            binderBuilder!!.callToActionId(ctaButton!!.id)
        }

        setupCloseAction() // 设置关闭按钮事件
        adjustCloseButton() // 调整关闭按钮大小

        // 获取父容器LayoutParams
        val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT)

        val wm = context.getSystemService(m_2.b(153, byteArrayOf())) as WindowManager
        val dm = DisplayMetrics()
        //获取屏幕宽高
        wm.defaultDisplay.getMetrics(dm)
        screenHeight = dm.heightPixels
        if (dm.widthPixels > dm.heightPixels) {
            LogUtil.i(m_2.b(191, ByteStringDecoder.decode(byteArrayOf())), m_2.b(102, byteArrayOf()))
            orientation = LinearLayout.HORIZONTAL
            mediaLayout.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT
            mediaLayout.setLayoutParams(mediaLayout.layoutParams)
        } else {
            LogUtil.i(m_2.b(29, ByteStringDecoder.decode(byteArrayOf())), m_2.b(237, byteArrayOf()))
            orientation = LinearLayout.VERTICAL
        }
        mediaLayout.setScreenOrientation(orientation)

        if (orientation == LinearLayout.HORIZONTAL) {
            // 横向布局
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT
            params.height = ViewGroup.LayoutParams.MATCH_PARENT
            LogUtil.i(m_2.b(244, byteArrayOf()), m_2.b(15, ByteStringDecoder.decode(byteArrayOf())))
            contentOrientation = LinearLayout.HORIZONTAL

            if (substyle == 2 || substyle == 5 || substyle == 33) {
                val tempParam = contentView.findViewById<View>(R.id.ad_relativelayout)
                if (tempParam != null) {
                    tempParam.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                    tempParam.setLayoutParams(tempParam.layoutParams)
                }
            }
            val viewObserver = mediaLayout.viewTreeObserver
            viewObserver.addOnPreDrawListener(PlaqueLayoutListener(this, mediaLayout))
        }

        if (substyle == 15) {
            params.height = ViewGroup.LayoutParams.MATCH_PARENT
            params.topMargin = NotchUtil.getStatusBarHeight(context)
        } else {
            params.gravity = Gravity.CENTER
            if (orientation == LinearLayout.VERTICAL) {
                try {
                    var platformName = adParam.platformName
                    platformName = platformName.lowercase(Locale.getDefault())
                    if (TextUtils.equals(platformName, m_2.b(251, byteArrayOf())) || TextUtils.equals(
                            platformName,
                            m_2.b(245, byteArrayOf())
                        ) || TextUtils.equals(platformName, m_2.b(215, byteArrayOf())) || TextUtils
                            .equals(platformName, m_2.b(143, byteArrayOf()))
                    ) {
                        val margin = DipUtils.dip2px(context, 10f)
                        params.rightMargin = margin
                        params.leftMargin = margin
                    }
                } catch (e: Exception) {
                }
            }
        }
        addView(contentView, params)

        val showTime = getTimeout(adParam)
        if (showTime > 0) {
            // 大于0才需要做限制显示关闭按钮
            val handler = Handler()
            handler.postDelayed(object : Runnable {
                override fun run() {
                    if (closeContainer != null && substyle != 33 && substyle != 34 && substyle != 35) {
                        closeContainer!!.visibility = View.VISIBLE
                    }
                }
            }, showTime.toLong())
        } else {
            // 不做限制显示
            if (closeContainer != null) {
                closeContainer!!.visibility = View.VISIBLE
            }
        }

        try {
            var useNoLoadAnimation = false
            val adMap = adParam.extraMap
            if (adMap != null && adMap.size > 0) {
                val hasNoAnimation = adMap[m_2.b(255, ByteStringDecoder.decode(byteArrayOf()))]
                if (TextUtils.equals(hasNoAnimation, m_2.b(28, byteArrayOf()))) {
                    useNoLoadAnimation = true
                }
            }
            if (substyle == 33 || substyle == 34 || substyle == 35) {
                useNoLoadAnimation = true
            }
            LogUtil.d(m_2.b(160, ByteStringDecoder.decode(byteArrayOf())), m_2.b(86, ByteStringDecoder.decode(byteArrayOf())) + useNoLoadAnimation)
            if (!useNoLoadAnimation) {
                if (showTime > 0) {
                    // 大于0才需要做限制显示关闭按钮
                    val handler = Handler()
                    handler.postDelayed(object : Runnable {
                        override fun run() {
                            try {
                                if (adParam != null) {
                                    val adMap = adParam.extraMap
                                    if (adMap != null && adMap.size > 0) {
                                        val jumpType = adMap[m_2.b(232, byteArrayOf())]
                                        LogUtil.d(
                                            m_2.b(72, byteArrayOf()),
                                            StringDecoder.decode(186, byteArrayOf()) + jumpType,
                                        )
                                        if (TextUtils.equals(jumpType, m_2.b(99, byteArrayOf()))) {
                                            return
                                        }
                                    }
                                }
                                if (closeContainer != null) {
                                    closeContainer!!.visibility = View.VISIBLE
                                }
                            } catch (t: Throwable) {
                                t.printStackTrace()
                            }
                        }
                    }, showTime.toLong())
                } else {
                    // 不做限制显示
                    if (closeContainer != null) {
                        closeContainer!!.visibility = View.VISIBLE
                    }
                }
            } else {
                closeContainer!!.visibility = View.INVISIBLE
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        setupExtraViews()

        // 调整按钮动画
        if (substyle == 15) {
            val slideAnimator = ObjectAnimator.ofFloat(contentView.findViewById<View>(R.id.slide_view), m_2.b(196, ByteStringDecoder.decode(byteArrayOf())), screenHeight.toFloat(), 0f)
            animator = slideAnimator
            slideAnimator.duration = 500
            animator!!.start()
        } else if (substyle != 37) {
            val animatorText1 = ObjectAnimator.ofFloat(
                ctaButton,
                m_2.b(9, byteArrayOf()), 1.0f, 0.8f, 1.0f
            )
            val animatorText2 = ObjectAnimator.ofFloat(
                ctaButton,
                m_2.b(92, byteArrayOf()), 1.0f, 0.8f, 1.0f
            )
            animatorText1.repeatCount = -1
            animatorText2.repeatCount = -1
            animator = AnimatorSet()
            (animator as AnimatorSet).duration = 1000
            (animator as AnimatorSet).play(animatorText1).with(animatorText2)
            (animator as AnimatorSet).start()
        }
        showLoading()
    }

    // 在媒体区域显示加载中
    private fun showLoading() {
        val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100)
        params.gravity = Gravity.CENTER
        val loadingLayout = FrameLayout(context)
        val loadingView: View = LoadingView(context)
        loadingLayout.id = R.id.mda_media_root
        loadingView.id = 2131296774
        val loadingParams = FrameLayout.LayoutParams(60, 60)
        loadingParams.gravity = Gravity.CENTER
        loadingLayout.addView(loadingView, loadingParams)
        mediaLayout.addView(loadingLayout, params)
        loadingLayout.findViewById<LoadingView>(2131296774).onLoading()
    }

    // 设置关闭按钮，多种展示与逻辑
    private fun setupCloseAction() {
        val showNum = MMKVUtils.getInt(m_2.b(179, ByteStringDecoder.decode(byteArrayOf())), 0)
        val closeFlag = MMKVUtils.getInt(m_2.b(59, ByteStringDecoder.decode(byteArrayOf())), 0)

        val itNum: Int
        val closePercent: Int

        if (showNum <= closeFlag) {
            itNum = showNum + 1
            MMKVUtils.putInt(m_2.b(217, byteArrayOf()), 0)
            closePercent = 0
        } else {
            itNum = showNum + 1
            closePercent = (ConfigUtil.getMF_R() * itNum) - (closeFlag * 100)
        }
        MMKVUtils.putInt(m_2.b(125, ByteStringDecoder.decode(byteArrayOf())), itNum)
        val rand = Random().nextInt(100)
        val showCloseButton = rand >= closePercent
        val tag = m_2.b(137, byteArrayOf())
        val builder = StringBuilder()
        ValueFormatter.appendInt(190, byteArrayOf(), builder, itNum)
        builder.append(m_2.b(102, ByteStringDecoder.decode(byteArrayOf())))
        builder.append(closeFlag)
        ValueFormatter.appendInt(58, byteArrayOf(), builder, closePercent)
        ValueFormatter.appendInt(255, byteArrayOf(), builder, rand)
        LogUtil.d(tag, builder.append(m_2.b(168, ByteStringDecoder.decode(byteArrayOf()))).toString())
        LogUtil.d(
            m_2.b(61, ByteStringDecoder.decode(byteArrayOf())), m_2.b(81, ByteStringDecoder.decode(byteArrayOf())) + ConfigUtil.getMF_R() +
                    m_2.b(65, byteArrayOf()) + showCloseButton + m_2.b(154, ByteStringDecoder.decode(byteArrayOf()))
        )
        if (showCloseButton) {
            closeView!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (childCloseListener != null) {
                        val type = childCloseListener!!.close(adParam)
                        if (type == 1) {
                            closeAd(0)
                        } else {
                            closeAd()
                        }
                    } else {
                        closeAd()
                    }
                }
            })
        } else {
            clickViews.add(closeView)
        }
        bindDownloadListener(ctaButton)
        setOnClickListener(EmptyClickListener())
    }

    private fun setupExtraViews() {
        if (substyle == 33 || substyle == 34 || substyle == 35) {
            if (closeView != null) {
                closeView!!.visibility = View.INVISIBLE
            }
            val channel = Utils.getChannel()
            LogUtil.d(m_2.b(232, ByteStringDecoder.decode(byteArrayOf())), m_2.b(114, byteArrayOf()) + channel)
            var buttonText = m_2.b(211, byteArrayOf())
            if (!TextUtils.isEmpty(channel) && channel.contains(m_2.b(156, byteArrayOf()))) {
                buttonText = m_2.b(226, ByteStringDecoder.decode(byteArrayOf()))
            }
            if (ctaButton != null) {
                ctaButton!!.text = buttonText
            }
            adParam.setExtraInfo(m_2.b(137, byteArrayOf()), m_2.b(39, ByteStringDecoder.decode(byteArrayOf())))
        }

        if (substyle == 36) {
            if (closeContainer != null) {
                closeContainer!!.setOnClickListener(ClickLogListener())
            }
            // 拦截触屏，2秒后恢复
            val clickPage = contentView.findViewById<RelativeLayout>(R.id.mda_filter_layout)
            if (clickPage != null) {
                clickPage.setOnTouchListener(TouchBlockListener())
                clickPage.postDelayed(ClearTouchRunnable(clickPage), 2000)
            }
        }
    }

    private fun bindAdInfo() {
        try {
            val adName = adData.adName
            if (!TextUtils.isEmpty(adName)) {
                val channel = Utils.getChannel()
                LogUtil.d(
                    m_2.b(82, byteArrayOf()), m_2.b(99, byteArrayOf()) + channel
                )
                var permissionUrl = StringDecoder.decode(148, byteArrayOf())
                var privacyUrl = m_2.b(68, byteArrayOf())
                var introduceUrl = m_2.b(232, byteArrayOf())
                if (channel.contains(StringDecoder.decode(8, byteArrayOf()))) {
                    permissionUrl = m_2.b(168, byteArrayOf())
                    privacyUrl = m_2.b(192, byteArrayOf())
                    introduceUrl = StringDecoder.decode(211, byteArrayOf())
                }
                val layoutCompliance = contentView.findViewById<RelativeLayout>(R.id.adinfo_layout)
                adNameView = contentView.findViewById(R.id.tv_adName)
                adCompanyView = contentView.findViewById(R.id.tv_adCompany)
                adVersionView = contentView.findViewById(R.id.tv_adVersion)
                permissionView = contentView.findViewById(R.id.tv_permission)
                privacyView = contentView.findViewById(R.id.tv_privacy)
                introduceView = contentView.findViewById(R.id.tv_introduce)
                layoutCompliance.setVisibility(View.VISIBLE)
                val adCompany = adData.adCompany
                val adVersion = adData.adVersion
                adNameView.text = adName
                adCompanyView.text = adCompany
                adVersionView.text = adVersion
                LogUtil.d(
                    StringDecoder.decode(98, byteArrayOf()),
                    m_2.b(110, byteArrayOf()) + adName + StringDecoder.decode(184, byteArrayOf()) + adCompany + StringDecoder.decode(189, byteArrayOf()) + adVersion
                )

                // 权限
                permissionView.text = permissionUrl
                permissionView.setOnClickListener(PermissionClickListener(this, 2))
                // 隐私政策
                privacyView.text = privacyUrl
                privacyView.setOnClickListener(PrivacyClickListener(this, 6))
                // 功能介绍
                introduceView.text = introduceUrl
                introduceView.setOnClickListener(IntroduceClickListener(this, 5))
            } else {
                LogUtil.d(
                    StringDecoder.decode(17, byteArrayOf()), StringDecoder.decode(229, byteArrayOf())
                )
            }
        } catch (t: Throwable) {
            t.printStackTrace()
            LogUtil.i(
                m_2.b(83, byteArrayOf()), StringDecoder.decode(217, byteArrayOf()) + t
            )
        }

    }

    // 添加广告信息扩展区域
    private fun addAdInfoView(view: ViewGroup) {
        val relativeLayout: RelativeLayout
        try {
            relativeLayout = LayoutInflater.from(context)
                .inflate(R.layout.adinfo_layout, null) as RelativeLayout
            if (view is LinearLayout) {
                view.addView(
                    relativeLayout, 0,
                    LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                )
            } else if (view is RelativeLayout) {
                view.addView(
                    relativeLayout, 0,
                    RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                )
            } else {
                view.addView(
                    relativeLayout, 0,
                    ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                )
            }
            val tvAdDoMain = view.findViewById<TextView>(R.id.tv_addomain)
            val tvAdWarning = view.findViewById<TextView>(R.id.tv_adwarning)
            val tvAdFrom = view.findViewById<TextView>(R.id.tv_adfrom)
            val adDoMain = adData.adDomain
            val adWarning = adData.adWarning
            val adFrom = adData.adFrom
            tvAdDoMain.text = adDoMain
            tvAdWarning.text = adWarning
            tvAdFrom.text = adFrom
            binderBuilder!!.adDoMainId(R.id.tv_addomain).adWarningId(R.id.tv_adwarning)
                .adFromId(R.id.tv_adfrom)
        } catch (e: Exception) {
            LogUtil.e(
                StringDecoder.decode(230, byteArrayOf()), StringDecoder.decode(162, byteArrayOf()), e
            )
        }

    }

    // 调整关闭按钮大小
    private fun adjustCloseButton() {
        var size = 0
        if (substyle == 19) {
            size = DipUtils.dip2px(context, 11f)
            LogUtil.i(StringDecoder.decode(229, byteArrayOf()), StringDecoder.decode(54, byteArrayOf()))
        } else if (substyle == 20 || substyle == 23) {
            size = DipUtils.dip2px(context, 15f)
            LogUtil.i(m_2.b(38, byteArrayOf()), StringDecoder.decode(187, byteArrayOf()))
        } else if (substyle == 21) {
            size = DipUtils.dip2px(context, 20f)
            LogUtil.i(
                StringDecoder.decode(86, byteArrayOf()),
                m_2.b(238, byteArrayOf())
            )
        } else if (substyle == 22) {
            size = DipUtils.dip2px(context, 10f)
            LogUtil.i(
                m_2.b(234, byteArrayOf()),
                m_2.b(55, byteArrayOf())
            )
        } else if (substyle == 32) {
            size = DipUtils.dip2px(context, 32f)
            LogUtil.i(m_2.b(168, byteArrayOf()), StringDecoder.decode(236, byteArrayOf()))
        } else if ((substyle == 33) || (substyle == 34) || (substyle == 35)) {
            // 隐藏关闭按钮
            closeView!!.visibility = View.GONE
            closeView!!.alpha = 0f
            closeContainer!!.visibility = View.GONE
            size = 0
        } else if (substyle == 37) {
            size = DipUtils.dip2px(context, 40f)
            LogUtil.i(m_2.b(208, byteArrayOf()), StringDecoder.decode(82, byteArrayOf()))
        } else {
            LogUtil.i(m_2.b(57, byteArrayOf()), m_2.b(147, byteArrayOf()))
            size = 0
        }
        if (size > 0) {
            try {
                val lp = closeView!!.getLayoutParams()
                lp.width = size
                lp.height = size
                closeView!!.setLayoutParams(lp)
                var platformName = adParam.platformName
                platformName = platformName.lowercase(Locale.getDefault())
                if (!TextUtils.isEmpty(platformName) && StringDecoder.decode(122, byteArrayOf()).equals(platformName)) {
                    if (closeContainer != null) {
                        val llp = closeContainer!!.layoutParams as LinearLayout.LayoutParams
                        llp.gravity = Gravity.RIGHT // 移动到右边
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        if (closeContainer != null) {
            closeContainer!!.visibility = View.INVISIBLE
        }
    }

    // 填充媒体区域的背景图和蒙层
    private fun fillMediaLayout(layout: RatioFrameLayout, bitmap: Bitmap?) {
        if (bitmap != null) {
            val width = bitmap.width.toFloat()
            val height = bitmap.height.toFloat()
            if (orientation == LinearLayout.VERTICAL) {
                if (substyle in 9..17) {
                    layout.addView(BaseNativeView.createImageView(context, bitmap), FrameLayout.LayoutParams(-1, -1))
                    val maskView = ImageView(context)
                    maskView.scaleType = ImageView.ScaleType.FIT_XY
                    maskView.setImageResource(2131231029)
                    layout.addView(maskView, FrameLayout.LayoutParams(-1, -1))
                } else if (width / height < 1.6666666f || width < 150f || height < 150f) {
                    LogUtil.i(m_2.b(160, byteArrayOf()), m_2.b(8, byteArrayOf()) + "")
                    layout.setRatio(1.6666666f)
                    val imageView = BaseNativeView.createImageView(context, bitmap)
                    imageView.scaleType = ImageView.ScaleType.CENTER_CROP
                    layout.addView(imageView, FrameLayout.LayoutParams(-1, -1))
                    val maskView = ImageView(context)
                    maskView.scaleType = ImageView.ScaleType.FIT_XY
                    maskView.setImageResource(2131231029)
                    layout.addView(maskView, FrameLayout.LayoutParams(-1, -1))
                }
            } else {
                layout.addView(BaseNativeView.createImageView(context, bitmap), FrameLayout.LayoutParams(-1, -1))
                val maskView = ImageView(context)
                maskView.scaleType = ImageView.ScaleType.FIT_XY
                maskView.setImageResource(2131231029)
                layout.addView(maskView, FrameLayout.LayoutParams(-1, -1))
            }
        } else {
            val url = getImageUrl()
            if (!TextUtils.isEmpty(url)) {
                val imageView = BaseNativeView.createImageView(context, null)
                layout.addView(imageView, FrameLayout.LayoutParams(-1, -1))
                val maskView = ImageView(context)
                maskView.scaleType = ImageView.ScaleType.FIT_XY
                maskView.setImageResource(2131231029)
                layout.addView(maskView, FrameLayout.LayoutParams(-1, -1))
                loadPicture(url, object : NewPictureLoader.PictureBitmapListener {
                    override fun onLoadFail(url: String?, msg: String?) {
                        if (adParam == null) {
                            LogUtil.e(StringDecoder.decode(70, byteArrayOf()), m_2.b(34, byteArrayOf()))
                            return
                        }
                        LogUtil.i(StringDecoder.decode(69, byteArrayOf()), m_2.b(173, byteArrayOf()) + msg)
                        layout.setBackgroundColor(Color.parseColor(m_2.b(12, byteArrayOf())))
                    }

                    override fun onLoadSuccess(url: String?, loaded: Bitmap?) {
                        if (adParam == null) {
                            LogUtil.e(m_2.b(79, byteArrayOf()), StringDecoder.decode(168, byteArrayOf()))
                            return
                        }
                        if (loaded == null) {
                            LogUtil.i(StringDecoder.decode(75, byteArrayOf()), m_2.b(189, byteArrayOf()))
                            layout.setBackgroundColor(Color.parseColor(m_2.b(136, byteArrayOf())))
                            return
                        }
                        LogUtil.i(m_2.b(92, byteArrayOf()), StringDecoder.decode(78, byteArrayOf()))
                        adData.bigBitmap = loaded
                        imageView.setImageBitmap(loaded)
                    }
                })
            } else {
                layout.setBackgroundColor(Color.parseColor(m_2.b(113, byteArrayOf())))
            }
        }
        LogUtil.i(m_2.b(102, ByteStringDecoder.decode(byteArrayOf())), m_2.b(254, ByteStringDecoder.decode(byteArrayOf())))
    }

    override fun onBitmapLoaded(bitmap: Bitmap) {
        val imageView = ImageView(context)
        imageView.scaleType = ImageView.ScaleType.FIT_CENTER
        imageView.setImageBitmap(bitmap)
        imageView.id = R.id.iv_media
        val width = bitmap.width
        val height = bitmap.height
        val params = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        params.gravity = Gravity.CENTER
        // 做一个尺寸优化，如果宽高都不大，就居中
        if ((width == height) && ((width < 150) || (height < 150))) {
            params.width = width
            params.height = height
        }

        if (substyle in 9..17) {
            if (substyle == 15) {
                val vPadding = DipUtils.dip2px(context, 4f)
                val hPadding = DipUtils.dip2px(context, 2f)
                imageView.setPadding(hPadding, vPadding, hPadding, vPadding)
                imageView.setBackgroundResource(R.drawable.mda_plaque_style3_img_bg)
            }
        } else {
            val ratio = width / height.toFloat()
            if (ratio == 0f) {
                mediaLayout.setRatio(1.6f)
            } else {
                mediaLayout.setRatio(ratio) // 更改比例
            }
        }
        val tag = m_2.b(86, ByteStringDecoder.decode(byteArrayOf()))
        val builder = StringBuilder()
        TextFormatter.appendText(byteArrayOf(), 163, builder)
        builder.append(substyle)
        TextFormatter.appendText(byteArrayOf(), 126, builder)
        LogUtil.i(tag, builder.append(mediaLayout.getRatio()).toString())
        if (substyle != 15) {
            val cplyImg = bitmap.copy(Bitmap.Config.RGB_565, true)
            adData.bigBitmap = cplyImg
            fillMediaLayout(mediaLayout, cplyImg)
        }
        val loadingLayout = mediaLayout.findViewById<View>(R.id.mda_media_root)
        if (loadingLayout != null) {
            mediaLayout.removeView(loadingLayout)
        }
        mediaLayout.addView(imageView, params)
        val lp = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        lp.gravity = Gravity.BOTTOM or Gravity.RIGHT
        mediaLayout.addView(bottomBar, lp)
        addAdLabels(bottomBar)
    }

    override fun onViewLoaded(view: View) {
        val loadingLayout: ViewGroup? = mediaLayout.findViewById<ViewGroup>(R.id.mda_media_root)
        if (loadingLayout != null) {
            mediaLayout.removeView(loadingLayout)
        }

        val params = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        params.gravity = Gravity.CENTER
        mediaLayout.setRatio(1.6f)
        LogUtil.i(m_2.b(16, ByteStringDecoder.decode(byteArrayOf())), m_2.b(149, ByteStringDecoder.decode(byteArrayOf())) + "1.6")

        val bitmap = adData.bigBitmap
        fillMediaLayout(mediaLayout, bitmap)

        mediaLayout.addView(view, params)
        val lp = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        lp.gravity = Gravity.BOTTOM or Gravity.RIGHT
        mediaLayout.addView(bottomBar, lp)
        addAdLabels(bottomBar)
        if (substyle == 15) {
            val relativeLayout = mediaLayout
            val lp4 = relativeLayout
                .getLayoutParams() as RelativeLayout.LayoutParams
            lp4.topMargin = DipUtils.dip2px(context, 44f) + lp4.topMargin
            mediaLayout.setLayoutParams(lp4)

            // 设置占比
            val relativeLayout_vertical = contentView
                .findViewById<RelativeLayout>(R.id.ad_relativelayout_vertical)
            val llp = relativeLayout_vertical.getLayoutParams() as LinearLayout.LayoutParams
            llp.height = LinearLayout.LayoutParams.WRAP_CONTENT
            llp.weight = 0f
            relativeLayout_vertical.setLayoutParams(llp)

            val descLayout = contentView
                .findViewById<RelativeLayout>(R.id.desc_layout)
            val dlp = descLayout.getLayoutParams() as LinearLayout.LayoutParams
            dlp.height = LinearLayout.LayoutParams.MATCH_PARENT
            descLayout.setLayoutParams(dlp)
        }
    }

    fun setChildViewCloseListener(childCloseListener: ChildViewCloseListener?) {
        this.childCloseListener = childCloseListener
    }

    override fun canClose(): Boolean {
        if (!TextUtils.isEmpty(adParam.getValue(m_2.b(29, byteArrayOf())))) {
            topMargin = java.lang.Integer.parseInt(adParam.getValue(StringDecoder.decode(198, byteArrayOf())))
        }
        val rl: FrameLayout.LayoutParams
        if (adParam.positionName.equals(StringDecoder.decode(226, byteArrayOf()), ignoreCase = true)
            || adParam.positionName.equals(m_2.b(138, byteArrayOf()), ignoreCase = true)
        ) {
            rl = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            )
        } else {
            rl = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
        rl.gravity = Gravity.CENTER
        if (childCount == 1 && topMargin > 0) {
            val childView = getChildAt(0)
            val rlChild = childView
                .layoutParams as FrameLayout.LayoutParams
            rlChild.gravity = Gravity.CENTER_HORIZONTAL
            rlChild.topMargin = topMargin
        }
        layoutParams = rl
        return true
    }

    override fun showAd2(positionName: String?, adContainer: ADContainer?) {
        super.showAd2(positionName, adContainer)
        try {
            var useNoLoadAnimation = false
            val adMap = adParam.extraMap
            if (adMap != null && adMap.size > 0) {
                val hasNoAnimation = adMap[m_2.b(168, byteArrayOf())]
                if (TextUtils.equals(hasNoAnimation, m_2.b(74, byteArrayOf()))) {
                    useNoLoadAnimation = true
                }
            }
            if (substyle == 33 || substyle == 34 || substyle == 35) {
                useNoLoadAnimation = true
            }

            LogUtil.d(StringDecoder.decode(161, byteArrayOf()), m_2.b(249, byteArrayOf()) + useNoLoadAnimation)
            if (!useNoLoadAnimation) {
                val showTime = getTimeout(adParam)
                if (showTime > 0) {
                    // 大于0才需要做限制显示关闭按钮
                    var handler = Handler()
                    handler.postDelayed(PlaqueShowTask(this), showTime.toLong())
                } else {
                    // 不做限制显示
                    if (closeContainer != null) {
                        closeContainer!!.visibility = View.VISIBLE
                    }
                }
            } else {
                closeContainer!!.visibility = View.INVISIBLE
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }

        // 调整按钮动画
        if (substyle == 15) {
            val slideAnimator = ObjectAnimator.ofFloat(contentView.findViewById<View>(R.id.slide_view), StringDecoder.decode(94, byteArrayOf()), screenHeight.toFloat(), 0f)
            animator = slideAnimator
            slideAnimator.duration = 500
            animator!!.start()
        } else {
            val animatorText1 = ObjectAnimator.ofFloat(ctaButton, m_2.b(101, byteArrayOf()), 1f, 0.8f, 1f)
            val animatorText2 = ObjectAnimator.ofFloat(ctaButton, StringDecoder.decode(95, byteArrayOf()), 1f, 0.8f, 1f)
            animatorText1.repeatCount = -1
            animatorText2.repeatCount = -1
            animator = AnimatorSet()
            (animator as AnimatorSet?)!!.duration = 1000
            (animator as AnimatorSet?)!!.play(animatorText1).with(animatorText2)
            (animator as AnimatorSet?)!!.start()
        }
    }

    override fun onClick() {
        super.onClick()
        try {
            var clickTimes = MMKVUtils.getInt(StringDecoder.decode(92, byteArrayOf()), 0)
            clickTimes = clickTimes + 1
            MMKVUtils.putInt(StringDecoder.decode(117, byteArrayOf()), clickTimes)
            LogUtil.d(m_2.b(50, byteArrayOf()), m_2.b(211, byteArrayOf()) + clickTimes)
            if (substyle == 19 || substyle == 20 || substyle == 21) {
                val size = DipUtils.dip2px(context, 25f)
                val lp = closeView!!.getLayoutParams()
                lp.width = size
                lp.height = size
                closeView!!.setLayoutParams(lp)
                LogUtil.i(
                    m_2.b(200, byteArrayOf()), StringDecoder.decode(36, byteArrayOf())
                )
            }
        } catch (e: Exception) {
        }
    }

    override fun closeAd() {
        super.closeAd()
    }

    override fun closeAd(type: Int) {
        super.closeAd(type)
    }

    interface ChildViewCloseListener {
        fun close(adParam: ADParam?): Int
    }

    private class TouchBlockListener : View.OnTouchListener {
        override fun onTouch(v: View, event: MotionEvent?): Boolean {
            LogUtil.d(m_2.b(201, byteArrayOf()), m_2.b(235, byteArrayOf()))
            return true
        }
    }

    /**
     * 空点击
     */
    private class EmptyClickListener : View.OnClickListener {
        override fun onClick(v: View) {}
    }

    private class ClickLogListener : View.OnClickListener {
        override fun onClick(v: View) {
            LogUtil.d(StringDecoder.decode(244, byteArrayOf()), m_2.b(82, byteArrayOf()))
        }
    }

    private class ClearTouchRunnable(private val clickPage: RelativeLayout) : Runnable {
        override fun run() {
            clickPage.setOnTouchListener(null)
            LogUtil.d(m_2.b(40, byteArrayOf()), m_2.b(164, byteArrayOf()))
        }
    }

    /**
     * 权限
     */
    private class PermissionClickListener internal constructor
    (private val nativePlaqueView: NewNativePlaqueView, private val position: Int) : View.OnClickListener {

        override fun onClick(view: View) {
            nativePlaqueView.adData.onViewClick(NativeData.RegisterViewClickListener.Type.PERMISSION, view)
        }
    }

    /**
     * 隐私
     */
    private class PrivacyClickListener internal constructor
    (private val nativePlaqueView: NewNativePlaqueView, private val position: Int) : View.OnClickListener {

        override fun onClick(view: View) {
            nativePlaqueView.adData.onViewClick(NativeData.RegisterViewClickListener.Type.PRIVACY, view)
        }
    }

    /**
     * 介绍
     */
    private class IntroduceClickListener internal constructor
    (private val nativePlaqueView: NewNativePlaqueView, private val position: Int) : View.OnClickListener {

        override fun onClick(view: View) {
            nativePlaqueView.adData.onViewClick(NativeData.RegisterViewClickListener.Type.INTRODUCE, view)
        }
    }

    companion object {

        /**
         * 权限点击
         */
        @JvmStatic
        fun onPermissionClick(nativePlaqueView: NewNativePlaqueView, view: View) {
            nativePlaqueView.adData.onViewClick(NativeData.RegisterViewClickListener.Type.PERMISSION, view)
        }

        /**
         * 隐私点击
         */
        @JvmStatic
        fun onPrivacyClick(nativePlaqueView: NewNativePlaqueView, view: View) {
            nativePlaqueView.adData.onViewClick(NativeData.RegisterViewClickListener.Type.PRIVACY, view)
        }

        /**
         * 介绍点击
         */
        @JvmStatic
        fun onIntroduceClick(nativePlaqueView: NewNativePlaqueView, view: View) {
            nativePlaqueView.adData.onViewClick(NativeData.RegisterViewClickListener.Type.INTRODUCE, view)
        }
    }
}
