/*
 * Renders one native ad inside this FrameLayout and then sizes and positions it on screen from
 * values held in adParam. initView must run first: it builds either a bare white container holding
 * only a RatioFrameLayout media container, or an inflated layout with icon, download, touch, logo
 * and close views, and it sets the openType field that the layout methods branch on. Loaded media
 * reaches the media container through onBitmapLoaded or onViewLoaded. canClose and
 * updateNatAdCoordinates read a configured width, height, left, top and position setting, choose
 * sizes per open type and per platform, write the final numbers back into adParam, and in their
 * fallback branch attach a global-layout listener that recomputes margins from screen percentages
 * whenever the view's size changes. The two companion helpers turn the position setting into an
 * x/y percentage pair, with (-1, -1) meaning no position.
 */
package com.brilavan.ad.nat.view

import com.brilavan.mediation.ad.manager.R

import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Color
import android.text.TextUtils
import android.util.Pair
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.annotation.NonNull
import com.brilavan.ad.common.SDKManager
import com.brilavan.ad.nat.NativeAdData
import com.brilavan.ad.nat.ViewBinder
import com.brilavan.ad.nat.base.BaseNativeView
import com.brilavan.ad.util.NativeYuansUtil
import com.brilavan.ad.widget.RatioFrameLayout
import com.brilavan.core.common.router.ManagerService
import com.brilavan.core.common.router.service.X4HelperManagerService
import com.brilavan.core.common.ui.DipUtils
import com.brilavan.core.common.ui.UIConmentUtil
import com.brilavan.core.common.utils.DeviceUtil
import com.brilavan.core.common.utils.LogUtil
import com.brilavan.core.common.utils.Size
import com.brilavan.core.kinetic.api.CoreManager
import com.brilavan.core.kinetic.config.ConfigVigame
import helper.StringLogHelper
import java.util.Locale
import java.util.Random
import org.json.JSONObject

/**
 * Native ad view whose child tree is built once by initView and then resized by canClose or
 * updateNatAdCoordinates. Those two methods reach several of the child views with !!, so the
 * branches that do so need the inflated layout and not the bare container.
 */
class NewNativeYuansView(@NonNull context: Context, data:NativeAdData) : BaseNativeView(context, data) {
    /**
     * Single child added to this view by initView, either a white FrameLayout or the inflated
     * layout root. initView adds it with FrameLayout.LayoutParams, and the casts in the fallback
     * branches of canClose and updateNatAdCoordinates depend on that.
     */
    private lateinit var rootView: ViewGroup

    /**
     * Bordered content area of the inflated layout that the platform styles pad, border and
     * resize. It stays null in the bare-container branch, and it is still added to registeredViews
     * there.
     */
    private var contentLayout: RelativeLayout? = null
    /**
     * Container that receives the loaded bitmap or view. It is lateinit and set in both initView
     * branches, so any use before initView throws.
     */
    private lateinit var mediaContainer: RatioFrameLayout
    /**
     * Icon view shown by the bordered platform style when the screen orientation config is not 0.
     * It is null in the bare-container branch.
     */
    private var adIcon: ImageView? = null
    /**
     * Download button made visible by several platform styles. Those branches use !!, so they
     * require the inflated layout.
     */
    private var downloadButton: ImageView? = null
    /**
     * Gets a TouchConsumeListener in initView. It is made visible together with the logo and close
     * button only when a positive tag width is configured.
     */
    private var touchArea: ImageView? = null
    private var logoView: ImageView? = null
    /**
     * Close view whose square size resizeCloseButton sets. Callers clamp that size to 10 to 20 dp
     * before passing it in.
     */
    private var closeButton: ImageView? = null
    /**
     * Copy of adParam.openType taken in initView. The fallback branches of canClose and
     * updateNatAdCoordinates overwrite it with a fixed value, after which it can differ from what
     * getAdType returns and later when branches follow the new value.
     */
    private var openType: String? = null

    /**
     * Makes the close button a square of finalCloseWidth dp, converted to pixels with the
     * application context's density. For example, 10 dp at density 3 gives 30 px per side.
     * closeButton must be non-null, which only holds for the inflated layout.
     */
    private fun resizeCloseButton(finalCloseWidth: Float) { // dp单位
        // At the 10 dp lower clamp used by callers, the button first gets a new RelativeLayout
        // params object built from its current one, with a 22 px top and left margin. These margin
        // numbers are raw pixels, not converted from dp.
        if (finalCloseWidth <= 10f) {
            val marginLayoutParams: ViewGroup.MarginLayoutParams =
                RelativeLayout.LayoutParams(closeButton!!.getLayoutParams())
            marginLayoutParams.setMargins(22, 22, 0, 0)
            closeButton!!.setLayoutParams(marginLayoutParams)
        }
        // Width and height are written into whatever params the button holds now, so they land on
        // the replacement object when the branch above ran.
        closeButton!!.layoutParams.width = DipUtils.dip2px(
            CoreManager.getInstance().application,
            finalCloseWidth
        )
        closeButton!!.layoutParams.height = DipUtils.dip2px(
            CoreManager.getInstance().application,
            finalCloseWidth
        )
        // Editing the params object in place does not schedule a layout by itself, so the new size
        // needs this explicit request.
        closeButton!!.requestLayout()
    }

    /**
     * Reads the type from adParam rather than the openType field, so it is unaffected when the
     * layout methods overwrite that field.
     */
    override fun getAdType(): String {
        return adParam.openType
    }

    /**
     * Builds the child tree, hooks up listeners and registers the containers. openType is captured
     * first because it decides which tree is built.
     */
    override fun initView() {
        var layoutParams: FrameLayout.LayoutParams
        openType = adParam.openType
        // The bare branch is chosen only when openType equals this fixed constant.
        // TextUtils.equals treats a null openType as unequal, so null falls through to the
        // inflated layout.
        if (TextUtils.equals(openType, kotlin.jvm.internal.m_2.b(91, f.a_2.a(byteArrayOf())))) {
            // Bare branch: a white FrameLayout that holds only a media container created in code.
            // Every nullable view field stays null on this path.
            rootView = FrameLayout(context)
            rootView.setBackgroundColor(Color.WHITE)
            mediaContainer = RatioFrameLayout(context)
            rootView.addView(mediaContainer)
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        } else {
            // Inflated with a null parent, so any layout params declared on the layout root are
            // not applied. initView supplies its own centered wrap-content params when it adds the
            // root below.
            rootView = LayoutInflater.from(context)
                .inflate(R.layout.item_nat_view_yuans, null) as ViewGroup
            contentLayout = rootView.findViewById(R.id.nat_ad_layout)
            mediaContainer = rootView.findViewById(R.id.middle_mediaview)
            adIcon = rootView.findViewById(R.id.ad_icon)
            downloadButton = rootView.findViewById(R.id.view_download)
            touchArea = rootView.findViewById(R.id.left)
            logoView = rootView.findViewById(R.id.ad_logo)
            closeButton = rootView.findViewById(R.id.tag)
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        // The binder is told that middle_mediaview is the media view. In the inflated branch, that
        // id belongs to the same view as mediaContainer.
        viewBinderBuilder = ViewBinder.Builder(rootView).mediaViewId(R.id.middle_mediaview)
        // Safe calls: in the bare branch these views are null and no listeners are attached.
        adIcon?.setOnClickListener(AdIconClickListener(this))
        downloadButton?.setOnClickListener(DownloadButtonClickListener(this))
        touchArea?.setOnTouchListener(TouchConsumeListener())
        closeButton?.setOnClickListener(CloseClickListener(this))
        // Attaching a click listener makes this view itself clickable, so taps that reach it are
        // handled here instead of going on to a parent.
        this.setOnClickListener(EmptyClickListener())

        // Both containers are registered. contentLayout is null in the bare branch, so the first
        // entry is null there.
        registeredViews.add(contentLayout)
        registeredViews.add(mediaContainer)
        // rootView is centered inside this view, and canClose or updateNatAdCoordinates later
        // resize this view around it.
        layoutParams.gravity = Gravity.CENTER
        addView(rootView, layoutParams)
    }

    /**
     * Delegates entirely to the base implementation.
     */
    override fun closeAd() {
        super.closeAd()
    }

    /**
     * Shows a loaded image in a FIT_CENTER ImageView that spans the container width and wraps its
     * height. Each call adds another ImageView instead of replacing an earlier one.
     */
    override fun onBitmapLoaded(bitmap: Bitmap) {
        val imageView = ImageView(context)
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER)
        imageView.setImageBitmap(bitmap)
        val layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        layoutParams.gravity = Gravity.CENTER
        mediaContainer.addView(imageView, layoutParams);
    }

    /**
     * Adds a rendered ad view to the media container, sized by adParam.sid and openType. In every
     * case it then passes the view to NativeYuansUtil.setWidth, after the view has been attached.
     */
    override fun onViewLoaded(view: View) {
        // sid is lowercased with the default locale before the substring test. A null adParam goes
        // straight to the wrap-content branch.
        if (adParam != null && adParam.sid.lowercase(Locale.getDefault())
                .contains(kotlin.jvm.internal.m_2.b(160, byteArrayOf()))) {
            val layoutParams: FrameLayout.LayoutParams
            // The constant is on the left of equals, so a null openType goes to the match-parent
            // branch instead of throwing.
            if (kotlin.jvm.internal.m_2.b(240, f.a_2.a(byteArrayOf())).equals(openType)) {
                val windowSize: Size = DeviceUtil.getDisplaySize(view!!.getContext())
                // Width is 80% of the shorter display side, so the same rule works in both
                // orientations. A 1080 x 2340 display gives min 1080 and a width of 864 px, and
                // the height wraps the content.
                val min: Int = Math.min(windowSize.height, windowSize.width)
                layoutParams = FrameLayout.LayoutParams((min * 0.8).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
            } else {
                // Other open types make the view fill the media container in both directions.
                layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            }
            layoutParams.gravity = Gravity.CENTER
            mediaContainer.addView(view, layoutParams)

            NativeYuansUtil.setWidth(view)
        } else {
            // Without the sid match, the view keeps its own measured size and is centered.
            val layoutParams: FrameLayout.LayoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            layoutParams.gravity = Gravity.CENTER
            mediaContainer.addView(view, layoutParams)

            NativeYuansUtil.setWidth(view)
        }
    }

    /**
     * Sizes and places this view from adParam values, branching on openType and the lowercased
     * platform name, and returns true on success. If anything inside the try throws, it reports an
     * open failure on adParam and returns false. The fallback branch also overwrites openType and
     * installs a size-driven margin listener.
     */
    override fun canClose(): Boolean {
        // Disables the view and makes it unclickable before any resizing. Nothing in this method
        // turns either flag back on.
        this.isEnabled = false
        this.isClickable = false

        // Screen size comes from the current activity. All the percent, clamp and listener math
        // later uses these captured numbers, even after the screen changes.
        val windowSize: Size = DeviceUtil.getDisplaySize(SDKManager.getInstance().getCurrentActivity())

        // Parsed before the try, so a missing or non-numeric value throws NumberFormatException
        // out of canClose instead of reaching the openFail handler.
        var width: Int = Integer.parseInt(adParam.getValue(kotlin.jvm.internal.m_2.b(237, byteArrayOf())))
        var height: Int = Integer.parseInt(adParam.getValue(e.a_2.a(95, byteArrayOf())))
        val windowWidth: Int = windowSize.width
        val windowHeight: Int = windowSize.height

        // Zero in either dimension means no configured size. Portrait then fills the window width
        // and wraps the height. Landscape uses a square as tall as the window, so 2340 x 1080
        // gives 1080 x 1080.
        if (width == 0 || height == 0) {
            if (UIConmentUtil.isScreenPortrait(CoreManager.getInstance().context)) {
                width = windowWidth
                height = ViewGroup.LayoutParams.WRAP_CONTENT
            } else {
                height = windowHeight
                width = height
            }
        }

        // Picks a percent position by weight from the position setting. A missing, empty or
        // invalid setting gives (-1, -1), which the layout listener treats as no position.
        val pair = pickWeightedPosition(adParam.getValue(e.a_2.a(229, byteArrayOf())))
        val guanggaoleixing: Int = pair.first
        val guanggaoweizhi: Int = pair.second

        // Pixels per percent of the window. A 1080 px wide window gives 10.8, so 50% is 540 px.
        val leftPercentWidth: Float = windowWidth / 100f
        val topPercentHeight: Float = windowHeight / 100f

        // Also parsed before the try. The percent-based open type reads these as percentages of
        // the screen, and the fallback branch uses them as raw pixel margins.
        var left: Int = Integer.parseInt(adParam.getValue(kotlin.jvm.internal.m_2.b(16, byteArrayOf())))
        var top: Int = Integer.parseInt(adParam.getValue(kotlin.jvm.internal.m_2.b(209, byteArrayOf())))

        var layoutParams: FrameLayout.LayoutParams
        // Two named positions start with a wrap-content box, and every other position spans the
        // parent width. The open-type branches below may edit or replace this object, and it is
        // applied to this view after the when. A null positionName throws here, before the try.
        if (adParam.positionName!!.equals(e.a_2.a(202, byteArrayOf()), ignoreCase = true)
            || adParam.positionName!!.equals(e.a_2.a(163, byteArrayOf()), ignoreCase = true)
        ) {
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
        } else {
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }

        // These log calls only record the inputs and do not affect layout.
        val idTag = e.a_2.a(178, byteArrayOf())
        LogUtil.i(idTag, kotlin.jvm.internal.m_2.b(33, byteArrayOf()) + adParam.id)
        LogUtil.i(e.a_2.a(206, byteArrayOf()), kotlin.jvm.internal.m_2.b(47, byteArrayOf()) + windowWidth)
        LogUtil.i(kotlin.jvm.internal.m_2.b(235, byteArrayOf()), kotlin.jvm.internal.m_2.b(49, byteArrayOf()) + windowHeight)
        LogUtil.i(e.a_2.a(75, byteArrayOf()), kotlin.jvm.internal.m_2.b(205, byteArrayOf()) + width)
        LogUtil.i(e.a_2.a(91, byteArrayOf()), kotlin.jvm.internal.m_2.b(155, byteArrayOf()) + height)
        LogUtil.i(e.a_2.a(168, byteArrayOf()), e.a_2.a(76, byteArrayOf()) + guanggaoleixing)
        LogUtil.i(kotlin.jvm.internal.m_2.b(188, byteArrayOf()), kotlin.jvm.internal.m_2.b(83, byteArrayOf()) + guanggaoweizhi)

        try {
            // Left empty when the platform name is null or empty, and an empty value matches none
            // of the platform constants below.
            var platformId: String = ""
            if (!TextUtils.isEmpty(adParam.platformName)) {
                platformId = adParam.platformName.lowercase(Locale.getDefault())
            }
            val renderTag = kotlin.jvm.internal.m_2.b(
                152,
                byteArrayOf(-42, -73, -61, -86, -36, -71, -32, -107, -12, -102, -23, -65, -42, -77, -60)
            )
            LogUtil.i(
                renderTag,
                e.a_2.a(
                    17,
                    byteArrayOf(
                        99, 66, 82, 69, 74, 86, 99, 50, 87, 51, 85, 83, 100, 119, 78, 84, 80, 69, 56,
                        109, 85, 106, 116, 85, 79, 110, 81, 86, 101, 66, 48, 49, 72, 67, 89, 71, 10
                    )
                ) + adParam.positionName + e.a_2.a(
                    182,
                    byteArrayOf(108, 114, 114, 88, 112, 77, 79, 88, 55, 112, 55, 55, 119, 101, 69, 61, 10)
                ) + openType
            )
            // openType is set by initView. If it is still null, the !! throws inside the try, so
            // the method reports failure and returns false.
            when (openType!!) {
                e.a_2.a(182, byteArrayOf()) -> {
                    // 10 dp in pixels, used as the padding of the bordered platform styles in this
                    // branch.
                    val tempWidth: Int = DipUtils.dip2px(context, 10f)
                    // Outside the two named positions, this view gets a solid background color and
                    // full parent height. Inside them, it wraps its content and is centered.
                    if (!adParam.positionName!!.equals(kotlin.jvm.internal.m_2.b(153, byteArrayOf()), ignoreCase = true)
                        && !adParam.positionName!!.equals(e.a_2.a(130, byteArrayOf()), ignoreCase = true)
                    ) {
                        setBackgroundColor(Color.parseColor(kotlin.jvm.internal.m_2.b(7, byteArrayOf())))
                        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                    } else {
                        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                        layoutParams.gravity = Gravity.CENTER
                    }
                    // For this platform the content area becomes a square as wide as the window.
                    // contentLayout must exist, so this needs the inflated layout.
                    if (TextUtils.equals(platformId, e.a_2.a(217, byteArrayOf()))) {
                        val contentParams = contentLayout!!.getLayoutParams()
                        contentParams.width = windowSize.width
                        contentParams.height = contentParams.width
                        contentLayout!!.setLayoutParams(contentParams)
                    }
                    val strategyName = adParam.strategyName
                    val orientation = CoreManager.getInstance().activity.resources.configuration.orientation
                    // Applies only in landscape, for one platform whose strategy name contains a
                    // given substring. The content area becomes 3/4 of the window width and 3/4 of
                    // that tall, so a 2340 px window gives 1755 x 1316.
                    if (TextUtils.equals(platformId, e.a_2.a(121, byteArrayOf()))
                        && strategyName.contains(e.a_2.a(135, byteArrayOf()))
                        && orientation == Configuration.ORIENTATION_LANDSCAPE
                    ) {
                        val params = contentLayout!!.getLayoutParams()
                        params.width = windowSize.width * 3 / 4
                        params.height = params.width * 3 / 4
                        contentLayout!!.setLayoutParams(params)
                    }
                    // Bordered style for three platforms: 10 dp padding and a border drawable. A
                    // screen orientation config of 0 shows the download button, and any other
                    // value shows the media spacer and the icon instead.
                    if (TextUtils.equals(platformId, e.a_2.a(122, byteArrayOf())) ||
                        TextUtils.equals(platformId, e.a_2.a(40, byteArrayOf())) ||
                        TextUtils.equals(platformId, kotlin.jvm.internal.m_2.b(6, byteArrayOf()))
                    ) {
                        contentLayout!!.setPadding(tempWidth, tempWidth, tempWidth, tempWidth)
                        contentLayout!!.setBackgroundResource(R.drawable.shape_border)
                        if (ConfigVigame.getInstance().getScreenOrientation() == 0) {
                            downloadButton!!.setVisibility(View.VISIBLE)
                        } else {
                            rootView.findViewById<View>(R.id.middle_mediaview_space)
                                .setVisibility(View.VISIBLE)
                            adIcon!!.setVisibility(View.VISIBLE)
                        }
                    }
                    // Another platform always gets the border together with both the spacer and
                    // the download button.
                    if (TextUtils.equals(platformId, kotlin.jvm.internal.m_2.b(78, byteArrayOf()))) {
                        contentLayout!!.setPadding(tempWidth, tempWidth, tempWidth, tempWidth)
                        contentLayout!!.setBackgroundResource(R.drawable.shape_border)
                        rootView.findViewById<View>(R.id.middle_mediaview_space)
                            .setVisibility(View.VISIBLE)
                        downloadButton!!.setVisibility(View.VISIBLE)
                    }
                    // The touch area, logo and close button appear only when getIntValue returns a
                    // positive tag width. A zero or negative value leaves them as the layout
                    // defines them.
                    if (TextUtils.equals(platformId, kotlin.jvm.internal.m_2.b(8, byteArrayOf()))) {
                        var tagWidth = adParam.getIntValue(kotlin.jvm.internal.m_2.b(154, byteArrayOf()))
                        LogUtil.d(e.a_2.a(198, byteArrayOf()), kotlin.jvm.internal.m_2.b(83, byteArrayOf()) + tagWidth)
                        if (tagWidth > 0) {
                            touchArea!!.setVisibility(View.VISIBLE)
                            logoView!!.setVisibility(View.VISIBLE)
                            closeButton!!.setVisibility(View.VISIBLE)
                            // Clamps the tag width to 10 to 20 dp before resizing: 25 becomes 20,
                            // 5 becomes 10, and 15 stays 15.
                            tagWidth =
                                if (tagWidth >= 20) 20 else if (tagWidth < 10) 10 else tagWidth

                            resizeCloseButton(tagWidth.toFloat())
                        }
                    }
                }
                // This open type discards the box built above and uses a full-width box of fixed
                // height: 250 for one platform, 200 otherwise. These heights are given as raw
                // pixels, not dp.
                kotlin.jvm.internal.m_2.b(192, byteArrayOf(-94, -61, -83, -61, -90, -44)) -> {
                    val mediaHeight = if (TextUtils.equals(platformId, kotlin.jvm.internal.m_2.b(170, byteArrayOf()))) {
                        250
                    } else {
                        200
                    }
                    layoutParams = FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        mediaHeight
                    )
                    layoutParams.gravity = Gravity.CENTER
                }
                // Here width and height start as dp values, and left and top are percentages of
                // the screen that mark the ad's center. Both are converted below to pixels and to
                // a top-left offset.
                e.a_2.a(66, byteArrayOf()) -> {
                    LogUtil.d(
                        kotlin.jvm.internal.m_2.b(
                            136,
                            byteArrayOf(-58, -89, -45, -70, -52, -87, -16, -123, -28, -118, -7, -81, -58, -93, -44)
                        ),
                        e.a_2.a(156, byteArrayOf()) + left
                                + kotlin.jvm.internal.m_2.b(174, byteArrayOf()) + top
                                + e.a_2.a(114, byteArrayOf()) + width
                                + e.a_2.a(159, byteArrayOf()) + height
                    )
                    // The two named positions skip the conversion and keep the raw parsed numbers
                    // as pixel size and margins.
                    if (adParam != null && !TextUtils.equals(adParam.positionName, kotlin.jvm.internal.m_2.b(196, byteArrayOf()))
                        && !TextUtils.equals(adParam.positionName, kotlin.jvm.internal.m_2.b(247, byteArrayOf()))
                    ) {
                        // Width becomes the dp width in pixels minus a 2 dp border on each side,
                        // and height becomes 6/5 of that width minus the same two borders. At
                        // density 3, a width of 300 gives 900 - 12 = 888 px and a height of 1065 -
                        // 12 = 1053 px.
                        val borderWidth: Int = DipUtils.dip2px(context, 2f)
                        val scaledWidth: Int = DipUtils.dip2px(context, width.toFloat())
                        val doubleBorder = 2 * borderWidth
                        width = scaledWidth - doubleBorder
                        val widthFloat = width.toFloat()
                        height = (6f * widthFloat / 5f).toInt() - doubleBorder
                        val screenWidth: Int = windowSize.width
                        val screenHeight: Int = windowSize.height
                        LogUtil.d(
                            e.a_2.a(15, byteArrayOf()),
                            kotlin.jvm.internal.m_2.b(134, byteArrayOf()) + screenWidth
                                    + kotlin.jvm.internal.m_2.b(173, byteArrayOf()) + screenHeight
                        )

                        // Converts each center percentage into a top-left pixel offset by
                        // subtracting half the ad's size, then clamps it to keep the ad inside the
                        // screen. On a 1080 x 2340 screen with left 50 and top 50: x = 540 - 444 =
                        // 96, which lies within [0, 192], and y = 1170 - 526.5 = 643, which lies
                        // within [0, 1287].
                        val imageWidth = (screenWidth / 100f * left - widthFloat / 2f).toInt()
                        val imageHeight = (screenHeight / 100f * top - height / 2f).toInt()
                        // The lower bound is checked first. If the ad is wider or taller than the
                        // screen, a negative offset becomes 0 and any other offset becomes the
                        // negative upper bound.
                        left =
                            if (imageWidth < 0) 0 else if (imageWidth > screenWidth - width) screenWidth - width else imageWidth
                        top =
                            if (imageHeight < 0) 0 else if (imageHeight > screenHeight - height) screenHeight - height else imageHeight
                    }
                    LogUtil.d(
                        kotlin.jvm.internal.m_2.b(191, byteArrayOf()),
                        e.a_2.a(115, byteArrayOf()) + left
                                + kotlin.jvm.internal.m_2.b(115, byteArrayOf()) + top
                                + e.a_2.a(218, byteArrayOf()) + width
                                + e.a_2.a(113, byteArrayOf()) + height
                    )
                    // Margins are only written when they are non-zero, since a new params object
                    // already starts with 0.
                    layoutParams.width = width
                    layoutParams.height = height
                    if (left != 0) {
                        layoutParams.leftMargin = left
                    }
                    if (top != 0) {
                        layoutParams.topMargin = top
                    }
                    // Writes the computed pixel size and offset back into adParam, so anything
                    // reading these values later sees the converted numbers.
                    adParam.setValue(kotlin.jvm.internal.m_2.b(198, byteArrayOf()), "" + width)
                    adParam.setValue(kotlin.jvm.internal.m_2.b(101, byteArrayOf()), "" + height)
                    adParam.setValue(e.a_2.a(158, byteArrayOf()), "" + left)
                    adParam.setValue(kotlin.jvm.internal.m_2.b(40, byteArrayOf()), "" + top)
                    // Copies the margins onto this view's current FrameLayout params right away.
                    // The call after the when then installs layoutParams, which carries the same
                    // margins.
                    val viewLayoutParams = getLayoutParams()
                    if (viewLayoutParams is FrameLayout.LayoutParams) {
                        viewLayoutParams.topMargin = top
                        viewLayoutParams.leftMargin = left
                        LogUtil.d(
                            e.a_2.a(210, byteArrayOf()),
                            e.a_2.a(189, byteArrayOf()) + width + kotlin.jvm.internal.m_2.b(189, byteArrayOf()) + height
                        )
                        setLayoutParams(viewLayoutParams)
                    }
                }
                else -> {
                    // From here on the openType field holds this fixed value, so onClick and a
                    // later updateNatAdCoordinates branch on it rather than on adParam.
                    openType = e.a_2.a(243, byteArrayOf())
                    // For one platform, outside positions that contain a given substring, a width
                    // under 240 dp is raised to a 240 dp square.
                    if (!adParam.positionName.contains(kotlin.jvm.internal.m_2.b(127, byteArrayOf()))
                        && TextUtils.equals(platformId, kotlin.jvm.internal.m_2.b(144, byteArrayOf()))
                        && width < DipUtils.dip2px(CoreManager.getInstance().context, 240f)
                    ) {
                        width = DipUtils.dip2px(CoreManager.getInstance().context, 240f)
                        height = width
                    }
                    // For positions containing another substring, the box becomes a square one
                    // third of the window width when the helper service exists and isCanSimuClick
                    // returns false for this position and type. A 1080 px window gives 360 px. A
                    // missing service leaves the size alone.
                    if (adParam.positionName.contains(kotlin.jvm.internal.m_2.b(193, byteArrayOf()))) {
                        val x4HelperManagerService: X4HelperManagerService? = ManagerService.x4HelperManagerService
                        if (x4HelperManagerService != null
                            && !x4HelperManagerService.isCanSimuClick(
                                adParam.positionName, adParam.openType,
                                true, true, false
                            )
                        ) {
                            LogUtil.d(kotlin.jvm.internal.m_2.b(201, byteArrayOf()), e.a_2.a(26, byteArrayOf()))
                            width = windowSize.width / 3
                            height = width
                        }
                    }
                    // A zero dimension becomes WRAP_CONTENT, because 0 in layout params means zero
                    // pixels.
                    if (height == 0) {
                        height = ViewGroup.LayoutParams.WRAP_CONTENT
                    }
                    if (width == 0) {
                        width = ViewGroup.LayoutParams.WRAP_CONTENT
                    }
                    // Unlike the percent-based open type, left and top are applied here unchanged
                    // as pixel margins.
                    layoutParams.width = width
                    layoutParams.height = height
                    if (left != 0) {
                        layoutParams.leftMargin = left
                    }
                    if (top != 0) {
                        layoutParams.topMargin = top
                    }
                    // For this platform, rootView's height is 90% of the width (1000 becomes 900),
                    // and the outer box uses the same height. The cast works because initView
                    // added rootView with FrameLayout params.
                    if (TextUtils.equals(platformId, kotlin.jvm.internal.m_2.b(38, byteArrayOf()))) {
                        val rootParams = rootView.getLayoutParams() as FrameLayout.LayoutParams
                        rootParams.height = (width * 0.9).toInt()
                        layoutParams.height = rootParams.height
                        rootView.setLayoutParams(rootParams)
                    }
                    // Publishes the final size and offsets into adParam, as the percent-based
                    // branch does.
                    adParam.setValue(e.a_2.a(230, byteArrayOf()), "" + width)
                    adParam.setValue(kotlin.jvm.internal.m_2.b(59, byteArrayOf()), "" + height)
                    adParam.setValue(kotlin.jvm.internal.m_2.b(82, byteArrayOf()), "" + left)
                    adParam.setValue(kotlin.jvm.internal.m_2.b(212, byteArrayOf()), "" + top)
                    // Three platforms get a 5 dp padded border and a visible download button.
                    // These need the inflated layout because of the !! calls.
                    if (TextUtils.equals(platformId, e.a_2.a(246, byteArrayOf()))
                        || TextUtils.equals(platformId, e.a_2.a(80, byteArrayOf(78, 49, 77, 110, 10)))
                        || TextUtils.equals(platformId, kotlin.jvm.internal.m_2.b(201, byteArrayOf(-80, -47, -65, -37, -66, -58)))
                    ) {
                        val borderPadding = DipUtils.dip2px(context, 5f)
                        contentLayout!!.setPadding(borderPadding, borderPadding, borderPadding, borderPadding)
                        contentLayout!!.setBackgroundResource(R.drawable.shape_border)
                        downloadButton!!.setVisibility(View.VISIBLE)
                    }
                    // The media container always spans the width. In landscape it is also given a
                    // 1.0 ratio and orientation 0 on the RatioFrameLayout.
                    val mediaParams = mediaContainer.getLayoutParams()
                    if (!UIConmentUtil.isScreenPortrait(CoreManager.getInstance().activity)) {
                        mediaParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                        mediaContainer.setRatio(1.0f)
                        mediaContainer.setScreenOrientation(0)
                    } else {
                        mediaParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                    }
                    mediaContainer.setLayoutParams(mediaParams)
                    // finalTop and finalLeft snapshot the offsets at this point. The listener uses
                    // them when no picked or built-in percent position applies.
                    val viewTreeObserver = getViewTreeObserver()
                    val finalTop = top
                    val finalLeft = left
                    // 尺寸变化时按百分比重新计算边距
                    viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                        // Listener state: the margins it last computed and the view size they were
                        // computed for.
                        var marginLeft: Int = 0
                        var marginTop: Int = 0
                        var lastHeight: Int = 0
                        var lastWidth: Int = 0

                        // Runs after every global layout pass. Setting params at the end causes
                        // another pass, and the size check at the top stops the loop once the size
                        // is unchanged.
                        override fun onGlobalLayout() {
                            val view = this@NewNativeYuansView
                            if (lastHeight == view.height && lastWidth == view.width) {
                                return
                            }
                            lastHeight = view.height
                            lastWidth = view.width
                            LogUtil.d(
                                kotlin.jvm.internal.m_2.b(109, byteArrayOf()),
                                kotlin.jvm.internal.m_2.b(153, byteArrayOf()) + view.adParam.positionName + this
                            )
                            val screenWidthTag = e.a_2.a(141, byteArrayOf())
                            val screenWidthBuilder = StringBuilder()
                                .append(kotlin.jvm.internal.m_2.b(66, byteArrayOf()))
                            // The screen numbers are the window size captured when canClose ran,
                            // not re-read on each pass.
                            val screenWidth = windowWidth
                            StringLogHelper.logAppended(screenWidthBuilder, screenWidth, screenWidthTag)
                            val screenHeightTag = kotlin.jvm.internal.m_2.b(31, byteArrayOf())
                            val screenHeightBuilder = StringBuilder()
                                .append(kotlin.jvm.internal.m_2.b(10, byteArrayOf()))
                            val screenHeight = windowHeight
                            StringLogHelper.logAppended(screenHeightBuilder, screenHeight, screenHeightTag)
                            val percentXTag = e.a_2.a(30, byteArrayOf())
                            val percentXBuilder = StringBuilder()
                                .append(e.a_2.a(205, byteArrayOf()))
                            // Starts from the weighted pick, where -1 means that axis was not
                            // configured.
                            var percentX = guanggaoleixing
                            StringLogHelper.logAppended(percentXBuilder, percentX, percentXTag)
                            val percentYTag = e.a_2.a(253, byteArrayOf())
                            val percentYBuilder = StringBuilder()
                                .append(kotlin.jvm.internal.m_2.b(163, byteArrayOf()))
                            var percentY = guanggaoweizhi
                            StringLogHelper.logAppended(percentYBuilder, percentY, percentYTag)
                            val lastWidthTag = kotlin.jvm.internal.m_2.b(93, byteArrayOf())
                            StringLogHelper.logAppended(
                                StringBuilder().append(kotlin.jvm.internal.m_2.b(215, byteArrayOf())),
                                lastWidth, lastWidthTag
                            )
                            val lastHeightTag = e.a_2.a(128, byteArrayOf())
                            StringLogHelper.logAppended(
                                StringBuilder().append(kotlin.jvm.internal.m_2.b(19, byteArrayOf())),
                                lastHeight, lastHeightTag
                            )
                            // With no picked position, three named positions have built-in
                            // placements. Any other position falls back to the snapshot pixel
                            // offsets.
                            if (percentY == -1 && percentX == -1) {
                                if (e.a_2.a(49, byteArrayOf()).equals(view.adParam.positionName)) {
                                    // First named position: in portrait, 50% across and 20% down;
                                    // in landscape, 20% across and 50% down. On a 1080 x 2340
                                    // portrait screen with a 600 x 400 view, top is 468 - 200 =
                                    // 268 and left is 540 - 300 = 240.
                                    if (screenHeight > screenWidth) {
                                        percentY = 20
                                        percentX = 50
                                    } else {
                                        percentX = 20
                                        percentY = 50
                                    }
                                    marginTop = (percentY * topPercentHeight).toInt() - lastHeight / 2
                                    marginLeft = (percentX * leftPercentWidth).toInt() - lastWidth / 2
                                } else if (e.a_2.a(27, byteArrayOf()).equals(view.adParam.positionName)) {
                                    // Second named position: in portrait, 50% across and 80% down,
                                    // which overrides the 80 set just above; in landscape, 80%
                                    // across and 50% down.
                                    percentX = 80
                                    if (screenHeight > screenWidth) {
                                        percentY = 80
                                        percentX = 50
                                    } else {
                                        percentY = 50
                                    }
                                    marginTop = (percentY * topPercentHeight).toInt() - lastHeight / 2
                                    marginLeft = (percentX * leftPercentWidth).toInt() - lastWidth / 2
                                } else if (view.adParam.positionName.equals(e.a_2.a(59, byteArrayOf()))) {
                                    // Third named position centers the view on the screen in both
                                    // axes.
                                    val center = 50f
                                    marginTop = (topPercentHeight * center).toInt() - lastHeight / 2
                                    marginLeft = (center * leftPercentWidth).toInt() - lastWidth / 2
                                    percentX = 50
                                    percentY = 50
                                } else {
                                    marginTop = finalTop
                                    marginLeft = finalLeft
                                }
                            } else {
                                // With a picked position, a missing y defaults to 50 and y is
                                // measured from the bottom. A y of 30 becomes 70, so on a 2340 px
                                // screen with a 400 px view, top is 1638 - 200 = 1438. A missing x
                                // defaults to 50, and x is measured from the left without
                                // inversion.
                                if (percentY == -1) {
                                    percentY = 50
                                }
                                percentY = 100 - percentY
                                marginTop = (percentY * topPercentHeight).toInt() - lastHeight / 2
                                if (percentX == -1) {
                                    percentX = 50
                                }
                                marginLeft = (percentX * leftPercentWidth).toInt() - lastWidth / 2
                            }
                            // Margins are applied only when this view sits in FrameLayout params.
                            // Otherwise the params are reinstalled unchanged.
                            val viewParams = view.getLayoutParams()
                            if (viewParams is FrameLayout.LayoutParams) {
                                viewParams.topMargin = marginTop
                                viewParams.leftMargin = marginLeft
                            }
                            LogUtil.d(
                                kotlin.jvm.internal.m_2.b(81, byteArrayOf()),
                                kotlin.jvm.internal.m_2.b(98, byteArrayOf()) + percentX
                            )
                            LogUtil.d(
                                e.a_2.a(98, byteArrayOf()),
                                e.a_2.a(98, byteArrayOf()) + percentY
                            )
                            val marginLeftTag = e.a_2.a(44, byteArrayOf())
                            StringLogHelper.logAppended(
                                StringBuilder().append(e.a_2.a(21, byteArrayOf())),
                                marginLeft, marginLeftTag
                            )
                            val marginTopTag = kotlin.jvm.internal.m_2.b(165, byteArrayOf())
                            StringLogHelper.logAppended(
                                StringBuilder().append(e.a_2.a(149, byteArrayOf())),
                                marginTop, marginTopTag
                            )
                            val paramsWidthTag = e.a_2.a(13, byteArrayOf())
                            StringLogHelper.logAppended(
                                StringBuilder().append(e.a_2.a(68, byteArrayOf())),
                                viewParams.width, paramsWidthTag
                            )
                            val paramsHeightTag = kotlin.jvm.internal.m_2.b(220, byteArrayOf())
                            StringLogHelper.logAppended(
                                StringBuilder().append(kotlin.jvm.internal.m_2.b(246, byteArrayOf())),
                                viewParams.height, paramsHeightTag
                            )
                            val viewWidthTag = e.a_2.a(254, byteArrayOf())
                            StringLogHelper.logAppended(
                                StringBuilder().append(kotlin.jvm.internal.m_2.b(207, byteArrayOf())),
                                lastWidth, viewWidthTag
                            )
                            LogUtil.d(
                                kotlin.jvm.internal.m_2.b(95, byteArrayOf()),
                                kotlin.jvm.internal.m_2.b(231, byteArrayOf()) + lastHeight
                            )
                            // Reinstalling the params requests the layout pass that moves the view
                            // to its new margins.
                            view.setLayoutParams(viewParams)
                        }
                    })
                }
            }

            //重新设置最外层容器参数
            setLayoutParams(layoutParams)
            // True tells the caller the view was sized. In the fallback branch, the listener keeps
            // adjusting margins on later size changes.
            return true
        } catch (exception: Exception) {
            // Any exception inside the try, such as a null openType or a missing view reached with
            // !!, ends here: adParam records an open failure and the method returns false.
            adParam.openFail(kotlin.jvm.internal.m_2.b(124, byteArrayOf()), kotlin.jvm.internal.m_2.b(13, byteArrayOf()), "", "")
            LogUtil.e(
                kotlin.jvm.internal.m_2.b(108, byteArrayOf()),
                kotlin.jvm.internal.m_2.b(210, byteArrayOf()) + adParam.id + kotlin.jvm.internal.m_2.b(42, byteArrayOf()),
                exception
            )
            return false
        }
    }

    /**
     * After the base click handling, may enlarge the close button.
     */
    override fun onClick() {
        super.onClick()
        // Lowercased platform name, or empty when the name is null or empty.
        val platformId: String = if (!TextUtils.isEmpty(adParam.getPlatformName())) adParam.getPlatformName().lowercase(Locale.getDefault()) else ""
        if (TextUtils.equals(platformId, e.a_2.a(65, byteArrayOf()))) {
            // Only for one platform and one open type, the close button grows to its 20 dp maximum
            // after a click. openType may already hold the value written by a fallback branch. The
            // resize needs the inflated layout's close button.
            if (e.a_2.a(127, byteArrayOf()).equals(openType)) {
                LogUtil.d(kotlin.jvm.internal.m_2.b(12, byteArrayOf()), e.a_2.a(224, byteArrayOf()))
                resizeCloseButton(20f)
            }
        }
    }

    // 更新视图位置
    override fun updateNatAdCoordinates(): Boolean {
        // Follows canClose with these differences: the landscape default width wraps instead of
        // being square, the position comes from parseOffset instead of a weighted pick, and there
        // is no percent-based open type. Like canClose, it disables and unclicks this view first,
        // and an exception inside the try reports openFail and returns false.
        this.isEnabled = false
        this.isClickable = false

        // Screen size captured once from the current activity and used by every step below,
        // including the listener.
        val windowSize: Size = DeviceUtil.getDisplaySize(SDKManager.getInstance().getCurrentActivity())

        // Parsed before the try, so a missing or non-numeric value throws out of the method
        // instead of being reported through openFail.
        var width: Int = Integer.parseInt(adParam.getValue(kotlin.jvm.internal.m_2.b(93, byteArrayOf())))
        var height: Int = Integer.parseInt(adParam.getValue(e.a_2.a(14, byteArrayOf())))
        val windowWidth: Int = windowSize.width
        val windowHeight: Int = windowSize.height

        // Zero in either dimension means no configured size. Portrait fills the width and wraps
        // the height. Landscape takes the full window height and wraps the width.
        if (width == 0 || height == 0) {
            if (UIConmentUtil.isScreenPortrait(CoreManager.getInstance().context)) {
                width = windowWidth
                height = ViewGroup.LayoutParams.WRAP_CONTENT
            } else {
                height = windowHeight
                width = ViewGroup.LayoutParams.WRAP_CONTENT
            }
        }

        // Reads a single nested x/y pair through parseOffset. Any parse problem gives (-1, -1),
        // which the listener treats as no position.
        val pair = parseOffset(adParam.getValue(kotlin.jvm.internal.m_2.b(36, byteArrayOf())))
        val offsetX: Int = pair.first
        val offsetY: Int = pair.second

        val leftPercentWidth: Float = windowWidth / 100f
        val topPercentHeight: Float = windowHeight / 100f

        // Raw pixel margins here, read-only in this method and used both on the outer box and as
        // the listener's fallback.
        val left: Int = Integer.parseInt(adParam.getValue(e.a_2.a(96, byteArrayOf())))
        val top: Int = Integer.parseInt(adParam.getValue(kotlin.jvm.internal.m_2.b(8, byteArrayOf())))

        var imgLayoutParams: FrameLayout.LayoutParams
        // Two named positions start with a wrap-content box, and every other position spans the
        // parent width. A null position name throws before the try.
        if (adParam.getPositionName()!!.equals(kotlin.jvm.internal.m_2.b(125, byteArrayOf()), ignoreCase = true)
            || adParam.getPositionName()!!.equals(kotlin.jvm.internal.m_2.b(58, byteArrayOf()), ignoreCase = true)
        ) {
            imgLayoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
        } else {
            imgLayoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }

        // These log calls only record the inputs and do not affect layout.
        val idTag = e.a_2.a(159, byteArrayOf())
        LogUtil.i(idTag, e.a_2.a(41, byteArrayOf()) + adParam.getId())
        LogUtil.i(kotlin.jvm.internal.m_2.b(252, byteArrayOf()), e.a_2.a(188, byteArrayOf()) + windowWidth)
        LogUtil.i(e.a_2.a(201, byteArrayOf()), e.a_2.a(234, byteArrayOf()) + windowHeight)
        LogUtil.i(e.a_2.a(190, byteArrayOf()), kotlin.jvm.internal.m_2.b(82, byteArrayOf()) + width)
        LogUtil.i(e.a_2.a(44, byteArrayOf()), kotlin.jvm.internal.m_2.b(143, byteArrayOf()) + height)
        LogUtil.i(e.a_2.a(54, byteArrayOf()), kotlin.jvm.internal.m_2.b(59, byteArrayOf()) + offsetX)
        LogUtil.i(e.a_2.a(176, byteArrayOf()), e.a_2.a(123, byteArrayOf()) + offsetY)

        try {
            // Empty when the platform name is null or empty, so it matches none of the platform
            // constants.
            var platformId: String = ""
            if (!TextUtils.isEmpty(adParam.getPlatformName())) {
                platformId = adParam.getPlatformName().lowercase(Locale.getDefault())
            }

            // Branches on the openType field. After an earlier fallback branch, the field holds
            // the replacement value.
            when (openType!!) {
                kotlin.jvm.internal.m_2.b(118, byteArrayOf()) -> {
                    // Fixed-height full-width box: 300 for one platform, 200 otherwise, given in
                    // raw pixels and centered.
                    val mediaHeight = if (TextUtils.equals(platformId, e.a_2.a(84, byteArrayOf()))) 300 else 200
                    imgLayoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mediaHeight)
                    imgLayoutParams.gravity = Gravity.CENTER
                }
                kotlin.jvm.internal.m_2.b(41, byteArrayOf()) -> {
                    // 10 dp in pixels, the padding of the bordered platform styles in this branch.
                    val tempWidth: Int = DipUtils.dip2px(context, 10f)
                    LogUtil.i(
                        kotlin.jvm.internal.m_2.b(248, byteArrayOf()),
                        kotlin.jvm.internal.m_2.b(34, byteArrayOf()) + adParam.getPositionName()
                    )
                    // Outside the two named positions, this view gets a solid background color and
                    // full height. Inside them, it wraps its content and is centered.
                    if (!adParam.getPositionName()!!.equals(e.a_2.a(173, byteArrayOf()), ignoreCase = true) &&
                        !adParam.getPositionName()!!.equals(kotlin.jvm.internal.m_2.b(192, byteArrayOf()), ignoreCase = true)) {
                        setBackgroundColor(Color.parseColor(kotlin.jvm.internal.m_2.b(137, byteArrayOf())))
                        imgLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                    } else {
                        imgLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                        imgLayoutParams.gravity = Gravity.CENTER
                    }
                    // For this platform the content area becomes a square as wide as the window.
                    if (TextUtils.equals(platformId, e.a_2.a(199, byteArrayOf()))) {
                        val contentParams = contentLayout!!.getLayoutParams()
                        contentParams.width = windowSize.width
                        contentParams.height = contentParams.width
                        contentLayout!!.setLayoutParams(contentParams)
                    }
                    val strategyName = adParam.getStrategyName()
                    val orientation = CoreManager.getInstance().activity.resources.configuration.orientation
                    // In landscape, for one platform with a matching strategy name, content is 3/4
                    // of the window width by 3/4 of that, so 2340 gives 1755 x 1316.
                    if (TextUtils.equals(platformId, e.a_2.a(29, byteArrayOf()))
                        && strategyName.contains(e.a_2.a(176, byteArrayOf()))
                        && orientation == Configuration.ORIENTATION_LANDSCAPE
                    ) {
                        val params = contentLayout!!.getLayoutParams()
                        params.width = windowSize.width * 3 / 4
                        params.height = params.width * 3 / 4
                        contentLayout!!.setLayoutParams(params)
                    }
                    // Bordered style for three platforms. Orientation config 0 shows the download
                    // button, and any other value shows the spacer and the icon.
                    if (TextUtils.equals(platformId, e.a_2.a(84, byteArrayOf())) ||
                        TextUtils.equals(platformId, kotlin.jvm.internal.m_2.b(15, byteArrayOf())) ||
                        TextUtils.equals(platformId, kotlin.jvm.internal.m_2.b(137, byteArrayOf()))
                    ) {
                        contentLayout!!.setPadding(tempWidth, tempWidth, tempWidth, tempWidth)
                        contentLayout!!.setBackgroundResource(R.drawable.shape_border)
                        if (ConfigVigame.getInstance().getScreenOrientation() == 0) {
                            downloadButton!!.setVisibility(View.VISIBLE)
                        } else {
                            rootView.findViewById<View>(R.id.middle_mediaview_space)
                                .setVisibility(View.VISIBLE)
                            adIcon!!.setVisibility(View.VISIBLE)
                        }
                    }
                    // For this platform, a positive tag width shows the touch area, logo and close
                    // button, then sizes the close button.
                    if (TextUtils.equals(platformId, kotlin.jvm.internal.m_2.b(21, byteArrayOf()))) {
                        val tagWidth = adParam.getIntValue(kotlin.jvm.internal.m_2.b(240, byteArrayOf()))
                        LogUtil.d(e.a_2.a(193, byteArrayOf()), e.a_2.a(170, byteArrayOf()) + tagWidth)
                        if (tagWidth > 0) {
                            touchArea!!.setVisibility(View.VISIBLE)
                            logoView!!.setVisibility(View.VISIBLE)
                            closeButton!!.setVisibility(View.VISIBLE)
                            // The same 10 to 20 clamp as in canClose, written step by step: 30
                            // becomes 20, 12 stays 12, and 4 becomes 10.
                            var closeWidth = 20
                            if (tagWidth < 20) {
                                closeWidth = 10
                                if (tagWidth >= 10) {
                                    closeWidth = tagWidth
                                }
                            }
                            resizeCloseButton(closeWidth.toFloat())
                        }
                    }
                }
                else -> {
                    // The openType field takes this fixed value from here on, so later calls and
                    // onClick branch on it.
                    openType = kotlin.jvm.internal.m_2.b(156, byteArrayOf())
                    // For one platform, outside positions containing a given substring, a width
                    // below 240 dp is raised to a 240 dp square.
                    if (!adParam.getPositionName().contains(
                            e.a_2.a(40, byteArrayOf(83, 106, 57, 76, 80, 49, 65, 43, 89, 81, 120, 47, 71, 65, 61, 61, 10))
                        )
                    ) {
                        if (TextUtils.equals(platformId, e.a_2.a(75, byteArrayOf()))
                            && width < DipUtils.dip2px(CoreManager.getInstance().context, 240f)
                        ) {
                            width = DipUtils.dip2px(CoreManager.getInstance().context, 240f)
                            height = width
                        }
                    }
                    // For positions containing another substring, when the helper service exists
                    // and isCanSimuClick returns false, the box becomes a square one third of the
                    // window width.
                    if (adParam.getPositionName().contains(
                            e.a_2.a(143, byteArrayOf(55, 90, 106, 115, 109, 80, 101, 90, 120, 113, 118, 89, 118, 119, 61, 61, 10))
                        )
                    ) {
                        val x4HelperManagerService: X4HelperManagerService? = ManagerService.x4HelperManagerService
                        if (x4HelperManagerService != null
                            && !x4HelperManagerService.isCanSimuClick(
                                adParam.getPositionName(),
                                adParam.getOpenType(), true, true, false
                            )
                        ) {
                            val simuTag = e.a_2.a(
                                230,
                                byteArrayOf(113, 77, 109, 57, 49, 75, 76, 72, 110, 117, 117, 75, 53, 74, 102, 66, 113, 77, 50, 54, 10)
                            )
                            LogUtil.d(
                                simuTag,
                                kotlin.jvm.internal.m_2.b(
                                    71,
                                    byteArrayOf(
                                        37, 80, 36, 80, 63, 81, 14, 99, 16, 119, 87, -79, 45, -121, 98, -13,
                                        78, -86, 18, -65, 88, -38, 99, -122, 1, -70, 92, -6, 120, -97, 17, -106
                                    )
                                )
                            )
                            // Height is set first and width copies it, so a 1080 px window gives a
                            // 360 px square.
                            height = windowSize.width / 3
                            width = height
                        }
                    }
                    // A zero dimension becomes WRAP_CONTENT instead of zero pixels.
                    if (height == 0) {
                        height = ViewGroup.LayoutParams.WRAP_CONTENT
                    }
                    if (width == 0) {
                        width = ViewGroup.LayoutParams.WRAP_CONTENT
                    }
                    imgLayoutParams.width = width
                    imgLayoutParams.height = height
                    // For this platform, rootView's height is 0.9 of the width. With the landscape
                    // default width of WRAP_CONTENT (-2), 0.9 x -2 truncates to -1, which layout
                    // params read as MATCH_PARENT.
                    if (TextUtils.equals(platformId, kotlin.jvm.internal.m_2.b(3, byteArrayOf()))) {
                        val rootParams = rootView.getLayoutParams() as FrameLayout.LayoutParams
                        rootParams.height = (width * 0.9).toInt()
                        imgLayoutParams.height = rootParams.height
                        rootView.setLayoutParams(rootParams)
                    }
                    // Non-zero offsets become pixel margins on the outer box.
                    if (left != 0) {
                        imgLayoutParams.leftMargin = left
                    }
                    if (top != 0) {
                        imgLayoutParams.topMargin = top
                    }
                    // Publishes the final size and offsets into adParam.
                    adParam.setValue(kotlin.jvm.internal.m_2.b(137, byteArrayOf()), "" + width)
                    adParam.setValue(e.a_2.a(104, byteArrayOf()), "" + height)
                    adParam.setValue(kotlin.jvm.internal.m_2.b(24, byteArrayOf()), "" + left)
                    adParam.setValue(kotlin.jvm.internal.m_2.b(22, byteArrayOf()), "" + top)
                    // Two platforms get a 5 dp padded border and a visible download button.
                    if (TextUtils.equals(platformId, kotlin.jvm.internal.m_2.b(10, byteArrayOf()))
                        || TextUtils.equals(platformId, e.a_2.a(253, byteArrayOf()))
                    ) {
                        val borderPadding = DipUtils.dip2px(context, 5f)
                        contentLayout!!.setPadding(borderPadding, borderPadding, borderPadding, borderPadding)
                        contentLayout!!.setBackgroundResource(R.drawable.shape_border)
                        downloadButton!!.setVisibility(View.VISIBLE)
                    }

                    // The media container spans the width in both orientations. Landscape also
                    // gets a 1.0 ratio and orientation 0.
                    val mediaParams = mediaContainer.getLayoutParams()
                    if (UIConmentUtil.isScreenPortrait(CoreManager.getInstance().activity)) {
                        mediaParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                    } else {
                        mediaParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                        mediaContainer.setRatio(1.0f)
                        mediaContainer.setScreenOrientation(0)
                    }

                    mediaContainer.setLayoutParams(mediaParams)
                    // Registers a listener on every call to this branch, with the same
                    // skip-if-same-size rule as in canClose.
                    val viewTreeObserver = getViewTreeObserver()
                    // 尺寸变化时按百分比重新计算边距
                    viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                        // State for this listener instance: the last computed margins and the size
                        // they were computed for.
                        var marginLeft: Int = 0
                        var marginTop: Int = 0
                        var lastHeight: Int = 0
                        var lastWidth: Int = 0

                        // Recomputes margins from offsetX/offsetY and the captured window size
                        // whenever this view's size changes. It returns at once when the size is
                        // unchanged, which ends the layout loop caused by its own setLayoutParams.
                        override fun onGlobalLayout() {
                            val view = this@NewNativeYuansView
                            if (lastHeight == view.height && lastWidth == view.width) {
                                return
                            }
                            lastHeight = view.height
                            lastWidth = view.width
                            LogUtil.d(
                                e.a_2.a(65, byteArrayOf()),
                                kotlin.jvm.internal.m_2.b(102, byteArrayOf()) + view.adParam.getPositionName() + this
                            )
                            val screenWidthTag = e.a_2.a(235, byteArrayOf())
                            val screenWidthBuilder = StringBuilder()
                                .append(e.a_2.a(143, byteArrayOf()))
                            val screenWidth = windowWidth
                            StringLogHelper.logAppended(screenWidthBuilder, screenWidth, screenWidthTag)
                            val screenHeightTag = kotlin.jvm.internal.m_2.b(3, byteArrayOf())
                            val screenHeightBuilder = StringBuilder()
                                .append(kotlin.jvm.internal.m_2.b(253, byteArrayOf()))
                            val screenHeight = windowHeight
                            StringLogHelper.logAppended(screenHeightBuilder, screenHeight, screenHeightTag)
                            val percentXTag = kotlin.jvm.internal.m_2.b(244, byteArrayOf())
                            val percentXBuilder = StringBuilder()
                                .append(e.a_2.a(81, byteArrayOf()))
                            var percentX = offsetX
                            StringLogHelper.logAppended(percentXBuilder, percentX, percentXTag)
                            val percentYTag = kotlin.jvm.internal.m_2.b(122, byteArrayOf())
                            val percentYBuilder = StringBuilder()
                                .append(kotlin.jvm.internal.m_2.b(8, byteArrayOf()))
                            var percentY = offsetY
                            StringLogHelper.logAppended(percentYBuilder, percentY, percentYTag)
                            val lastWidthTag = e.a_2.a(191, byteArrayOf())
                            StringLogHelper.logAppended(
                                StringBuilder().append(e.a_2.a(57, byteArrayOf())),
                                lastWidth, lastWidthTag
                            )
                            val lastHeightTag = kotlin.jvm.internal.m_2.b(26, byteArrayOf())
                            StringLogHelper.logAppended(
                                StringBuilder().append(e.a_2.a(80, byteArrayOf())),
                                lastHeight, lastHeightTag
                            )
                            // With no parsed offset, three named positions use built-in
                            // percentages. Any other position falls back to the configured pixel
                            // left and top.
                            if (percentY == -1 && percentX == -1) {
                                if (e.a_2.a(73, byteArrayOf()).equals(view.adParam.getPositionName())) {
                                    // First named position: in portrait, 50% across and 20% down;
                                    // in landscape, 20% across and 50% down. Each margin subtracts
                                    // half of the view's size, so the view's center sits on that
                                    // point.
                                    if (screenHeight > screenWidth) {
                                        percentY = 20
                                        percentX = 50
                                    } else {
                                        percentX = 20
                                        percentY = 50
                                    }
                                    marginTop = (percentY * topPercentHeight).toInt() - lastHeight / 2
                                    marginLeft = (percentX * leftPercentWidth).toInt() - lastWidth / 2
                                } else if (kotlin.jvm.internal.m_2.b(159, byteArrayOf()).equals(view.adParam.getPositionName())) {
                                    // Second named position: in portrait, 50% across and 80% down;
                                    // in landscape, 80% across and 50% down.
                                    if (screenHeight > screenWidth) {
                                        percentY = 80
                                        percentX = 50
                                    } else {
                                        percentX = 80
                                        percentY = 50
                                    }
                                    marginTop = (percentY * topPercentHeight).toInt() - lastHeight / 2
                                    marginLeft = (percentX * leftPercentWidth).toInt() - lastWidth / 2
                                } else if (view.adParam.getPositionName().equals(kotlin.jvm.internal.m_2.b(244, byteArrayOf()))) {
                                    // Third named position centers the view on the screen.
                                    val center = 50f
                                    marginTop = (topPercentHeight * center).toInt() - lastHeight / 2
                                    marginLeft = (center * leftPercentWidth).toInt() - lastWidth / 2
                                    percentX = 50
                                    percentY = 50
                                } else {
                                    // Falls back to the configured pixel offsets unchanged.
                                    marginTop = top
                                    marginLeft = left
                                }
                            } else {
                                // With a parsed offset, y is measured from the bottom and x from
                                // the left, each defaulting to 50 when -1. For example, y 25
                                // becomes 75% down.
                                if (percentY == -1) {
                                    percentY = 50
                                }
                                percentY = 100 - percentY
                                marginTop = (percentY * topPercentHeight).toInt() - lastHeight / 2
                                if (percentX == -1) {
                                    percentX = 50
                                }
                                marginLeft = (percentX * leftPercentWidth).toInt() - lastWidth / 2
                            }
                            // Margins are applied only for FrameLayout params, and the params are
                            // reinstalled either way.
                            val viewParams = view.getLayoutParams()
                            if (viewParams is FrameLayout.LayoutParams) {
                                viewParams.topMargin = marginTop
                                viewParams.leftMargin = marginLeft
                            }
                            LogUtil.d(
                                kotlin.jvm.internal.m_2.b(162, byteArrayOf()),
                                kotlin.jvm.internal.m_2.b(58, byteArrayOf()) + percentX
                            )
                            LogUtil.d(
                                kotlin.jvm.internal.m_2.b(155, byteArrayOf()),
                                kotlin.jvm.internal.m_2.b(116, byteArrayOf()) + percentY
                            )
                            val marginLeftTag = kotlin.jvm.internal.m_2.b(51, byteArrayOf())
                            StringLogHelper.logAppended(
                                StringBuilder().append(kotlin.jvm.internal.m_2.b(29, byteArrayOf())),
                                marginLeft, marginLeftTag
                            )
                            val marginTopTag = kotlin.jvm.internal.m_2.b(38, byteArrayOf())
                            StringLogHelper.logAppended(
                                StringBuilder().append(e.a_2.a(5, byteArrayOf())),
                                marginTop, marginTopTag
                            )
                            val paramsWidthTag = e.a_2.a(254, byteArrayOf())
                            StringLogHelper.logAppended(
                                StringBuilder().append(kotlin.jvm.internal.m_2.b(84, byteArrayOf())),
                                viewParams.width, paramsWidthTag
                            )
                            val paramsHeightTag = kotlin.jvm.internal.m_2.b(142, byteArrayOf())
                            StringLogHelper.logAppended(
                                StringBuilder().append(e.a_2.a(71, byteArrayOf())),
                                viewParams.height, paramsHeightTag
                            )
                            val viewWidthTag = e.a_2.a(35, byteArrayOf())
                            StringLogHelper.logAppended(
                                StringBuilder().append(kotlin.jvm.internal.m_2.b(191, byteArrayOf())),
                                lastWidth, viewWidthTag
                            )
                            LogUtil.d(
                                kotlin.jvm.internal.m_2.b(144, byteArrayOf()),
                                e.a_2.a(136, byteArrayOf()) + lastHeight
                            )
                            // Requests the layout pass that applies the new margins.
                            view.setLayoutParams(viewParams)
                        }
                    })
                }
            }

            //重新设置最外层容器参数
            setLayoutParams(imgLayoutParams)
            // True tells the caller the view was sized.
            return true
        } catch (exception: Exception) {
            // Reports an open failure on adParam and logs the exception before returning false.
            adParam.openFail(kotlin.jvm.internal.m_2.b(167, byteArrayOf()), kotlin.jvm.internal.m_2.b(227, byteArrayOf()), "", "")
            LogUtil.e(
                kotlin.jvm.internal.m_2.b(66, byteArrayOf()),
                e.a_2.a(61, byteArrayOf()) + adParam.getId() + e.a_2.a(195, byteArrayOf()),
                exception
            )
            return false
        }
    }

    companion object {

        /**
         * Picks one {x, y} percent position from a JSON object holding parallel position and
         * weight arrays, with a chance proportional to each weight. Every failure path returns
         * (-1, -1): null or invalid JSON, a missing positions array, a missing weights array,
         * different array lengths, an empty array, or a non-positive total weight.
         */
        protected fun pickWeightedPosition(offsetJson: String?): Pair<Int, Int> {
        try {
            // 解析 JSON 字符串
            LogUtil.d(kotlin.jvm.internal.m_2.b(63, byteArrayOf()), e.a_2.a(117, byteArrayOf()) + offsetJson)
            // A null argument throws here, and the catch turns it into (-1, -1).
            val json = JSONObject(offsetJson!!)
            LogUtil.d(e.a_2.a(127, byteArrayOf()), kotlin.jvm.internal.m_2.b(186, byteArrayOf()) + json)

            // optJSONArray returns null for a missing key or a non-array value, and the null
            // checks below depend on that.
            val positions = json.optJSONArray(e.a_2.a(209, byteArrayOf()))
            val weights = json.optJSONArray(e.a_2.a(135, byteArrayOf()))

            if (positions == null) {
                return Pair(-1, -1)
            }
            // 校验长度一致
            if (weights!!.length() != positions.length()) {
                // A missing weights array throws at the !! above, and different lengths throw
                // here. Both end in the catch and return (-1, -1).
                throw Exception(kotlin.jvm.internal.m_2.b(117, byteArrayOf()))
            }

            if (positions.length() == 0) {
                // 如果 positions 为空，返回无效位置
                return Pair(-1, -1)
            }
            // 如果只有一个位置，直接返回该位置
            if (positions.length() == 1) {
                // A single position is returned without reading its weight. A missing coordinate
                // key yields -1 for that axis only.
                val position = positions.getJSONObject(0)
                val x = position.optInt(kotlin.jvm.internal.m_2.b(141, byteArrayOf()), -1) // 默认值 -1
                val y = position.optInt(kotlin.jvm.internal.m_2.b(59, byteArrayOf()), -1) // 默认值 -1
                return Pair(x, y)
            }

            // 计算总权重
            var totalWeight = 0
            // Weights must be integers, since getInt throws on anything else. Random.nextInt needs
            // a positive bound, so a total of 0 or less throws and ends in (-1, -1).
            for (i in 0 until weights.length()) {
                totalWeight += weights.getInt(i)
            }

            // 生成随机数（范围：0 ~ totalWeight-1）
            val rand = Random().nextInt(totalWeight)

            LogUtil.d(kotlin.jvm.internal.m_2.b(171, byteArrayOf()), e.a_2.a(88, byteArrayOf()) + totalWeight)
            LogUtil.d(kotlin.jvm.internal.m_2.b(238, byteArrayOf()), e.a_2.a(114, byteArrayOf()) + rand)

            // 根据权重选择位置
            var cumulative = 0
            // Cumulative scan over the weights. With weights [1, 3], the total is 4, so rand 0
            // picks index 0 and rand 1 to 3 pick index 1.
            for (i in 0 until weights.length()) {
                cumulative += weights.getInt(i)
                if (rand < cumulative) {

                    // 解析选中的位置
                    val selectedPos = positions.getJSONObject(i)
                    // Either coordinate falls back to -1 when its key is missing. The listener
                    // then defaults that axis to 50.
                    val x = selectedPos.optInt(e.a_2.a(155, byteArrayOf()), -1) // 默认值 -1
                    val y = selectedPos.optInt(kotlin.jvm.internal.m_2.b(67, byteArrayOf()), -1) // 默认值 -1

                    LogUtil.d(e.a_2.a(200, byteArrayOf()), e.a_2.a(136, byteArrayOf()) + x)
                    LogUtil.d(kotlin.jvm.internal.m_2.b(205, byteArrayOf()), e.a_2.a(161, byteArrayOf()) + y)
                    LogUtil.d(kotlin.jvm.internal.m_2.b(240, byteArrayOf()), e.a_2.a(40, byteArrayOf()) + i)
                    LogUtil.d(kotlin.jvm.internal.m_2.b(212, byteArrayOf()), e.a_2.a(232, byteArrayOf()) + weights.getInt(i))

                    return Pair(x, y)
                }
            }
        } catch (exception: Exception) {
            LogUtil.e(kotlin.jvm.internal.m_2.b(150, byteArrayOf()), e.a_2.a(207, byteArrayOf()) + exception.message, exception)
        }
        // Returned after any caught exception, or when the scan selects no index.
        return Pair(-1, -1)
    }

        /**
         * Reads x and y from a nested object inside the offset JSON. Unlike pickWeightedPosition,
         * a missing key throws instead of defaulting. Any Throwable, including a null argument or
         * invalid JSON, is printed, logged and turned into (-1, -1).
         */
        protected fun parseOffset(offset: String?): Pair<Int, Int> {
            try {
                LogUtil.d(
                    kotlin.jvm.internal.m_2.b(185, byteArrayOf()),
                    kotlin.jvm.internal.m_2.b(137, f.a_2.a(byteArrayOf())) + offset
                )
                val json = JSONObject(offset!!)
                LogUtil.d(
                    kotlin.jvm.internal.m_2.b(169, f.a_2.a(byteArrayOf())),
                    kotlin.jvm.internal.m_2.b(21, byteArrayOf()) + json
                )
                // getJSONObject and getInt throw when a key is missing or has the wrong type, so a
                // partial offset yields (-1, -1) rather than a single -1 axis.
                val jsonObject = json.getJSONObject(kotlin.jvm.internal.m_2.b(250, byteArrayOf()))
                val x = jsonObject.getInt(kotlin.jvm.internal.m_2.b(25, byteArrayOf()))
                val y = jsonObject.getInt(kotlin.jvm.internal.m_2.b(116, f.a_2.a(byteArrayOf())))
                LogUtil.d(
                    kotlin.jvm.internal.m_2.b(210, byteArrayOf()),
                    kotlin.jvm.internal.m_2.b(216, f.a_2.a(byteArrayOf())) + x
                )
                LogUtil.d(
                    kotlin.jvm.internal.m_2.b(152, byteArrayOf()),
                    kotlin.jvm.internal.m_2.b(159, f.a_2.a(byteArrayOf())) + y
                )
                return Pair(x, y)
            } catch (exception: Throwable) {
                // The failure is printed to the standard error stream and also logged with its
                // message before falling back to (-1, -1).
                exception.printStackTrace()
                LogUtil.e(
                    kotlin.jvm.internal.m_2.b(214, byteArrayOf()),
                    kotlin.jvm.internal.m_2.b(133, f.a_2.a(byteArrayOf())) + exception.message,
                    exception
                )
                return Pair(-1, -1)
            }
        }
    }


}
