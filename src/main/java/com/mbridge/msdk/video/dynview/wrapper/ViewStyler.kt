/*
 * Styles a dynamically built ad view by finding child views, setting their colors, text sizes,
 * gradient backgrounds and layout params, and attaching animators from AnimationHelper to the
 * containers that accept them. A child id is resolved in one of two ways, chosen by the useAltIds
 * flag: by name through ResourceUtil using the SDK context, or by the String hashCode of the name.
 * startImageAnimations, applyTextStyles and applyLevelStyles can each overwrite that flag from the
 * map they receive. The value then stays set for later calls on the same instance, including
 * flashView. Colors are kept as strings and parsed with Color.parseColor only when they are
 * applied.
 */
package com.mbridge.msdk.video.dynview.wrapper

import android.animation.Animator
import android.animation.AnimatorSet
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.View
import android.view.animation.AlphaAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.mbridge.msdk.MBridgeConstans
import com.mbridge.msdk.dycreator.baseview.MBFrameLayout
import com.mbridge.msdk.dycreator.baseview.MBStarLevelLayoutView
import com.mbridge.msdk.dycreator.baseview.MBTextView
import com.mbridge.msdk.dycreator.baseview.cusview.MBridgeFramLayout
import com.mbridge.msdk.dycreator.baseview.cusview.MBridgeTextView
import com.mbridge.msdk.foundation.controller.SdkController
import com.mbridge.msdk.foundation.tools.AppUtils
import com.mbridge.msdk.foundation.tools.ResourceUtil
import com.mbridge.msdk.video.dynview.DynViewConfig
import com.mbridge.msdk.video.dynview.constant.DynViewMargins
import com.mbridge.msdk.video.dynview.ui.AnimationHelper
import com.mbridge.msdk.video.dynview.util.drawable.GradientDrawableUtil
import com.mbridge.msdk.video.dynview.widget.MBridgeLevelLayoutView
import com.mbridge.msdk.video.dynview.widget.MBridgeRelativeLayout
import com.mbridge.msdk.video.module.MBridgeClickCTAView

import decoder.StringDecoder
import kotlin.jvm.internal.m_2

/**
 * Open class whose state is held per instance, so the useAltIds flag set by one call affects later
 * calls on the same object only.
 */
open class ViewStyler {

    // View id names
    private var leftImageId: String = m_2.b(9, byteArrayOf())

    private var rightImageId: String =
        m_2.b(90, byteArrayOf())

    private var topImageId: String =
        StringDecoder.decode(71, byteArrayOf())

    private var bottomImageId: String =
        m_2.b(241, byteArrayOf())

    /**
     * Title id name used by applyTextStyles; like the other id names, it is only ever passed to
     * findIdByName or stringHash.
     */
    private var titleViewId: String =
        StringDecoder.decode(112, byteArrayOf())

    private var iconViewId: String =
        StringDecoder.decode(170, byteArrayOf())

    private var animRootId: String =
        StringDecoder.decode(52, byteArrayOf())

    private var levelTextId: String =
        m_2.b(74, byteArrayOf())

    private var levelTextTwoId: String =
        StringDecoder.decode(195, byteArrayOf())

    private var ctaViewId: String =
        m_2.b(117, byteArrayOf())

    private var starLayoutId: String =
        m_2.b(18, byteArrayOf())

    private var badgeViewId: String =
        m_2.b(244, byteArrayOf())

    private var starViewId: String =
        StringDecoder.decode(174, byteArrayOf())

    private var marginViewId: String =
        StringDecoder.decode(217, byteArrayOf())

    /**
     * Resource type string passed to ResourceUtil.getResId when applyBaseStyle picks its drawable
     * background.
     */
    private var drawableType: String =
        m_2.b(206, byteArrayOf())

    // Color constants
    private var primaryColor: String =
        StringDecoder.decode(59, byteArrayOf())

    /**
     * Any color field handed to Color.parseColor must be a string that method accepts, or the
     * styling call throws IllegalArgumentException partway through.
     */
    private var secondaryColor: String =
        m_2.b(156, byteArrayOf())

    private var accentColor: String =
        StringDecoder.decode(254, byteArrayOf())

    private var gradientKey: String =
        m_2.b(29, byteArrayOf())

    private var startColor: String =
        m_2.b(124, byteArrayOf())

    private var endColor: String =
        StringDecoder.decode(42, byteArrayOf())

    private var strokeColor: String =
        StringDecoder.decode(220, byteArrayOf())

    private var strokeEndColor: String =
        StringDecoder.decode(187, byteArrayOf())

    private var ratingColorStart: String =
        StringDecoder.decode(19, byteArrayOf())

    private var ratingColorEnd: String =
        StringDecoder.decode(152, byteArrayOf())

    // Whether views are looked up by the hash of their id name
    private var useAltIds: Boolean = false

    /**
     * Does nothing at this level; because it is open, a subclass can supply a body.
     */
    open fun bindEmptyStyle(view: View?, config: DynViewConfig?) {
    }

    /**
     * Sets the background, level text colors and CTA styling, and gives the view default layout
     * params; it returns without effect when the view, the config or the view's context is null.
     */
    open fun applyBaseStyle(view: View?, config: DynViewConfig?) {
        if (view == null || config == null) return
        val context = view.context ?: return
        val padding: Int
        val spacing: Int

        // Orientation 1 gets a drawable background looked up by name, 2 dp spacing and
        // secondary-colored level texts; any other value keeps the current background, sets its
        // alpha to 100 out of 255 and uses 10 dp spacing.
        if (config.orientation == 1) {
            padding = 2
            val resId = ResourceUtil.getResId(context, drawableType, StringDecoder.decode(92, byteArrayOf()))
            view.background = context.resources.getDrawable(resId)
            view.findViewById<TextView?>(findIdByName(levelTextId))?.setTextColor(Color.parseColor(secondaryColor))
            view.findViewById<TextView?>(findIdByName(levelTextTwoId))?.setTextColor(Color.parseColor(secondaryColor))
            spacing = AppUtils.dip2px(context, padding.toFloat())
        } else {
            padding = 10
            spacing = AppUtils.dip2px(context, padding.toFloat())
            view.background?.alpha = 100
        }

        // The bottom margin is a fixed 8 dp, while the other three sides use the
        // orientation-dependent spacing.
        val margin = AppUtils.dip2px(context, 8.toFloat())

        // The CTA child is always looked up by name here; useAltIds plays no part in this method.
        view.findViewById<View?>(findIdByName(ctaViewId))?.let { ctaView ->
            if (config.ctaView != null && config.ctaView is MBridgeClickCTAView) {
                // The animator is built on the child found in the view but stored on
                // config.ctaView, which can be a different view object.
                val objectAnimator = AnimationHelper().createButtonAnimator(ctaView)
                (config.ctaView as MBridgeClickCTAView).setObjectAnimator(objectAnimator)
            }
            if (ctaView is TextView) {
                val ctaText = ctaView as TextView
                ctaText.setTextColor(Color.parseColor(primaryColor))
                ctaText.textSize = 15.0f
                GradientDrawableUtil.setGradientBackground(ctaText, 1.0f, 5.0f, gradientKey, arrayOf<String>(strokeColor, gradientKey), GradientDrawable.Orientation.LEFT_RIGHT)
            }
        }

        // Params are created only when the view has none, so a layout already set by a parent is
        // left untouched; -2 is WRAP_CONTENT, and the height is then replaced with 60 dp.
        if (view.layoutParams == null) {
            val lp = RelativeLayout.LayoutParams(-2, -2)
            lp.setMargins(spacing, spacing, spacing, margin)
            lp.height = AppUtils.dip2px(context, 60.toFloat())
            view.layoutParams = lp
        }
    }

    /**
     * Plays left, top, right and bottom image animators together in one AnimatorSet attached to
     * the MBridgeFramLayout; the set is attached only when all four images are found, so if any
     * one is missing the layout gets no animation.
     */
    open fun startImageAnimations(view: View?, imageId: Map<String?, Any?>?) {
        if (view == null || view !is MBridgeFramLayout) return
        val layout = view as MBridgeFramLayout
        val animatorSet = AnimatorSet()
        if (view.context == null) return

        // When the checked key is present, the value read is cast to Boolean, and a null or
        // non-Boolean entry throws; without the key the flag keeps whatever an earlier call left
        // in it.
        if (imageId != null && imageId.containsKey(StringDecoder.decode(84, byteArrayOf()))) {
            useAltIds = imageId[m_2.b(129, byteArrayOf())] as Boolean
        }

        // With useAltIds the id is stringHash of the name; otherwise the name is resolved as a
        // resource id.
        val leftView: ImageView? = if (useAltIds) {
            view.findViewById<ImageView?>(stringHash(leftImageId))
        } else {
            view.findViewById<ImageView?>(findIdByName(leftImageId))
        }
        val rightView: ImageView? = if (useAltIds) {
            view.findViewById<ImageView?>(stringHash(rightImageId))
        } else {
            view.findViewById<ImageView?>(findIdByName(rightImageId))
        }
        val topView: ImageView? = if (useAltIds) {
            view.findViewById<ImageView?>(stringHash(topImageId))
        } else {
            view.findViewById<ImageView?>(findIdByName(topImageId))
        }
        val bottomView: ImageView? = if (useAltIds) {
            view.findViewById<ImageView?>(stringHash(bottomImageId))
        } else {
            view.findViewById<ImageView?>(findIdByName(bottomImageId))
        }

        // Left and top get the primary image animator, right and bottom the secondary one, and
        // each call builds a new AnimationHelper.
        val leftAnim = if (leftView != null) AnimationHelper().createPrimaryImageAnimator(leftView) else null
        val rightAnim = if (rightView != null) AnimationHelper().createSecondaryImageAnimator(rightView) else null
        val topAnim = if (topView != null) AnimationHelper().createPrimaryImageAnimator(topView) else null
        val bottomAnim = if (bottomView != null) AnimationHelper().createSecondaryImageAnimator(bottomView) else null

        if (leftAnim != null && topAnim != null && rightAnim != null && bottomAnim != null) {
            animatorSet.playTogether(leftAnim, topAnim, rightAnim, bottomAnim)
            layout.setAnimatorSet(animatorSet)
        }
    }

    /**
     * Styles the title and CTA text views, picks the CTA colors and gradient by template type,
     * removes config.ctaView's margins and finally runs flashView.
     */
    open fun applyTextStyles(view: View?, config: DynViewConfig?, useAltIds: Map<String?, Any?>?) {
        val context = if (view != null) view.context else null
        if (view == null || context == null || config == null) return

        var titleView: TextView?
        var ctaView: TextView?

        if (useAltIds != null && useAltIds.containsKey(StringDecoder.decode(87, byteArrayOf()))) {
            // The parameter shares the field's name, so the field must be written through this.
            this.useAltIds = useAltIds[m_2.b(4, byteArrayOf())] as Boolean
            if (this.useAltIds) {
                titleView = view.findViewById<TextView?>(stringHash(titleViewId))
                // The CTA id name used in this method is its own string, not the ctaViewId field
                // used by applyBaseStyle.
                ctaView = view.findViewById<TextView?>(stringHash(StringDecoder.decode(44, byteArrayOf())))
            } else {
                titleView = view.findViewById<TextView?>(findIdByName(titleViewId))
                ctaView = view.findViewById<TextView?>(findIdByName(m_2.b(184, byteArrayOf())))
            }
        } else {
            // Without the key the lookup is by name even when the field was set true earlier, yet
            // flashView at the end still reads that stored flag.
            titleView = view.findViewById<TextView?>(findIdByName(titleViewId))
            ctaView = view.findViewById<TextView?>(findIdByName(StringDecoder.decode(12, byteArrayOf())))
        }

        if (titleView != null) {
            val type = m_2.b(35, byteArrayOf())
            val fallback = StringDecoder.decode(92, byteArrayOf())
            // The title background is a drawable found by name, with the same second lookup
            // argument that applyBaseStyle uses.
            val drawableRes = ResourceUtil.getResId(context, type, fallback)
            titleView.setBackgroundResource(drawableRes)
            titleView.setTextColor(Color.parseColor(primaryColor))
            // TextView.setTextSize with a bare float is in sp, so the title is 11 sp.
            titleView.textSize = 11.0f
        }

        if (ctaView != null) {
            // 20 sp here, against 15 sp for the CTA in applyBaseStyle.
            ctaView.setTextSize(20.0f)
            // The two type checks are independent, and each one builds its own button animator and
            // passes it through that class's own setter.
            if (ctaView is MBridgeTextView) {
                val bAnim = AnimationHelper().createButtonAnimator(ctaView)
                (ctaView as MBridgeTextView).setObjectAnimator(bAnim)
            }
            if (ctaView is MBTextView) {
                val bAnim = AnimationHelper().createButtonAnimator(ctaView)
                (ctaView as MBTextView).setAnimator(bAnim)
            }
        }

        // Values for templates not matched below, except that the else branch still changes the
        // first gradient key to strokeColor and the radius to 5.
        var endSliceColor3 = gradientKey
        var gradientRadius = 10.0f
        var shapeType = 1.0f
        var gradientColor0Key = gradientKey
        var gradientColor1Key = gradientKey
        var strokeKeys = secondaryColor
        when (config.templateType) {
            // Template 5002010: text in primaryColor, and strokeColor for both gradient keys and
            // the third argument, with radius 10 and shape value 1.
            5002010 -> {
                strokeKeys = primaryColor
                gradientColor0Key = strokeColor
                gradientColor1Key = gradientColor0Key
                endSliceColor3 = gradientColor0Key
            }
            // Template 802: text in secondaryColor, gradient primaryColor to primaryColor,
            // accentColor as the third argument, radius 25 and shape value 0.5.
            802 -> {
                strokeKeys = secondaryColor
                gradientColor0Key = primaryColor
                gradientColor1Key = gradientColor0Key
                endSliceColor3 = accentColor
                gradientRadius = 25.0f
                shapeType = 0.5f
            }
            // Template 302: text in primaryColor, gradient startColor to strokeEndColor, endColor
            // as the third argument, radius 10 and shape value 1.
            302 -> {
                strokeKeys = primaryColor
                gradientColor0Key = startColor
                gradientColor1Key = strokeEndColor
                shapeType = 1.0f
                endSliceColor3 = endColor
                gradientRadius = 10.0f
            }
            else -> {
                gradientColor0Key = strokeColor
                gradientRadius = 5.0f
            }
        }

        if (ctaView != null) {
            // The text color is parsed from whichever key the template branch chose, so that key
            // must be a valid color string.
            ctaView.setTextColor(Color.parseColor(strokeKeys))
            GradientDrawableUtil.setGradientBackground(
                ctaView,
                shapeType,
                gradientRadius,
                endSliceColor3,
                arrayOf<String>(gradientColor0Key, gradientColor1Key),
                GradientDrawable.Orientation.LEFT_RIGHT
            )
        }

        if (config.ctaView != null) {
            // The nullable cast yields null for missing params, which skips the reset, but throws
            // ClassCastException for any LayoutParams type other than RelativeLayout's.
            val params = config.ctaView.getLayoutParams() as RelativeLayout.LayoutParams?
            if (params != null) {
                params.setMargins(0, 0, 0, 0)
                config.ctaView.setLayoutParams(params)
            }
        }
        // Runs last, so the fade reads the flag as this call left it.
        this.flashView(view)
    }

    /**
     * Orients the star layout, shifts the margin view, styles the rating view and attaches a scale
     * animator to the container. The 500 ms view animation at the end runs whenever view and
     * config are non-null, even when the context is null.
     */
    open fun applyLevelStyles(view: View?, config: DynViewConfig?, useAltIds: Map<String?, Any?>?) {
        if (view == null || config == null) return
        val context = view.context
        if (context != null) {
            val starLayout: LinearLayout?
            val ratingTextView: View?

            val btnTmplKey = StringDecoder.decode(244, byteArrayOf())
            // Unlike applyTextStyles, the stored flag decides the lookup below even when the map
            // lacks the key.
            if (useAltIds != null && useAltIds.containsKey(btnTmplKey)) {
                this.useAltIds = useAltIds[StringDecoder.decode(13, byteArrayOf())] as Boolean
            }
            if (this.useAltIds) {
                starLayout = view.findViewById<LinearLayout?>(stringHash(starLayoutId))
                ratingTextView = view.findViewById<View?>(stringHash(starViewId))
            } else {
                starLayout = view.findViewById<LinearLayout?>(findIdByName(starLayoutId))
                ratingTextView = view.findViewById<View?>(findIdByName(starViewId))
            }

            // MBridgeLevelLayoutView follows the config, vertical for orientation 1 and horizontal
            // otherwise, while MBStarLevelLayoutView is always horizontal.
            if (starLayout != null && starLayout is MBridgeLevelLayoutView) {
                if (config.orientation == 1) {
                    starLayout.setOrientation(LinearLayout.VERTICAL)
                } else {
                    starLayout.setOrientation(LinearLayout.HORIZONTAL)
                }
            }
            if (starLayout != null && starLayout is MBStarLevelLayoutView) {
                starLayout.setOrientation(LinearLayout.HORIZONTAL)
            }

            // The margin view is found by name only, whatever useAltIds holds.
            this.adjustIconMargins(context, view, config)

            if (ratingTextView != null) {
                if (ratingTextView is TextView) {
                    val ratingText = ratingTextView as TextView
                    ratingText.setTextColor(Color.parseColor(primaryColor))
                    ratingText.textSize = 22.0f
                    // Template 1302 gets a 25 radius on the rating background; every other
                    // template gets 5.
                    val isCardStyle =
                        config.templateType == 1302

                    GradientDrawableUtil.setGradientBackground(
                        ratingTextView,
                        1.0f,
                        if (isCardStyle) 25.0f else 5.0f,
                        gradientKey,
                        arrayOf<String>(ratingColorStart, ratingColorEnd),
                        GradientDrawable.Orientation.LEFT_RIGHT
                    )
                }

                // Any exception raised while building or attaching the set is swallowed, and its
                // stack trace is printed only when MBridgeConstans.DEBUG is true.
                try {
                    val animatorSet = AnimatorSet()
                    val scaleAnim = AnimationHelper().createButtonAnimator(ratingTextView)
                    animatorSet.playTogether(scaleAnim)
                    animatorSet.addListener(object : Animator.AnimatorListener {
                        override fun onAnimationStart(animation: Animator) {}
                        override fun onAnimationEnd(animation: Animator) {}
                        override fun onAnimationCancel(animation: Animator) {}
                        override fun onAnimationRepeat(animation: Animator) {}
                    })
                    // Each container type has its own setter; a view of none of these three types
                    // gets no animator.
                    if (view is MBFrameLayout) {
                        view.setAnimator(animatorSet)
                    }
                    if (view is MBridgeFramLayout) {
                        view.setAnimatorSet(animatorSet)
                    }
                    if (view is MBridgeRelativeLayout) {
                        view.setAnimatorSet(animatorSet)
                    }
                } catch (e: Exception) {
                    if (MBridgeConstans.DEBUG) {
                        e.printStackTrace()
                    }
                }
            }
        }

        AnimationHelper().playViewAnimation(view, 500L)
    }

    /**
     * Resolves an id name through the SDK controller's context rather than the view's own context,
     * so it works for any view passed in.
     */
    open fun findIdByName(idName: String?): Int {
        return ResourceUtil.getResId(SdkController.getInstance().getContext(), idName, StringDecoder.decode(17, byteArrayOf()))
    }

    // Helper methods
    private fun flashView(view: View) {
        // Returns early when all four DynViewMargins are zero, so the fade runs only when some
        // margin offset has been set.
        var animRoot: RelativeLayout? = null
        if (this.useAltIds) {
            animRoot = view.findViewById<RelativeLayout?>(stringHash(this.animRootId))
        } else {
            animRoot = view.findViewById<RelativeLayout?>(findIdByName(this.animRootId))
        }
        if (animRoot != null) {
            if (DynViewMargins.left == 0 && DynViewMargins.right == 0 && DynViewMargins.top == 0 && DynViewMargins.bottom == 0) {
                return
            }
            // The root is hidden, the 200 ms AlphaAnimation is started, and the root is made
            // visible again, all within this one call.
            animRoot.setVisibility(View.INVISIBLE)
            val fade = AlphaAnimation(0.0f, 100.0f)
            fade.setDuration(200L)
            animRoot.startAnimation(fade)
            animRoot.setVisibility(View.VISIBLE)
        }
    }

    /**
     * Adds DynViewMargins to the existing margins instead of replacing them, so every call adds
     * the offset again; a left margin of 12 with DynViewMargins.left 4 becomes 16, then 20 after a
     * second call.
     */
    private fun adjustIconMargins(context: Context, view: View, config: DynViewConfig) {
        val marginView = view.findViewById<RelativeLayout?>(findIdByName(marginViewId))
        if (marginView != null) {
            if (marginView.getLayoutParams() is RelativeLayout.LayoutParams) {
                val params = marginView.getLayoutParams() as RelativeLayout.LayoutParams
                params.setMargins(
                    params.leftMargin + DynViewMargins.left,
                    params.topMargin + DynViewMargins.top,
                    params.rightMargin + DynViewMargins.right,
                    params.bottomMargin + DynViewMargins.bottom
                )
                marginView.setLayoutParams(params)
            }
            // RelativeLayout.LayoutParams and FrameLayout.LayoutParams are separate classes, so at
            // most one of the two branches applies.
            if (marginView.getLayoutParams() is FrameLayout.LayoutParams) {
                val params = marginView.getLayoutParams() as FrameLayout.LayoutParams
                params.setMargins(
                    params.leftMargin + DynViewMargins.left,
                    params.topMargin + DynViewMargins.top,
                    params.rightMargin + DynViewMargins.right,
                    params.bottomMargin + DynViewMargins.bottom
                )
                marginView.setLayoutParams(params)
            }
        }
    }

    /**
     * Returns the String hashCode of a non-empty name and -1 for null or empty input; for example,
     * "a" gives 97.
     */
    open fun stringHash(input: String?): Int {
        return if (!TextUtils.isEmpty(input)) input.hashCode() else -1
    }
}
