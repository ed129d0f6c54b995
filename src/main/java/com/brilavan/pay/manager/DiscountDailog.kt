/*
 * Builds a payment discount dialog whose layout is chosen at runtime. The constructor resolves
 * layout and view ids by resource name through getIdentifier and inflates the first layout that
 * exists. If neither full-screen layout exists, it falls back to a small centered dialog. A
 * layoutMode int read from SPUtil decides which of the two payment options, wx or zfb, is
 * highlighted or placed first. Comparing screen width with height chooses landscape or portrait
 * sizing, and both full-screen layouts end in setupWindow. The setters for click listeners, gift
 * percent and title work on views found during construction, so their effect depends on which
 * branch the constructor took.
 */
package com.brilavan.pay.manager

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.brilavan.core.common.ui.DipUtils
import com.brilavan.core.common.utils.LogUtil
import com.brilavan.core.common.utils.SPUtil
import java.text.DecimalFormat

/**
 * The amount is an integer that is shown divided by 100, and a non-empty title goes into a
 * scrolling marquee line. All layout selection and wiring happen in init, so the dialog is fully
 * built before show() is called.
 */
class DiscountDailog(context: Context, amount: Int, title: String?) : Dialog(context) {
    private var contentLayout: LinearLayout? = null
    private var amountText: TextView? = null
    private var giftPercentText: TextView? = null
    private var giftIcon: ImageView? = null
    /**
     * Marquee text view from whichever full-screen layout was inflated; internal visibility lets
     * code in the same module reach it.
     */
    internal var marqueeText: TextView? = null
    private var wxButton: View? = null
    private var zfbButton: View? = null
    private var titleText: TextView? = null
    /**
     * Assigned only by the main-layout branch and buildAltLayout, because the fallback branch uses
     * a local view. Reading it after the fallback branch throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var closeButton: ImageView
    /**
     * Assigned only in the main-layout branch of init, so it stays uninitialized on the other two
     * paths.
     */
    private lateinit var okButton: ImageView
    /**
     * Assigned only in buildAltLayout, where it is sized and positioned relative to the content
     * panel.
     */
    private lateinit var bannerImage: ImageView
    private var topLayout: LinearLayout? = null
    private var bottomLayout: LinearLayout? = null
    /**
     * Kept as ids because the RelativeLayout BELOW rules in buildAltLayout refer to sibling views
     * by id, not by reference.
     */
    private var topLayoutId: Int = 0
    private var bottomLayoutId: Int = 0
    /**
     * Defaults to true. init sets it to false only for layoutMode 1, so any mode other than 0 or 1
     * leaves it true.
     */
    internal var wxSelected: Boolean = true
    /**
     * The alt layout's click lambdas read this on every click, so it can be set or replaced after
     * construction.
     */
    internal var wxClickListener: View.OnClickListener? = null
    internal var zfbClickListener: View.OnClickListener? = null
    /**
     * Read once in init from SPUtil, with 0 as the default. Only the values 0 and 1 get special
     * handling, and any other value keeps the inflated defaults.
     */
    private var layoutMode: Int = 0

    init {
        // getIdentifier returns 0 when no resource has the given name, so rootLayoutId and
        // layoutId also act as existence flags for the branch choice below.
        val rootLayoutId = getContext().resources.getIdentifier(e.a_2.a(120, byteArrayOf()), e.a_2.a(253, byteArrayOf()), getContext().packageName)
        val layoutId = getContext().resources.getIdentifier(kotlin.jvm.internal.m_2.b(213, byteArrayOf()), kotlin.jvm.internal.m_2.b(243, byteArrayOf()), getContext().packageName)
        // Must be read before any branch, since both the main branch's highlight and
        // buildAltLayout's section order depend on it.
        layoutMode = SPUtil.getInt(e.a_2.a(37, byteArrayOf()), e.a_2.a(149, byteArrayOf()), 0)
        // The builder starts with the layout mode, then the amount and both ids are passed through
        // helper calls, and the result is used only as a log message.
        val builder = StringBuilder()
        builder.append(e.a_2.a(14, byteArrayOf()))
        builder.append(layoutMode)
        P0.a_2.p(91, byteArrayOf(), builder, amount)
        P0.a_2.p(3, byteArrayOf(), builder, rootLayoutId)
        val message = P0.a_2.g(191, byteArrayOf(), builder, layoutId)
        LogUtil.e(kotlin.jvm.internal.m_2.b(218, byteArrayOf()), message)
        // The branch order sets priority: the layoutId layout wins whenever it exists, and
        // rootLayoutId is used only when it does not. The small fallback runs when getIdentifier
        // found neither.
        if (layoutId > 0) {
            // The layout is inflated with a null parent, so its root params are replaced by the
            // FrameLayout params given to setContentView. The cast requires the layout root to be
            // a RelativeLayout.
            val content = LayoutInflater.from(getContext()).inflate(layoutId, null) as RelativeLayout
            contentLayout = content.findViewById(getContext().resources.getIdentifier(e.a_2.a(48, byteArrayOf()), kotlin.jvm.internal.m_2.b(104, byteArrayOf()), getContext().packageName))
            marqueeText = content.findViewById(getContext().resources.getIdentifier(e.a_2.a(202, byteArrayOf()), e.a_2.a(173, byteArrayOf()), getContext().packageName))
            amountText = content.findViewById(getContext().resources.getIdentifier(kotlin.jvm.internal.m_2.b(210, byteArrayOf()), kotlin.jvm.internal.m_2.b(234, byteArrayOf()), getContext().packageName))
            wxButton = content.findViewById(getContext().resources.getIdentifier(kotlin.jvm.internal.m_2.b(141, byteArrayOf()), kotlin.jvm.internal.m_2.b(147, byteArrayOf()), getContext().packageName))
            zfbButton = content.findViewById(getContext().resources.getIdentifier(e.a_2.a(163, byteArrayOf()), kotlin.jvm.internal.m_2.b(78, byteArrayOf()), getContext().packageName))
            closeButton = content.findViewById(getContext().resources.getIdentifier(kotlin.jvm.internal.m_2.b(31, byteArrayOf()), e.a_2.a(57, byteArrayOf()), getContext().packageName))
            okButton = content.findViewById(getContext().resources.getIdentifier(kotlin.jvm.internal.m_2.b(227, byteArrayOf()), kotlin.jvm.internal.m_2.b(251, byteArrayOf()), getContext().packageName))

            // These two drawable ids carry the selected and unselected looks and are passed on to
            // the select listeners, which receive both layouts.
            val selectDrawableId = getContext().resources.getIdentifier(e.a_2.a(232, byteArrayOf()), kotlin.jvm.internal.m_2.b(249, byteArrayOf()), getContext().packageName)
            val unselectDrawableId = getContext().resources.getIdentifier(kotlin.jvm.internal.m_2.b(247, byteArrayOf()), kotlin.jvm.internal.m_2.b(225, byteArrayOf()), getContext().packageName)
            val wxBackgroundId = getContext().resources.getIdentifier(e.a_2.a(222, byteArrayOf()), kotlin.jvm.internal.m_2.b(114, byteArrayOf()), getContext().packageName)
            val zfbBackgroundId = getContext().resources.getIdentifier(e.a_2.a(239, byteArrayOf()), kotlin.jvm.internal.m_2.b(209, byteArrayOf()), getContext().packageName)
            // These layouts are looked up separately from wxButton and zfbButton: the buttons take
            // the clicks, while these layouts carry the highlight background.
            val wxLayout = content.findViewById<LinearLayout>(wxBackgroundId)
            val zfbLayout = content.findViewById<LinearLayout>(zfbBackgroundId)

            // The stored mode decides which payment option starts out highlighted
            if (layoutMode == 0) {
                wxSelected = true
                wxLayout.setBackgroundResource(selectDrawableId)
                zfbLayout.setBackgroundResource(unselectDrawableId)
            } else if (layoutMode == 1) {
                wxSelected = false
                zfbLayout.setBackgroundResource(selectDrawableId)
                wxLayout.setBackgroundResource(unselectDrawableId)
            }

            // A zero or negative amount leaves the layout's own text. The value is divided by
            // 100.0 before formatting, so 1999 reaches the formatter as 19.99, with the resolved
            // string put in front of it.
            if (amount > 0) {
                val decimalFormat = DecimalFormat(e.a_2.a(44, byteArrayOf()))
                if (amountText != null) {
                    val amountValue = decimalFormat.format(amount / 100.0)
                    amountText!!.setText(kotlin.jvm.internal.m_2.b(55, byteArrayOf()) + amountValue)
                }
            }

            // TextUtils.isEmpty treats null and empty alike, so a null title skips this block
            // instead of throwing.
            if (!TextUtils.isEmpty(title)) {
                marqueeText?.let {
                    it.setText(title)
                    it.setHorizontallyScrolling(true)
                    // A repeat limit of -1 repeats the marquee indefinitely. A TextView marquee
                    // only runs while the view is focused or selected, so the view is made
                    // focusable in touch mode and requests focus.
                    it.marqueeRepeatLimit = -1
                    it.isClickable = true
                    it.isFocusableInTouchMode = true
                    it.requestFocus()
                    it.setOnClickListener(MarqueeClickListener(this))
                }
            }


            closeButton.setOnClickListener(CloseClickListener(this))
            // Each select listener gets its own layout first and the other layout second, along
            // with the two drawable ids, so a click can swap the highlight between the options.
            wxButton!!.setOnClickListener(WxSelectClickListener(this, wxLayout, selectDrawableId, zfbLayout, unselectDrawableId))
            zfbButton!!.setOnClickListener(ZfbSelectClickListener(this, zfbLayout, selectDrawableId, wxLayout, unselectDrawableId))
            okButton.setOnClickListener(OkClickListener(this))
            // The pixel size of the default display is read here, and landscape is judged by width
            // exceeding height rather than by configuration orientation.
            val displayMetrics = DisplayMetrics()
            window!!.windowManager.defaultDisplay.getMetrics(displayMetrics)
            var screenWidth = displayMetrics.widthPixels
            var screenHeight = displayMetrics.heightPixels
            // Sizes in dp are converted to pixels by DipUtils. In this branch, the results feed
            // the log message and the landscape height computed below.
            val extraHeight = DipUtils.dip2px(getContext(), 60f)
            var defaultHeight = DipUtils.dip2px(getContext(), 350f)
            val sizeBuilder = StringBuilder()
            P0.a_2.p(250, byteArrayOf(), sizeBuilder, defaultHeight)
            P0.a_2.p(159, byteArrayOf(), sizeBuilder, screenHeight)
            P0.a_2.p(114, byteArrayOf(), sizeBuilder, screenWidth)
            val sizeMessage = P0.a_2.g(189, byteArrayOf(), sizeBuilder, extraHeight)
            LogUtil.d(kotlin.jvm.internal.m_2.b(214, byteArrayOf()), sizeMessage)
            // Landscape only: the title texts shrink to 12 and the content panel gets a fixed
            // width. Portrait keeps the inflated sizes.
            if (screenWidth > screenHeight) {
                val titleView = content.findViewById<TextView>(getContext().resources.getIdentifier(kotlin.jvm.internal.m_2.b(147, byteArrayOf()), kotlin.jvm.internal.m_2.b(234, byteArrayOf()), getContext().packageName))
                val subTitleView = content.findViewById<TextView>(getContext().resources.getIdentifier(e.a_2.a(23, byteArrayOf()), kotlin.jvm.internal.m_2.b(160, byteArrayOf()), getContext().packageName))
                if (titleView != null && subTitleView != null) {
                    titleView.setTextSize(12f)
                    subTitleView.setTextSize(12f)
                    LogUtil.d(e.a_2.a(99, byteArrayOf()), kotlin.jvm.internal.m_2.b(110, byteArrayOf()))
                }
                // This is 70% of the screen height with a floor of 280dp in pixels. A 1080px tall
                // screen gives 756, and a shorter screen whose 70% falls below the floor takes the
                // floor.
                defaultHeight = (screenHeight * 0.7).toInt()
                val minHeight = DipUtils.dip2px(getContext(), 280f)
                if (defaultHeight < minHeight) {
                    defaultHeight = minHeight
                }
                val width = DipUtils.dip2px(getContext(), 320f)
                val fontBuilder = StringBuilder()
                Q0.a_2.q(20, byteArrayOf(), fontBuilder, width)
                val fontMessage = P0.a_2.g(219, byteArrayOf(), fontBuilder, defaultHeight)
                LogUtil.d(e.a_2.a(223, byteArrayOf()), fontMessage)
                // Only the width is fixed at 320dp. The height stays WRAP_CONTENT, and
                // CENTER_IN_PARENT keeps the panel in the middle of the root RelativeLayout.
                val layoutParams = RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.WRAP_CONTENT)
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)
                contentLayout!!.setLayoutParams(layoutParams)
            }
            // requestWindowFeature must come before setContentView, because the platform throws
            // once content has been added.
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(content, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
            // setupWindow runs after setContentView, so its flags, layout and background apply to
            // the window that now holds the content.
            setupWindow()
        } else if (rootLayoutId > 0) {
            // The second full-screen layout is built by buildAltLayout with the same amount and
            // title.
            buildAltLayout(context, amount, title, rootLayoutId)
        } else {
            // Neither full-screen layout exists: fall back to a small centered dialog
            val window = getWindow()!!
            // The window attributes are read, changed to wrap content, and written back with
            // setAttributes so the size change takes effect.
            val layoutParams = window.attributes
            window.setGravity(Gravity.CENTER)
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.setAttributes(layoutParams)

            val dialogLayout = context.resources.getIdentifier(e.a_2.a(148, byteArrayOf()), kotlin.jvm.internal.m_2.b(80, byteArrayOf()), context.packageName)
            val content = LayoutInflater.from(context).inflate(dialogLayout, null) as ViewGroup
            // This lookup uses the generated R.id directly, unlike the name-based getIdentifier
            // lookups elsewhere.
            val titleView = content.findViewById<TextView>(R.id.tv_payui_title)
            titleView.setText(e.a_2.a(232, byteArrayOf()))
            // The findViewById calls below search the dialog's content set here, so they must stay
            // after setContentView.
            setContentView(content)

            val windwoBackgroundId = context.resources.getIdentifier(kotlin.jvm.internal.m_2.b(67, byteArrayOf()), e.a_2.a(181, byteArrayOf()), context.packageName)
            getWindow()!!.setBackgroundDrawableResource(windwoBackgroundId)
            // Same divide-by-100 rule as the main branch, but here the resolved string is appended
            // after the number instead of placed in front of it.
            if (amount > 0) {
                val decimalFormat = DecimalFormat(e.a_2.a(127, byteArrayOf()))
                val amountTextId = context.resources.getIdentifier(e.a_2.a(245, byteArrayOf()), kotlin.jvm.internal.m_2.b(82, byteArrayOf()), context.packageName)
                val amountView = findViewById<TextView>(amountTextId)
                if (amountView != null) {
                    amountView.setText(decimalFormat.format(amount / 100.0) + kotlin.jvm.internal.m_2.b(128, byteArrayOf()))
                }
            }

            // On this path title is dereferenced with !!, so a null title throws here rather than
            // being skipped.
            if (title!!.isNotEmpty()) {
                val marqueeTextId = context.resources.getIdentifier(e.a_2.a(18, byteArrayOf()), kotlin.jvm.internal.m_2.b(254, byteArrayOf()), context.packageName)
                val marqueeView = findViewById<TextView>(marqueeTextId)
                if (marqueeView != null) {
                    marqueeView.setHorizontallyScrolling(true)
                    marqueeView.setMarqueeRepeatLimit(-1)
                    marqueeView.setClickable(true)
                    marqueeView.setFocusableInTouchMode(true)
                    marqueeView.requestFocus()
                    marqueeView.setText(title)
                }
            }

            // giftPercentText and giftIcon are assigned only in this branch, and these are the
            // views setGiftPercent writes to.
            giftPercentText = findViewById(context.resources.getIdentifier(kotlin.jvm.internal.m_2.b(165, byteArrayOf()), kotlin.jvm.internal.m_2.b(84, byteArrayOf()), context.packageName))
            giftIcon = findViewById<ImageView>(context.resources.getIdentifier(kotlin.jvm.internal.m_2.b(223, byteArrayOf()), kotlin.jvm.internal.m_2.b(243, byteArrayOf()), context.packageName))
            val closeButton = findViewById<ImageView>(context.resources.getIdentifier(kotlin.jvm.internal.m_2.b(154, byteArrayOf()), kotlin.jvm.internal.m_2.b(245, byteArrayOf()), context.packageName))
            closeButton?.setOnClickListener(ImageClickListener(this))

            wxButton = findViewById<View>(context.resources.getIdentifier(kotlin.jvm.internal.m_2.b(124, byteArrayOf()), kotlin.jvm.internal.m_2.b(42, byteArrayOf()), context.packageName))
            wxButton?.setOnClickListener(WxButtonClickListener(this))
            // Both payment buttons start hidden. setWxClickListener and setZfbClickListener show a
            // button only when given a non-null listener.
            wxButton!!.setVisibility(View.GONE)

            zfbButton = findViewById<View>(context.resources.getIdentifier(kotlin.jvm.internal.m_2.b(183, byteArrayOf()), kotlin.jvm.internal.m_2.b(127, byteArrayOf()), context.packageName))
            zfbButton?.setOnClickListener(ZfbButtonClickListener(this))
            zfbButton!!.setVisibility(View.GONE)

            // titleText is assigned only here, so setTitle has a view to write to only after this
            // branch.
            titleText = findViewById<TextView>(context.resources.getIdentifier(e.a_2.a(79, byteArrayOf()), kotlin.jvm.internal.m_2.b(111, byteArrayOf()), context.packageName))
        }
    }

    /**
     * Makes the window fill the screen with FLAG_FULLSCREEN, a transparent background and zero
     * decor padding, so the full-screen RelativeLayout supplies all visible framing.
     * FLAG_DIM_BEHIND with 0.5 darkens what lies behind the dialog by half. Nothing happens if the
     * dialog has no window.
     */
    private fun setupWindow() {
        val window = getWindow()
        window?.let {
            it.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN or WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            it.decorView.setPadding(0, 0, 0, 0)
            it.setBackgroundDrawable(ColorDrawable(0))
            it.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
            it.setDimAmount(0.5f);
        }
    }

    /**
     * Builds the rootLayoutId layout: a content panel with a banner above it, a close button, two
     * sections ordered by layoutMode, and payment buttons that forward to the stored listeners.
     * The panel and banner are sized differently for landscape and portrait before the same window
     * setup as the main branch. Unlike init's first branch, title is dereferenced with !!, so it
     * must be non-null on this path.
     */
    private fun buildAltLayout(context: Context, amount: Int, title: String?, layoutId: Int) {
        val content = LayoutInflater.from(getContext()).inflate(layoutId, null) as RelativeLayout
        // dailogId is kept because the banner is positioned ABOVE the panel with this id in both
        // orientations.
        val dailogId = getContext().getResources().getIdentifier(e.a_2.a(42, byteArrayOf()), e.a_2.a(209, byteArrayOf()), getContext().packageName)
        val bannerImageId = getContext().getResources().getIdentifier(e.a_2.a(224, byteArrayOf()), kotlin.jvm.internal.m_2.b(81, byteArrayOf()), getContext().packageName)
        contentLayout = content.findViewById(dailogId);
        bannerImage = content.findViewById(bannerImageId);
        marqueeText = content.findViewById(getContext().getResources().getIdentifier(e.a_2.a(65, byteArrayOf()), e.a_2.a(90, byteArrayOf()), getContext().packageName))
        amountText = content.findViewById(getContext().getResources().getIdentifier(e.a_2.a(70, byteArrayOf()), kotlin.jvm.internal.m_2.b(142, byteArrayOf()), getContext().packageName))
        wxButton = content.findViewById(getContext().getResources().getIdentifier(kotlin.jvm.internal.m_2.b(231, byteArrayOf()), kotlin.jvm.internal.m_2.b(41, byteArrayOf()), getContext().packageName))
        zfbButton = content.findViewById(getContext().getResources().getIdentifier(kotlin.jvm.internal.m_2.b(9, byteArrayOf()), kotlin.jvm.internal.m_2.b(97, byteArrayOf()), getContext().packageName))
        closeButton = content.findViewById(getContext().getResources().getIdentifier(kotlin.jvm.internal.m_2.b(111, byteArrayOf()), kotlin.jvm.internal.m_2.b(89, byteArrayOf()), getContext().packageName))
        topLayoutId = getContext().getResources().getIdentifier(e.a_2.a(35, byteArrayOf()), kotlin.jvm.internal.m_2.b(15, byteArrayOf()), getContext().packageName)
        bottomLayoutId = getContext().getResources().getIdentifier(e.a_2.a(227, byteArrayOf()), kotlin.jvm.internal.m_2.b(248, byteArrayOf()), getContext().packageName)
        topLayout = content.findViewById(topLayoutId)
        bottomLayout = content.findViewById(bottomLayoutId)
        // Mode 0 anchors the bottom section under the top one, and mode 1 reverses the two. Each
        // moved section gets fresh params with a 10dp top gap, which drops any rules it was
        // inflated with. Other modes keep the inflated positions.
        if (layoutMode == 0) {
            val layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
            layoutParams.addRule(RelativeLayout.BELOW, topLayoutId)
            layoutParams.topMargin = DipUtils.dip2px(context, 10f)
            bottomLayout!!.setLayoutParams(layoutParams)
        } else if (layoutMode == 1) {
            val layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
            layoutParams.addRule(RelativeLayout.BELOW, bottomLayoutId)
            layoutParams.topMargin = DipUtils.dip2px(context, 10f)
            topLayout!!.setLayoutParams(layoutParams)
        }

        // Zero or negative amounts leave the inflated text. Otherwise 1999 is formatted as 19.99,
        // and the builder holding it goes through a helper whose result becomes the text.
        if (amount > 0) {
            val decimalFormat = DecimalFormat(kotlin.jvm.internal.m_2.b(136, byteArrayOf()))
            if (amountText != null) {
                val amountBuilder = StringBuilder().append(decimalFormat.format(amount / 100.0))
                val amountValue = Q0.a_2.e(205, byteArrayOf(), amountBuilder)
                amountText!!.setText(amountValue)
            }
        }

        if (title!!.length > 0) {
            marqueeText?.let {
                it.setText(title)
                it.setHorizontallyScrolling(true)
                it.marqueeRepeatLimit = -1
                it.isClickable = true
                it.isFocusableInTouchMode = true
                it.requestFocus()
                // A click makes the marquee request focus again, so it can keep scrolling after
                // focus has moved elsewhere.
                it.setOnClickListener(View.OnClickListener {
                    marqueeText!!.isClickable = true
                    marqueeText!!.isFocusableInTouchMode = true
                    marqueeText!!.requestFocus()
                })
            }
        }


        closeButton.setOnClickListener(View.OnClickListener { dismiss() })
        // The lambda reads wxClickListener when the click happens, so a null listener means the
        // click is ignored. The zfb lambda below works the same way.
        wxButton!!.setOnClickListener(View.OnClickListener {
            if (wxClickListener != null) wxClickListener!!.onClick(it)
        })
        zfbButton!!.setOnClickListener(View.OnClickListener {
            if (zfbClickListener != null) zfbClickListener!!.onClick(it)
        })
        val displayMetrics = DisplayMetrics()
        window!!.windowManager.defaultDisplay.getMetrics(displayMetrics)
        var screenWidth = displayMetrics.widthPixels
        var screenHeight = displayMetrics.heightPixels
        val extraHeight = DipUtils.dip2px(getContext(), 60f)
        var defaultHeight = DipUtils.dip2px(getContext(), 350f)
        val sizeBuilder = StringBuilder()
        Q0.a_2.q(167, byteArrayOf(), sizeBuilder, defaultHeight)
        P0.a_2.p(29, byteArrayOf(), sizeBuilder, screenWidth)
        val sizeMessage = G0.a_2.b(247, byteArrayOf(), sizeBuilder, screenHeight)
        LogUtil.e(e.a_2.a(96, byteArrayOf()), sizeMessage)
        // Landscape makes the panel nearly square and narrows the banner to match, with a close
        // button beside the banner. Portrait spans the screen width with side margins.
        if (screenWidth > screenHeight) {

            // The 350dp default is capped at the screen height, so a short landscape screen uses
            // its full height as the starting size.
            if (defaultHeight > screenHeight) {
                defaultHeight = screenHeight
            }
            // Take 350dp as 700px and 60dp as 120px on a 1080px tall screen. defaultHeight stays
            // 700, height becomes 580, and the panel is 580 wide and 580 minus 10dp tall, with a
            // bottom margin of -120.
            val height = defaultHeight - extraHeight
            RelativeLayout.LayoutParams(height, height - DipUtils.dip2px(getContext(), 10.0f)).also {
                it.bottomMargin = -extraHeight
                it.addRule(RelativeLayout.CENTER_IN_PARENT)
                contentLayout!!.setLayoutParams(it)
            }
            val heightBuilder = StringBuilder()
            val heightMessage = P0.a_2.g(192, byteArrayOf(), heightBuilder, defaultHeight)
            LogUtil.e(e.a_2.a(24, byteArrayOf()), heightMessage)
            val bannerBuilder = StringBuilder()
            val bannerMessage = P0.a_2.g(196, byteArrayOf(), bannerBuilder, extraHeight)
            LogUtil.e(kotlin.jvm.internal.m_2.b(216, byteArrayOf()), bannerMessage)
            // The banner is defaultHeight minus 70dp on each side, so with 700px and 70dp as 140px
            // it is 420px wide and 60dp tall.
            val leftRightMagin = DipUtils.dip2px(getContext(), 70f)
            RelativeLayout.LayoutParams(
                (defaultHeight - leftRightMagin * 2), extraHeight
            ).also {
                // The negative bottom margin pulls the banner 34dp down past the panel's top edge,
                // so the two overlap.
                it.bottomMargin = DipUtils.dip2px(getContext(), (-34).toFloat())
                it.topMargin = DipUtils.dip2px(getContext(), 10f)
                it.addRule(RelativeLayout.ABOVE, dailogId)
                it.addRule(RelativeLayout.CENTER_HORIZONTAL)
                bannerImage.setLayoutParams(it)
            }

            // The close button is a 40dp square placed to the right of the banner, offset 10dp
            // left and 18dp down.
            val closeSize = DipUtils.dip2px(getContext(), 40f)
            RelativeLayout.LayoutParams(closeSize, closeSize).also {
                it.addRule(RelativeLayout.RIGHT_OF, bannerImageId)
                it.leftMargin = DipUtils.dip2px(getContext(), 10.0f)
                it.topMargin = DipUtils.dip2px(getContext(), 18.0f)
                closeButton.setLayoutParams(it)
            }
        } else {
            val rightLeftMagin = DipUtils.dip2px(getContext(), 30f)
            // A width of -1 is MATCH_PARENT, so the panel spans the screen minus 30dp on each side
            // and is 350dp tall.
            RelativeLayout.LayoutParams(-1, defaultHeight).also {
                it.rightMargin = rightLeftMagin
                it.leftMargin = rightLeftMagin
                it.addRule(RelativeLayout.CENTER_IN_PARENT)
                contentLayout!!.setLayoutParams(it)
            }
            val leftRightMagin = DipUtils.dip2px(getContext(), 70f)
            // The banner spans the width minus 70dp per side and is 60dp tall. Its -22dp bottom
            // margin overlaps the panel's top edge.
            RelativeLayout.LayoutParams(-1, extraHeight).also {
                it.rightMargin = leftRightMagin
                it.leftMargin = leftRightMagin
                it.bottomMargin = DipUtils.dip2px(getContext(), (-22).toFloat())
                it.addRule(RelativeLayout.ABOVE, dailogId)
                it.addRule(RelativeLayout.CENTER_HORIZONTAL)
                bannerImage.setLayoutParams(it)
            }
        }
        // This keeps the same order as the main branch: the feature request before setContentView,
        // and setupWindow last.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(content, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        setupWindow()
    }

    /**
     * percent is a fraction: 0.15f becomes 15 after multiplying by 100 and truncating with toInt,
     * and 0.159f also becomes 15. Values at or below zero change nothing. The text and icon views
     * are assigned only by init's fallback branch.
     */
    fun setGiftPercent(percent: Float) {
        if (percent > 0.0f) {
            val builder = StringBuilder()
            P0.a_2.p(21, byteArrayOf(), builder, (percent * 100.0f).toInt())
            val text = builder.append(e.a_2.a(175, byteArrayOf())).toString()
            giftPercentText!!.setText(text)
            giftPercentText!!.setVisibility(View.VISIBLE)
            giftIcon!!.setVisibility(View.VISIBLE)
        }
    }


    /**
     * This overrides Dialog.setTitle without calling super, so the window title is never set. The
     * text goes only to titleText, which exists only in the fallback layout, and an empty title
     * leaves it unchanged.
     */
    override fun setTitle(title: CharSequence?) {
        if (title!!.length > 0 && titleText != null) {
            titleText!!.text = title
        }
    }

    /**
     * Visibility follows the listener: null hides the button with GONE and non-null shows it. The
     * listener is stored afterwards and read on each click by the alt layout's lambda.
     */
    fun setWxClickListener(listener: View.OnClickListener?) {
        wxButton!!.setVisibility(if (listener == null) View.GONE else View.VISIBLE)
        wxClickListener = listener
    }

    /**
     * This mirrors setWxClickListener for the zfb button and its stored listener.
     */
    fun setZfbClickListener(listener: View.OnClickListener?) {
        zfbButton!!.setVisibility(if (listener == null) View.GONE else View.VISIBLE)
        zfbClickListener = listener
    }
}
