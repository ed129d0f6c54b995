/*
 * Builds and lays out a native ad view. initView picks a layout from the ad's substyle, inflates
 * it, fills title, description, call-to-action, icon and optional info rows, and records view ids
 * in viewBinderBuilder and registeredViews. onBitmapLoaded and onViewLoaded then fill the media
 * container through setupMediaBackground. canClose reads size and margin values from adParam, fits
 * them to the display, adjusts child sizes per substyle, applies the result as this view's layout
 * params and writes the final numbers back to adParam. showAd2 decides when the close button
 * appears, and closeAd recycles the media bitmap. initView must run first, because every later
 * step dereferences rootView, mediaContainer, closeView or adFlagLayout with !!.
 */
package com.brilavan.ad.nat.view

import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Handler
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import bytes.ByteStringDecoder
import com.bumptech.glide.Glide
import com.brilavan.ad.common.ADContainer
import com.brilavan.ad.common.SDKManager
import com.brilavan.ad.nat.NativeAdData
import com.brilavan.ad.nat.NativeData
import com.brilavan.ad.nat.ViewBinder
import com.brilavan.ad.nat.base.BaseNativeView
import com.brilavan.ad.nat.util.TransAdUtils
import com.brilavan.ad.widget.RatioFrameLayout
import com.brilavan.core.common.img.NewPictureLoader
import com.brilavan.core.common.ui.DipUtils
import com.brilavan.core.common.ui.UIConmentUtil
import com.brilavan.core.common.utils.DeviceUtil
import com.brilavan.core.common.utils.LogUtil
import com.brilavan.core.kinetic.api.CoreManager
import com.brilavan.core.kinetic.common.param.Utils
import java.util.Locale
import logging.ValueLogger
import strings.StringDecoder
import text.DecodedAppender

open class NewNativeMsgView : BaseNativeView {
    // Constants
    private val SUBSTYLE_0 = 0
    /**
     * Substyle codes matched in initView and canClose; the getters return fixed values, so they
     * compare like constants.
     */
    private val SUBSTYLE_1 get() = 1
    private val SUBSTYLE_2 get() = 2
    private val SUBSTYLE_3 get() = 3
    private val SUBSTYLE_4 get() = 4
    private val SUBSTYLE_5 get() = 5
    private val SUBSTYLE_6 get() = 6

    // Screen dimensions
    private var screenWidth: Int = 0
    /**
     * Full display size from DisplayMetrics, set once in initView. canClose uses it to re-center
     * shrunken media and as the media size for full-screen substyle 1.
     */
    private var screenHeight: Int = 0
    /**
     * Media bitmap owned by this view: a copy made in onBitmapLoaded or a bitmap loaded by URL in
     * setupMediaBackground. closeAd recycles it and sets it to null.
     */
    private var bigBitmap: Bitmap? = null

    // Layout parameters
    private var mediaWidth: Int = 0
    /**
     * Computed in canClose and then written back to adParam. mediaHeight always starts equal to
     * mediaWidth, and only substyles 1 and 3 change it.
     */
    private var mediaHeight: Int = 0
    private var marginLeft: Int = 0
    private var marginTop: Int = 0

    // Styles and layout
    private var rootView: ViewGroup? = null
    private var layoutId: Int = 0
    /**
     * Normalized in initView: any value outside 0 to 7 becomes 0. Value 7 is kept as 7, so it
     * shares substyle 3's layout but takes the generic sizing branch in canClose.
     */
    private var substyle: Int = 0

    // UI components
    var closeView: ImageView? = null
    private var mediaContainer: RatioFrameLayout? = null
    private var titleView: TextView? = null
    private var descView: TextView? = null
    private var callToActionView: TextView? = null
    private var iconView: ImageView? = null

    // Ad info views
    private var nameView: TextView? = null
    private var companyView: TextView? = null
    private var versionView: TextView? = null
    private var permissionView: TextView? = null
    private var introduceView: TextView? = null
    private var privacyView: TextView? = null
    private var adFlagLayout: LinearLayout? = null

    /**
     * Builds nothing by itself; views are created in initView, which is expected to be called
     * before the other overrides.
     */
    constructor(context: Context, adData: NativeAdData) : super(context, adData)

    final override fun getAdType(): String = StringDecoder.decode(137, byteArrayOf())

    final override fun initView() {
        // Initialize substyle and layout
        substyle = adParam.substyle
        // Maps each substyle to a layout resource. For example, substyle 9 falls to else, so
        // substyle is reset to 0 and the first layout is used. Substyles 3 and 7 inflate the same
        // layout.
        layoutId = when (substyle) {
            SUBSTYLE_0 -> 2131493213
            SUBSTYLE_1 -> 2131493214
            SUBSTYLE_2 -> 2131493215
            SUBSTYLE_3, 7 -> 2131493216
            SUBSTYLE_4 -> 2131493217
            SUBSTYLE_5 -> 2131493218
            SUBSTYLE_6 -> 2131493219
            else -> {
                substyle = SUBSTYLE_0
                2131493213
            }
        }

        // Get screen dimensions
        val windowManager = context.getSystemService(kotlin.jvm.internal.m_2.b(142, byteArrayOf())) as WindowManager
        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)
        screenWidth = metrics.widthPixels
        screenHeight = metrics.heightPixels

        // Inflate layout
        rootView = LayoutInflater.from(context).inflate(layoutId, null) as ViewGroup

        // Initialize UI components
        closeView = rootView!!.findViewById(2131296518)
        mediaContainer = rootView!!.findViewById(2131296675)
        descView = rootView!!.findViewById(2131296593)
        callToActionView = rootView!!.findViewById(2131296607)
        iconView = rootView!!.findViewById(2131296779)
        titleView = rootView!!.findViewById(2131297505)

        // Initialize ad info views
        adFlagLayout = rootView!!.findViewById(2131297041)
        val adInfoLayout = rootView!!.findViewById<View>(2131296617)

        // Bind ad info
        bindAdInfo()

        // Set up view binder
        viewBinderBuilder = ViewBinder.Builder(rootView).mediaViewId(2131296675).adFlagViewId(2131297041)
        if (iconView != null) {
            viewBinderBuilder?.iconImageId(iconView!!.id)
        }

        // Check platform name for additional info
        if (TextUtils.equals(adParam.platformName.lowercase(Locale.getDefault()), kotlin.jvm.internal.m_2.b(191, ByteStringDecoder.decode(byteArrayOf())))) {
            addAdInfoView(adInfoLayout as ViewGroup?)
        }

        // Set up media container
        mediaContainer!!.setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        // Both views are added whether or not the platform check matched, so they take part in the
        // inherited click handling.
        registeredViews.add(adInfoLayout)
        registeredViews.add(mediaContainer)

        // Load icon if available
        if (iconView != null && !TextUtils.isEmpty(adData.iconUrl)) {
            loadPicture(adData.iconUrl, object : NewPictureLoader.PictureBitmapListener {
                override fun onLoadSuccess(imageUrl: String, bitmap: Bitmap?) {
                    // Returns without touching the view when adParam is null by the time the
                    // callback arrives.
                    if (adParam == null) {
                        LogUtil.e(kotlin.jvm.internal.m_2.b(196, byteArrayOf()), kotlin.jvm.internal.m_2.b(106, ByteStringDecoder.decode(byteArrayOf())))
                        return
                    }
                    // Stored in the inherited bitmap field, not in bigBitmap, so closeAd does not
                    // recycle it.
                    this@NewNativeMsgView.bitmap = bitmap
                    iconView!!.setImageBitmap(this@NewNativeMsgView.bitmap)
                }

                override fun onLoadFail(imageUrl: String, errorInfo: String) {
                }
            })
        }

        // Set title, description, and CTA text
        var title = if (!TextUtils.isEmpty(adData.title)) adData.title else kotlin.jvm.internal.m_2.b(218, byteArrayOf())
        var desc = if (!TextUtils.isEmpty(adData.desc)) adData.desc else ""
        var ctaText = if (!TextUtils.isEmpty(adData.buttonText)) adData.buttonText else kotlin.jvm.internal.m_2.b(71, byteArrayOf())
        if (titleView != null) {
            titleView!!.text = title
            viewBinderBuilder!!.titleId(titleView!!.id)
        }
        // When there is no description, the description view repeats the title. For example, an ad
        // with title "Puzzle" and no description shows "Puzzle" in both views.
        if (!TextUtils.isEmpty(desc) || !TextUtils.isEmpty(title)) {
            // Fall back to the title when there is no description
            desc = if (!TextUtils.isEmpty(desc)) desc else title
            if (descView != null) {
                descView!!.visibility = View.VISIBLE
                descView!!.text = desc
                viewBinderBuilder!!.descId(descView!!.id)
            }
        }
        // The call-to-action is registered as a click target. The id given to the builder is the
        // same id used to find the view in initView.
        if (callToActionView != null) {
            registeredViews.add(callToActionView)
            callToActionView!!.text = ctaText
            viewBinderBuilder!!.callToActionId(2131296607)
        }

        // Set up close button
        closeView!!.visibility = View.INVISIBLE
        // An empty listener makes the whole ad view clickable, so taps that hit no child view are
        // consumed here and do not reach views behind it.
        setOnClickListener { }
        closeView!!.setOnClickListener { closeAd() }

        // Bind download listener for CTA
        if (callToActionView != null) {
            // Attaches the inherited download handling to the call-to-action view.
            bindDownloadListener(callToActionView!!)
        }

        // Add root view to container
        val layoutParams = FrameLayout.LayoutParams(-1, -1)
        layoutParams.gravity = Gravity.CENTER
        addView(rootView, layoutParams)
    }

    /**
     * Add ad info view to layout
     */
    private fun addAdInfoView(parent: ViewGroup?) {
        try {
            // The header is inserted at index 0, making it the first child. The layout-param class
            // matches the parent's type, with full width (-1) and wrap-content height (-2).
            val adInfoLayout = LayoutInflater.from(context).inflate(2131493205, null) as RelativeLayout

            // Add info layout to parent
            if (parent is LinearLayout) {
                parent.addView(adInfoLayout, 0, LinearLayout.LayoutParams(-1, -2))
            } else if (parent is RelativeLayout) {
                parent.addView(adInfoLayout, 0, RelativeLayout.LayoutParams(-1, -2))
            } else {
                // For a parent that is neither LinearLayout nor RelativeLayout, plain ViewGroup
                // params are used. A null parent throws here and ends in the catch below.
                parent!!.addView(adInfoLayout, 0, ViewGroup.LayoutParams(-1, -2))
            }

            // Find views
            val adDomainView = parent!!.findViewById<TextView>(2131296339)
            val adWarningView = parent.findViewById<TextView>(2131296347)
            val adFromView = parent.findViewById<TextView>(2131296340)

            // Get data
            val adDomain = adData.adDomain
            val adWarning = adData.adWarning
            val adFrom = adData.adFrom

            // Set text
            adDomainView.text = adDomain
            adWarningView.text = adWarning
            adFromView.text = adFrom

            // Set IDs for view binder
            viewBinderBuilder!!
                .adDoMainId(2131296339)
                .adWarningId(2131296347)
                .adFromId(2131296340)
        } catch (e: Exception) {
            LogUtil.e(StringDecoder.decode(206, byteArrayOf()), kotlin.jvm.internal.m_2.b(5, byteArrayOf()), e)
        }
    }

    /**
     * Bind ad info (name, version, etc.)
     */
    private fun bindAdInfo() {
        // Shows name, company, version and three clickable labels only when the ad has a name;
        // otherwise it just logs. Any Throwable is caught, so a layout missing these views does
        // not stop initView.
        try {
            val adName = adData.adName
            if (!TextUtils.isEmpty(adName)) {
                // The distribution channel string decides which of two label text sets is shown.
                val channel = Utils.getChannel()
                LogUtil.d(StringDecoder.decode(227, byteArrayOf()), StringDecoder.decode(149, byteArrayOf()) + channel)

                // Default values for text
                var permissionText = StringDecoder.decode(238, byteArrayOf())
                var introduceText = StringDecoder.decode(131, byteArrayOf())
                var privacyText = kotlin.jvm.internal.m_2.b(213, byteArrayOf())

                // Set appropriate text for specific channels
                if (channel.contains(StringDecoder.decode(242, byteArrayOf()))) {
                    permissionText = StringDecoder.decode(153, byteArrayOf())
                    introduceText = StringDecoder.decode(0, byteArrayOf())
                    privacyText = StringDecoder.decode(156, byteArrayOf())
                }

                // Get ad info container and views
                val infoContainer = rootView!!.findViewById<RelativeLayout>(2131297424)
                nameView = rootView!!.findViewById(2131296328)
                companyView = rootView!!.findViewById(2131296330)
                versionView = rootView!!.findViewById(2131296329)
                permissionView = rootView!!.findViewById(2131296345)
                introduceView = rootView!!.findViewById(2131296343)
                privacyView = rootView!!.findViewById(2131296341)

                // Show container
                infoContainer.visibility = View.VISIBLE

                val adCompany = adData.adCompany
                val adVersion = adData.adVersion

                // Set text values
                nameView!!.text = adName
                companyView!!.text = adCompany
                versionView!!.text = adVersion
                LogUtil.e(kotlin.jvm.internal.m_2.b(246, byteArrayOf()), kotlin.jvm.internal.m_2.b(125, byteArrayOf()) + adName + StringDecoder.decode(247, byteArrayOf()) + adCompany + kotlin.jvm.internal.m_2.b(66, byteArrayOf()) + adVersion)
                permissionView!!.text = permissionText
                // Each label forwards its click to a companion handler, which reports a typed
                // click to adData.
                permissionView!!.setOnClickListener { view -> onPermissionClick(this, view) }
                introduceView!!.text = introduceText
                introduceView!!.setOnClickListener { view -> onIntroduceClick(this, view) }
                privacyView!!.text = privacyText
                privacyView!!.setOnClickListener { view -> onPrivacyClick(this, view) }
            } else {
                LogUtil.e(StringDecoder.decode(181, byteArrayOf()), kotlin.jvm.internal.m_2.b(66, byteArrayOf()))
            }
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
            LogUtil.i(kotlin.jvm.internal.m_2.b(123, byteArrayOf()), StringDecoder.decode(78, byteArrayOf()) + throwable)
        }
    }

    /**
     * Shows a loaded image bitmap in the media container, above a cropped background built from a
     * copy of the same bitmap.
     */
    final override fun onBitmapLoaded(bitmap: Bitmap) {
        // Create image view for bitmap
        val imageView = ImageView(context)
        imageView.scaleType = ImageView.ScaleType.FIT_CENTER
        imageView.setImageBitmap(bitmap)
        imageView.id = 2131296777

        // Get bitmap dimensions
        val bitmapWidth = bitmap.width
        val bitmapHeight = bitmap.height

        // Set layout parameters
        var params = FrameLayout.LayoutParams(-1, -1)
        params.gravity = Gravity.CENTER
        // Small images are shown at their natural pixel size instead of being stretched. For
        // example, a 120x300 bitmap keeps 120x300 params, while a 400x300 bitmap fills the
        // container and is scaled by FIT_CENTER.
        if (bitmapWidth < 150.0f || bitmapHeight < 150.0f) {
            params.width = bitmapWidth
            params.height = bitmapHeight
        }
        val tag = kotlin.jvm.internal.m_2.b(227, byteArrayOf())
        val builder = StringBuilder()
        DecodedAppender.append(byteArrayOf(), 35, builder)
        builder.append(substyle)
        DecodedAppender.append(byteArrayOf(), 4, builder)
        LogUtil.i(tag, builder.append(mediaContainer!!.ratio).toString())

        // Set up media container and add image
        bigBitmap = bitmap.copy(Bitmap.Config.RGB_565, true)
        // The background is added before the image view. FrameLayout draws later children on top,
        // so the image appears over the cropped background and frame.
        setupMediaBackground(mediaContainer!!, bigBitmap)
        mediaContainer!!.addView(imageView, params)

        // Add ad labels
        addAdLabels(adFlagLayout!!)
    }

    /**
     * Places a ready-made media view at full width and wrap-content height, centered. The
     * background uses adData.bigBitmap, which may be null and then triggers the URL path.
     */
    final override fun onViewLoaded(view: View) {
        // Set view layout parameters
        val params = FrameLayout.LayoutParams(-1, -2)
        params.gravity = Gravity.CENTER

        // Set up media container and add view
        setupMediaBackground(mediaContainer!!, adData.bigBitmap)
        mediaContainer!!.addView(view, params)

        // Add ad labels
        addAdLabels(adFlagLayout!!)
    }

    /**
     * Setup media background with bitmap or image URL
     */
    private fun setupMediaBackground(container: RatioFrameLayout, bitmap: Bitmap?) {
        if (bitmap != null) {
            // Use provided bitmap
            val width = bitmap.width
            val height = bitmap.height

            // Create image view for bitmap
            val imageView = BaseNativeView.createImageView(context, bitmap)
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            container.addView(imageView, FrameLayout.LayoutParams(-1, -1))

            // Add background frame
            val frameView = ImageView(context)
            frameView.scaleType = ImageView.ScaleType.FIT_XY
            frameView.setImageResource(2131231029)
            container.addView(frameView, FrameLayout.LayoutParams(-1, -1))
        } else {
            // Load bitmap from URL
            val imageUrl = getImageUrl()

            if (!TextUtils.isEmpty(imageUrl)) {
                // Create empty image view
                val imageView = BaseNativeView.createImageView(context, null)
                val layoutParams = FrameLayout.LayoutParams(-1, -1)
                layoutParams.gravity = Gravity.CENTER
                container.addView(imageView, layoutParams)

                // Add background frame
                val frameView = ImageView(context)
                frameView.scaleType = ImageView.ScaleType.FIT_XY
                frameView.setImageResource(2131231029)
                container.addView(frameView, FrameLayout.LayoutParams(-1, -1))

                // Load bitmap
                loadPicture(imageUrl, object : NewPictureLoader.PictureBitmapListener {
                    override fun onLoadSuccess(imageUrl: String, bitmap: Bitmap?) {
                        if (adParam == null) {
                            LogUtil.e(kotlin.jvm.internal.m_2.b(66, byteArrayOf()), kotlin.jvm.internal.m_2.b(93, byteArrayOf()))
                            return
                        }
                        // A successful callback with no bitmap is treated like a failure and shows
                        // a solid background color.
                        if (bitmap == null) {
                            LogUtil.i(kotlin.jvm.internal.m_2.b(116, byteArrayOf()), kotlin.jvm.internal.m_2.b(66, ByteStringDecoder.decode(byteArrayOf())))
                            container.setBackgroundColor(Color.parseColor(kotlin.jvm.internal.m_2.b(224, byteArrayOf())))
                            return
                        }
                        LogUtil.i(kotlin.jvm.internal.m_2.b(80, ByteStringDecoder.decode(byteArrayOf())), kotlin.jvm.internal.m_2.b(67, byteArrayOf()))
                        // The loaded bitmap replaces bigBitmap, so it is the one that closeAd
                        // recycles.
                        bigBitmap = bitmap
                        imageView.setImageBitmap(bigBitmap)
                    }

                    override fun onLoadFail(imageUrl: String, errorMsg: String) {
                        if (adParam == null) {
                            LogUtil.e(kotlin.jvm.internal.m_2.b(75, byteArrayOf()), StringDecoder.decode(96, byteArrayOf()))
                            return
                        }

                        // Set background color on error
                        LogUtil.i(StringDecoder.decode(45, byteArrayOf()), StringDecoder.decode(10, byteArrayOf()) + errorMsg)
                        val backgroundColor = Color.parseColor(kotlin.jvm.internal.m_2.b(203, byteArrayOf()))
                        container.setBackgroundColor(backgroundColor)
                    }
                })
            } else {
                // Set default background color if no URL available
                val backgroundColor = Color.parseColor(kotlin.jvm.internal.m_2.b(69, byteArrayOf()))
                container.setBackgroundColor(backgroundColor)
            }
        }
        // Logged on every path, including before any asynchronous load has finished.
        LogUtil.i(kotlin.jvm.internal.m_2.b(93, byteArrayOf()), kotlin.jvm.internal.m_2.b(5, byteArrayOf()))
    }

    /**
     * Close ad and clean up resources
     */
    override fun closeAd() {
        LogUtil.e(kotlin.jvm.internal.m_2.b(225, byteArrayOf()), kotlin.jvm.internal.m_2.b(131, byteArrayOf()) + adParam.id)
        super.closeAd()
        if (bigBitmap != null && !bigBitmap!!.isRecycled) {
            bigBitmap!!.recycle()
            bigBitmap = null
        }
    }

    /**
     * Show ad
     */
    final override fun showAd2(adId: String?, container: ADContainer?) {
        super.showAd2(adId, container)
        try {
            // Check if close button should be shown based on parameters
            val extraMap = adParam.extraMap
            var hasParam = false
            // A null or empty extra map leaves hasParam false, so the close button is shown.
            if (extraMap != null && extraMap.size > 0) {
                val paramValue = extraMap[kotlin.jvm.internal.m_2.b(251, byteArrayOf())]
                if (TextUtils.equals(paramValue, StringDecoder.decode(141, byteArrayOf()))) {
                    hasParam = true
                }
            }
            LogUtil.d(StringDecoder.decode(178, byteArrayOf()), StringDecoder.decode(132, byteArrayOf()) + hasParam)
            if (!hasParam) {
                // Show close button immediately or after delay
                val delay = getTimeout(adParam)
                if (delay > 0) {
                    // Handler() binds to the calling thread's Looper, so this must be called on a
                    // thread that has one. The resulting exception would be caught below, leaving
                    // the button hidden.
                    Handler().postDelayed(Runnable {
                        closeView!!.visibility = View.VISIBLE
                    }, delay.toLong())
                } else {
                    closeView!!.visibility = View.VISIBLE
                }
            } else {
                // Hide close button if specified
                closeView!!.visibility = View.GONE
            }
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    /**
     * Calculate and apply layout parameters
     */
    final override fun canClose(): Boolean {
        return try {
            LogUtil.i(kotlin.jvm.internal.m_2.b(209, byteArrayOf()), StringDecoder.decode(4, byteArrayOf()) + adParam.id)

            // Get display size
            val containerSize = DeviceUtil.getDisplaySize(SDKManager.getInstance().getCurrentActivity())
            val containerWidth = containerSize.width
            val containerHeight = containerSize.height
            // Integer.parseInt throws for a missing or non-numeric value, which ends in the catch
            // at the bottom with openFail and false.
            var windowWidth = Integer.parseInt(adParam.getValue(kotlin.jvm.internal.m_2.b(188, byteArrayOf())))
            var windowHeight = Integer.parseInt(adParam.getValue(kotlin.jvm.internal.m_2.b(166, byteArrayOf())))
            val isPortrait: Boolean
            // When both explicit window sizes are nonzero they are used, and isPortrait stays
            // false, so a square of windowHeight is used later. Otherwise one side wraps content
            // (-2) and the other is the container minus 200 px. For example, a portrait container
            // 1080 px wide gives windowWidth 880.
            if (windowWidth != 0 && windowHeight != 0) {
                isPortrait = false
            } else {
                // Use default orientation-based dimensions
                isPortrait = UIConmentUtil.isScreenPortrait(CoreManager.getInstance().context)
                if (isPortrait) {
                    windowHeight = -2
                    windowWidth = containerWidth - 200
                } else {
                    windowWidth = -2
                    windowHeight = containerHeight - 200
                }
            }

            // Get position
            val positionData = TransAdUtils.getAdPosition(adParam.getValue(StringDecoder.decode(129, byteArrayOf(52, 112, 102, 107, 107, 80, 43, 83, 122, 98, 51, 99, 114, 115, 43, 105, 10))))
            val width = positionData.first as Int
            val height = positionData.second as Int

            // Calculate screen percentages
            val widthPercent: Float = containerWidth / 100.0f
            val heightPercent: Float = containerHeight / 100.0f

            // Get initial size and position
            val defaultLeft = Integer.parseInt(adParam.getValue(kotlin.jvm.internal.m_2.b(143, byteArrayOf())))
            val defaultTop = Integer.parseInt(adParam.getValue(StringDecoder.decode(226, byteArrayOf())))
            mediaWidth = Integer.parseInt(adParam.getValue(kotlin.jvm.internal.m_2.b(84, byteArrayOf())))
            marginLeft = Integer.parseInt(adParam.getValue(StringDecoder.decode(228, byteArrayOf())))
            marginTop = Integer.parseInt(adParam.getValue(StringDecoder.decode(12, byteArrayOf())))
            LogUtil.i(kotlin.jvm.internal.m_2.b(57, byteArrayOf(119, 18, 101, 43, 74, 62, 87, 33, 68, 9, 122, 29, 75, 34, 71, 48)), kotlin.jvm.internal.m_2.b(8, byteArrayOf(123, 19, 124, 11, 74, 46, 14, 63, 86, 50, 15)) + adParam.id)
            LogUtil.i(kotlin.jvm.internal.m_2.b(48, byteArrayOf(126, 27, 108, 34, 67, 55, 94, 40, 77, 0, 115, 20, 66, 43, 78, 57)), StringDecoder.decode(90, byteArrayOf(75, 85, 111, 52, 88, 84, 104, 87, 65, 87, 103, 77, 101, 66, 65, 61, 10)) + containerWidth)
            LogUtil.i(kotlin.jvm.internal.m_2.b(233, byteArrayOf(-89, -62, -75, -5, -102, -18, -121, -15, -108, -39, -86, -51, -101, -14, -105, -32)), StringDecoder.decode(74, byteArrayOf(79, 86, 111, 111, 84, 83, 104, 71, 68, 109, 115, 67, 90, 81, 49, 53, 10)) + containerHeight)
            LogUtil.i(StringDecoder.decode(34, byteArrayOf(98, 65, 108, 43, 77, 70, 69, 108, 84, 68, 112, 102, 69, 109, 69, 71, 85, 68, 108, 99, 75, 119, 61, 61, 10)), kotlin.jvm.internal.m_2.b(99, byteArrayOf()) + windowWidth)
            LogUtil.i(StringDecoder.decode(127, byteArrayOf(77, 86, 81, 106, 98, 81, 120, 52, 69, 87, 99, 67, 84, 122, 120, 98, 68, 87, 81, 66, 100, 103, 61, 61, 10)), StringDecoder.decode(86, byteArrayOf(80, 108, 115, 121, 86, 84, 49, 74, 10)) + windowHeight)
            LogUtil.i(StringDecoder.decode(114, byteArrayOf(80, 70, 107, 117, 89, 65, 70, 49, 72, 71, 111, 80, 81, 106, 70, 87, 65, 71, 107, 77, 101, 119, 61, 61, 10)), kotlin.jvm.internal.m_2.b(185, byteArrayOf()) + width)
            LogUtil.i(StringDecoder.decode(15, byteArrayOf(81, 83, 82, 84, 72, 88, 119, 73, 89, 82, 100, 121, 80, 48, 119, 114, 102, 82, 82, 120, 66, 103, 61, 61, 10)), kotlin.jvm.internal.m_2.b(63, byteArrayOf()) + height)
            LogUtil.i(kotlin.jvm.internal.m_2.b(52, byteArrayOf(122, 31, 104, 38, 71, 51, 90, 44, 73, 4, 119, 16, 70, 47, 74, 61)), kotlin.jvm.internal.m_2.b(80, byteArrayOf()) + screenWidth)
            LogUtil.i(kotlin.jvm.internal.m_2.b(86, byteArrayOf(24, 125, 10, 68, 37, 81, 56, 78, 43, 102, 21, 114, 36, 77, 40, 95)), kotlin.jvm.internal.m_2.b(209, byteArrayOf()) + screenHeight)

            // Adjust media size based on screen constraints
            if (marginTop + mediaWidth > containerHeight) {
                mediaWidth = containerHeight - marginTop
                marginLeft = (screenWidth - mediaWidth) / 2
            } else if (marginTop > containerHeight) {
                // Reports an open failure, clears bitmapLoaded and stops without applying any
                // layout.
                adParam.openFail(kotlin.jvm.internal.m_2.b(17, byteArrayOf()), StringDecoder.decode(245, byteArrayOf()), "", "")
                bitmapLoaded = false
                return false
            }

            // Set media height
            mediaHeight = mediaWidth
            LogUtil.i(StringDecoder.decode(255, byteArrayOf(115, 100, 83, 106, 55, 89, 122, 52, 107, 101, 101, 67, 122, 55, 122, 98, 106, 101, 83, 66, 57, 103, 61, 61, 10)), StringDecoder.decode(81, byteArrayOf(73, 107, 111, 108, 85, 103, 115, 61, 10)) + marginTop)
            LogUtil.i(kotlin.jvm.internal.m_2.b(38, byteArrayOf(104, 13, 122, 52, 85, 33, 72, 62, 91, 22, 101, 2, 84, 61, 88, 47)), kotlin.jvm.internal.m_2.b(164, byteArrayOf()) + marginLeft)
            LogUtil.i(StringDecoder.decode(158, byteArrayOf(48, 76, 88, 67, 106, 79, 50, 90, 56, 73, 98, 106, 114, 116, 50, 54, 55, 73, 88, 103, 108, 119, 61, 61, 10)), kotlin.jvm.internal.m_2.b(162, byteArrayOf()) + mediaWidth)
            LogUtil.i(kotlin.jvm.internal.m_2.b(85, byteArrayOf(27, 126, 9, 71, 38, 82, 59, 77, 40, 101, 22, 113, 39, 78, 43, 92)), StringDecoder.decode(63, byteArrayOf()) + mediaHeight)

            // Create layout parameters
            val params: FrameLayout.LayoutParams
            // A nonzero media size gives fixed params. Otherwise a square of the window size is
            // used, such as 880x880 for the portrait default above, and the listener below
            // positions it once its real size is known.
            if (mediaWidth != 0 && mediaHeight != 0) {
                params = FrameLayout.LayoutParams(mediaWidth, mediaHeight)
            } else {
                params = if (isPortrait) {
                    FrameLayout.LayoutParams(windowWidth, windowWidth)
                } else {
                    FrameLayout.LayoutParams(windowHeight, windowHeight)
                }

                // Add layout listener that positions the view once its size is known
                viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    private var displayX = 0
                    private var displayY = 0
                    private var lastHeight = 0
                    private var lastWidth = 0

                    override fun onGlobalLayout() {
                        val view = this@NewNativeMsgView

                        // Skip repeated callbacks while the size is unchanged
                        if (lastHeight == view.height && lastWidth == view.width) {
                            return
                        }
                        lastHeight = view.height
                        lastWidth = view.width
                        LogUtil.d(StringDecoder.decode(236, byteArrayOf()), kotlin.jvm.internal.m_2.b(87, byteArrayOf()) + view.adParam.positionName + this)
                        var tag = kotlin.jvm.internal.m_2.b(8, byteArrayOf())
                        ValueLogger.log(StringBuilder().append(StringDecoder.decode(114, byteArrayOf())), containerWidth, tag)
                        tag = StringDecoder.decode(160, byteArrayOf())
                        ValueLogger.log(StringBuilder().append(StringDecoder.decode(196, byteArrayOf())), containerHeight, tag)
                        tag = kotlin.jvm.internal.m_2.b(123, byteArrayOf())
                        var percentX = width
                        ValueLogger.log(StringBuilder().append(kotlin.jvm.internal.m_2.b(159, byteArrayOf())), percentX, tag)
                        tag = kotlin.jvm.internal.m_2.b(35, byteArrayOf())
                        var percentY = height
                        ValueLogger.log(StringBuilder().append(StringDecoder.decode(153, byteArrayOf())), percentY, tag)
                        tag = StringDecoder.decode(107, byteArrayOf())
                        ValueLogger.log(StringBuilder().append(StringDecoder.decode(129, byteArrayOf())), lastWidth, tag)
                        tag = StringDecoder.decode(90, byteArrayOf())
                        ValueLogger.log(StringBuilder().append(kotlin.jvm.internal.m_2.b(184, byteArrayOf())), lastHeight, tag)
                        val finalWidthPercent: Float = widthPercent
                        val finalHeightPercent: Float = heightPercent
                        // When both percentages are unset, the position name picks a preset. For
                        // the first name on a 1080x1920 portrait container with an 880x600 view,
                        // percentY 20 and percentX 50 give displayY = 384 - 300 = 84 and displayX
                        // = 540 - 440 = 100.
                        if (percentY == -1 && percentX == -1) {
                            // Special case for specific position names
                            if (StringDecoder.decode(242, byteArrayOf()) == view.adParam.positionName) {
                                if (containerHeight > containerWidth) {
                                    percentY = 20
                                    percentX = 50
                                } else {
                                    percentX = 20
                                    percentY = 50
                                }
                                displayY = (percentY * finalHeightPercent).toInt() - lastHeight / 2
                                displayX = (percentX * finalWidthPercent).toInt() - lastWidth / 2
                            } else if (StringDecoder.decode(177, byteArrayOf()) == view.adParam.positionName) {
                                percentX = 80
                                if (containerHeight > containerWidth) {
                                    percentY = 80
                                    percentX = 50
                                } else {
                                    percentY = 50
                                }
                                displayY = (percentY * finalHeightPercent).toInt() - lastHeight / 2
                                displayX = (percentX * finalWidthPercent).toInt() - lastWidth / 2
                            } else if (view.adParam.positionName.equals(StringDecoder.decode(214, byteArrayOf()))) {
                                val center = 50f
                                displayY = (finalHeightPercent * center).toInt() - lastHeight / 2
                                displayX = (center * finalWidthPercent).toInt() - lastWidth / 2
                                percentX = 50
                                percentY = 50
                            } else {
                                // Use default position from parameters
                                displayY = defaultTop
                                displayX = defaultLeft
                            }
                        } else {
                            // Calculate position from percentages
                            if (percentY == -1) percentY = 50
                            percentY = 100 - percentY
                            displayY = (percentY * finalHeightPercent).toInt() - lastHeight / 2
                            if (percentX == -1) percentX = 50
                            displayX = (percentX * finalWidthPercent).toInt() - lastWidth / 2
                        }

                        // Set position if using FrameLayout
                        val layoutParams = view.layoutParams
                        // Margins are applied only when the parent gave FrameLayout params. Each
                        // displayed value centers the view on the computed point by subtracting
                        // half its size.
                        if (layoutParams is FrameLayout.LayoutParams) {
                            layoutParams.topMargin = displayY
                            layoutParams.leftMargin = displayX
                        }
                        LogUtil.d(StringDecoder.decode(172, byteArrayOf()), kotlin.jvm.internal.m_2.b(109, byteArrayOf()) + percentX)
                        LogUtil.d(StringDecoder.decode(133, byteArrayOf()), kotlin.jvm.internal.m_2.b(191, byteArrayOf()) + percentY)
                        tag = kotlin.jvm.internal.m_2.b(161, byteArrayOf())
                        ValueLogger.log(StringBuilder().append(kotlin.jvm.internal.m_2.b(74, byteArrayOf())), displayX, tag)
                        tag = StringDecoder.decode(146, byteArrayOf())
                        ValueLogger.log(StringBuilder().append(kotlin.jvm.internal.m_2.b(226, byteArrayOf())), displayY, tag)
                        tag = StringDecoder.decode(36, byteArrayOf())
                        ValueLogger.log(StringBuilder().append(kotlin.jvm.internal.m_2.b(245, byteArrayOf())), layoutParams!!.width, tag)
                        tag = StringDecoder.decode(20, byteArrayOf())
                        ValueLogger.log(StringBuilder().append(kotlin.jvm.internal.m_2.b(216, byteArrayOf())), layoutParams.height, tag)
                        tag = kotlin.jvm.internal.m_2.b(205, byteArrayOf())
                        ValueLogger.log(StringBuilder().append(kotlin.jvm.internal.m_2.b(222, byteArrayOf())), lastWidth, tag)
                        LogUtil.d(StringDecoder.decode(197, byteArrayOf()), kotlin.jvm.internal.m_2.b(42, byteArrayOf()) + lastHeight)
                        // Setting layoutParams again requests a new layout so the margins take
                        // effect.
                        view.layoutParams = layoutParams
                    }
                })
            }

            // Margins are set here and again after the substyle branches, because substyle 1
            // changes marginLeft and marginTop.
            params.topMargin = marginTop
            params.leftMargin = marginLeft
            val style = substyle
            // Substyles 4 to 6 size the call-to-action from the media size, and the layout's width
            // and height are the starting values.
            if (style > 3 && style < 7) {
                // Styles 4 to 6 size the call-to-action button from the media size
                val ctaParams = callToActionView!!.layoutParams
                var ctaWidth = ctaParams.width
                var ctaHeight = ctaParams.height
                // Substyle 5 only caps the height, at one sixth of the media height, and keeps the
                // layout's width. For example, mediaHeight 600 caps the height at 100.
                if (style == 5) {
                    ctaHeight = mediaHeight / 6
                } else {
                    if (style == 6) {
                        try {
                            // Substyle 6 expects the media container to sit in a RelativeLayout
                            // and pushes it down by 1/20 of the media height. A cast failure is
                            // caught here and sizing continues.
                            val mediaParams = mediaContainer!!.layoutParams as RelativeLayout.LayoutParams
                            mediaParams.topMargin = mediaHeight / 20
                            mediaContainer!!.layoutParams = mediaParams
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    // Substyles 4 and 6 use a button 3/7 of the media width with a 9:4 aspect. For
                    // example, mediaWidth 700 gives 300 x 133.
                    ctaWidth = mediaWidth * 3 / 7
                    ctaHeight = ctaWidth * 4 / 9
                }
                // The height is only ever reduced, never enlarged beyond the layout's value, while
                // the width is always replaced.
                if (ctaParams.height > ctaHeight) {
                    ctaParams.height = ctaHeight
                }
                ctaParams.width = ctaWidth
                // The text size is 2/5 of the button height converted from px to dip. Only the
                // call-to-action is capped at 18; the description uses the uncapped value and the
                // title uses 5 more.
                val textSize = DipUtils.px2dip(context, (ctaParams.height * 2 / 5).toFloat()).toFloat()
                callToActionView!!.setTextSize(if (textSize > 18.0f) 18.0f else textSize)
                callToActionView!!.layoutParams = ctaParams
                descView!!.setTextSize(textSize)
                val titleText = rootView!!.findViewById<TextView>(2131297505)
                if (titleText != null) {
                    titleText.setTextSize(textSize + 5.0f)
                }
            } else if (style == 1) {
                // Full screen
                params.width = -1
                params.height = -1
                params.topMargin = 0
                params.leftMargin = 0
                mediaWidth = screenWidth
                mediaHeight = screenHeight
                marginLeft = 0
                marginTop = 0
                mediaContainer!!.setRatio(1.7777778f)
            } else if (style == 3) {
                mediaHeight = params.width * 3 / 4
                params.height = mediaHeight
                titleView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, (mediaWidth * 40 / 720).toFloat())
                descView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, (mediaWidth * 33 / 720).toFloat())
                if (callToActionView != null) {
                    val ctaParams = callToActionView!!.layoutParams
                    ctaParams.width = mediaWidth / 2
                    ctaParams.height = mediaWidth * 110 / 598
                    callToActionView!!.setTextSize((DipUtils.px2dip(context, mediaWidth * 110.0f / 598.0f) * 4 / 10).toFloat())
                    callToActionView!!.layoutParams = ctaParams
                }
                val background = rootView!!.findViewById<ImageView>(2131296744)
                // Loads a fixed drawable resource into the background image with Glide.
                Glide.with(context).load(2131231323).into(background)
            } else if (style != 2) {
                titleView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, (mediaWidth * 30 / 720).toFloat())
                descView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, (mediaWidth * 33 / 720).toFloat())
                if (iconView != null) {
                    val iconParams = iconView!!.layoutParams
                    iconParams.width = mediaWidth * 18 * 3 / 720
                    iconParams.height = iconParams.width
                    iconView!!.layoutParams = iconParams
                }
                if (callToActionView != null) {
                    val ctaParams = callToActionView!!.layoutParams
                    ctaParams.width = mediaWidth / 2
                    ctaParams.height = mediaWidth * 110 / 598
                    callToActionView!!.setTextSize((DipUtils.px2dip(context, mediaWidth * 110.0f / 598.0f) * 4 / 10).toFloat())
                    callToActionView!!.layoutParams = ctaParams
                }
                val background = rootView!!.findViewById<ImageView>(2131296744)
                Glide.with(context).load(2131231323).into(background)
            }

            // Apply calculated layout
            params.topMargin = marginTop
            params.leftMargin = marginLeft
            // Applies the computed size and margins to this view itself, not to the media
            // container.
            layoutParams = params
            // Stores the final media size and margins back in adParam as strings, after the
            // substyle adjustments.
            adParam.setValue(StringDecoder.decode(118, byteArrayOf()), "" + mediaWidth)
            adParam.setValue(kotlin.jvm.internal.m_2.b(238, byteArrayOf()), "" + mediaHeight)
            adParam.setValue(StringDecoder.decode(147, byteArrayOf()), "" + marginLeft)
            adParam.setValue(StringDecoder.decode(159, byteArrayOf()), "" + marginTop)
            LogUtil.i(StringDecoder.decode(54, byteArrayOf()), kotlin.jvm.internal.m_2.b(162, byteArrayOf()) + marginLeft)
            LogUtil.i(kotlin.jvm.internal.m_2.b(49, byteArrayOf()), kotlin.jvm.internal.m_2.b(47, byteArrayOf()) + marginTop)
            LogUtil.i(StringDecoder.decode(139, byteArrayOf()), StringDecoder.decode(151, byteArrayOf()) + mediaWidth)
            LogUtil.i(StringDecoder.decode(108, byteArrayOf()), StringDecoder.decode(226, byteArrayOf()) + mediaHeight)
            LogUtil.i(kotlin.jvm.internal.m_2.b(15, byteArrayOf()), kotlin.jvm.internal.m_2.b(49, byteArrayOf()) + params.width)
            LogUtil.i(StringDecoder.decode(88, byteArrayOf()), kotlin.jvm.internal.m_2.b(179, byteArrayOf()) + params.height)
            true
        } catch (e: Exception) {
            adParam.openFail(StringDecoder.decode(161, byteArrayOf()), kotlin.jvm.internal.m_2.b(210, byteArrayOf()), "", "")
            LogUtil.e(StringDecoder.decode(157, byteArrayOf()), StringDecoder.decode(243, byteArrayOf()) + adParam.id + StringDecoder.decode(68, byteArrayOf()), e)
            false
        }
    }

    /**
     * Static click forwarders used by bindAdInfo's label listeners. Each one reports a click of
     * its own type through adData.onViewClick.
     */
    companion object {
        /**
         * Handle privacy click event
         */
        @JvmStatic
        fun onPrivacyClick(nativeMsgView: NewNativeMsgView, view: View) {
            nativeMsgView.adData.onViewClick(NativeData.RegisterViewClickListener.Type.PRIVACY, view)
        }

        /**
         * Handle introduce click event
         */
        @JvmStatic
        fun onIntroduceClick(nativeMsgView: NewNativeMsgView, view: View) {
            nativeMsgView.adData.onViewClick(NativeData.RegisterViewClickListener.Type.INTRODUCE, view)
        }

        /**
         * Handle permission click event
         */
        @JvmStatic
        fun onPermissionClick(nativeMsgView: NewNativeMsgView, view: View) {
            nativeMsgView.adData.onViewClick(NativeData.RegisterViewClickListener.Type.PERMISSION, view)
        }
    }
}
