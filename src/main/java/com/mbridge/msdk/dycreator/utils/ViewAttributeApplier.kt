/*
 * Reads each attribute of an AttributeSet, maps its name to a ViewType through the secondary map
 * held by ResourceManager, and applies the recognised ones to one view. applyAttributes drives
 * everything. For each attribute it first runs the common handlers (id, content description,
 * visibility, background, padding). It then passes the same ViewType and index to at most one
 * class-specific helper, chosen by the view's runtime class. Colors, dimensions, strings, gravity
 * constants and resource ids are resolved through ResourceManager, with SdkController supplying
 * the Context. Each helper catches and logs its own exceptions, so a bad value there skips only
 * that attribute.
 */
package com.mbridge.msdk.dycreator.utils

import android.content.res.Resources
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import com.mbridge.msdk.dycreator.baseview.MBHorizontalScrollView
import com.mbridge.msdk.dycreator.engine.ResourceManager
import com.mbridge.msdk.dycreator.engine.ViewType
import com.mbridge.msdk.foundation.controller.SdkController
import com.mbridge.msdk.foundation.tools.ResourceUtil
import com.mbridge.msdk.foundation.tools.Logger2
import com.mbridge.msdk.playercommon.PlayerView

import java.util.HashMap

import kotlin.jvm.internal.m_2

/**
 * Dynamic view attribute application utility Extracts reusable logic for
 * applying attributes to dynamic views
 */
object ViewAttributeApplier {
    /**
     * FrameLayouts dispatched here get nothing beyond the common attributes, because the body is
     * empty.
     */
    private fun applyFrameLayoutAttribute(view: FrameLayout, type: ViewType, attributeSet: AttributeSet, i: Int) {}
    /**
     * Like the FrameLayout handler, this has an empty body, so ScrollViews receive only the common
     * attributes.
     */
    private fun applyScrollViewAttribute(view: ScrollView, type: ViewType, attributeSet: AttributeSet, i: Int) {}

    /**
     * Takes no view or attribute, so EditText views end up with only the common attributes applied
     * in applyAttributes.
     */
    private fun handleEditText() {

    }

    /**
     * Apply attributes to the view
     */
    @JvmStatic
    fun applyAttributes(view: View?, attrs: AttributeSet?) {
        // Either argument being null makes the call a no-op rather than an exception.
        if (view == null || attrs == null) {
            return
        }

        try {
            // Keys are raw attribute names as they appear in the AttributeSet. A missing or empty
            // map means no attribute can be recognised, so the method returns before touching the
            // view.
            val secondaryViewTypeMap: HashMap<String, ViewType>? =
                ResourceManager.getInstance().getSecondaryViewTypeMap()
            if (secondaryViewTypeMap == null || secondaryViewTypeMap.isEmpty()) {
                return
            }
            // The four padding accumulators start at 0 and persist across loop iterations, so each
            // side-specific attribute rewrites all four sides. Any side not yet seen in attribute
            // order is set to 0, which replaces padding the view already had. Example: padding="4"
            // then paddingLeft="10" gives (4,4,4,4) and then (10,4,4,4). In the reverse order it
            // gives (10,0,0,0) and then (4,4,4,4).
            var paddingTop: Int = 0
            val attributeCount: Int = attrs.getAttributeCount()
            var paddingLeft: Int = 0
            var paddingRight: Int = 0
            var paddingBottom: Int = 0
            // Attributes are processed in AttributeSet order, so when two attributes touch the
            // same property the later one wins.
            for (i in 0 until attributeCount) {
                val str: String = attrs.getAttributeName(i)
                // A name absent from the map gets neither common nor class-specific handling.
                val type: ViewType? = secondaryViewTypeMap.get(str)
                if (type != null) {
                    when (type) {
                        ViewType.ID -> {
                            setViewId(view, attrs.getAttributeValue(i))
                        }

                        ViewType.CONTENT_DESCRIPTION -> {
                            setContentDescriptionFromAttribute(view, attrs.getAttributeValue(i))
                        }
                        ViewType.VISIBILITY -> {
                            setVisibilityFromAttribute(view, attrs.getAttributeValue(i))
                        }
                        ViewType.BACKGROUND -> {
                            setBackgroundFromAttribute(view, attrs.getAttributeValue(i))
                        }
                        // Records the value in all four accumulators so that later side-specific
                        // attributes build on it instead of on zeros.
                        ViewType.PADDING -> {
                            val parseDimension: Int =
                                ResourceManager.getInstance().parseDimension(
                                    attrs.getAttributeValue(i)
                                )
                            paddingLeft = parseDimension
                            paddingTop = parseDimension
                            paddingRight = parseDimension
                            paddingBottom = parseDimension
                            view.setPadding(parseDimension, parseDimension, parseDimension, parseDimension)
                        }
                        // End is written to the right side and start to the left. setPadding takes
                        // absolute left/top/right/bottom values, so layout direction is not
                        // considered here.
                        ViewType.PADDING_END -> {
                            paddingRight = ResourceManager.getInstance().parseDimension(
                                    attrs.getAttributeValue(i)
                                )
                            view.setPadding(
                                paddingLeft,
                                paddingTop,
                                paddingRight,
                                paddingBottom
                            )
                        }
                        ViewType.PADDING_START -> {
                            paddingLeft = ResourceManager.getInstance().parseDimension(
                                    attrs.getAttributeValue(i)
                                )
                            view.setPadding(
                                paddingLeft,
                                paddingTop,
                                paddingRight,
                                paddingBottom
                            )
                        }
                        ViewType.PADDING_TOP -> {
                            paddingTop = ResourceManager.getInstance().parseDimension(
                                attrs.getAttributeValue(i)
                            )
                            view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)
                        }
                        ViewType.PADDING_BOTTOM -> {
                            paddingBottom = ResourceManager.getInstance().parseDimension(
                                attrs.getAttributeValue(i)
                            )
                            view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)
                        }
                        ViewType.PADDING_LEFT -> {
                            paddingLeft = ResourceManager.getInstance().parseDimension(
                                attrs.getAttributeValue(i)
                            )
                            view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)
                        }
                        ViewType.PADDING_RIGHT -> {
                            paddingRight = ResourceManager.getInstance().parseDimension(
                                attrs.getAttributeValue(i)
                            )
                            view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)
                        }

                        else -> {}
                    }
                    // Only the first matching branch runs, so order matters. EditText and Button
                    // are both TextView subclasses, and testing them first keeps them out of
                    // applyTextViewAttribute. Views matching none of the classes get only the
                    // common attributes.
                    if (view is EditText) {
                        handleEditText()
                    } else if (view is Button) {
                        // Buttons go only to applyButtonAttribute, so TextView keys that only
                        // applyTextViewAttribute handles are not applied to them.
                        applyButtonAttribute(view, type, attrs, i)
                    } else if (view is TextView) {
                        applyTextViewAttribute(view, type, attrs, i)
                    } else if (view is ImageView) {
                        applyImageViewAttribute(view, type, attrs, i)
                    } else if (view is ListView) {
                        applyListViewAttribute(view, type, attrs, i)
                    } else if (view is GridView) {
                        applyGridViewAttribute(view, type, attrs, i)
                    } else if (view is ScrollView) {
                        applyScrollViewAttribute(view, type, attrs, i)
                    } else if (view is PlayerView) {
                        applyPlayerViewAttribute(view, type, attrs, i)
                    } else if (view is MBHorizontalScrollView) {
                        applyHorizontalScrollViewAttribute(view, type, attrs, i)
                    } else if (view is LinearLayout) {
                        applyLinearLayoutAttribute(view, type, attrs, i)
                    } else if (view is RelativeLayout) {
                        applyRelativeLayoutAttribute(view, type, attrs, i)
                    } else if (view is FrameLayout) {
                        applyFrameLayoutAttribute(view, type, attrs, i)
                    }
                }
            }
        } catch (e: Exception) {
            // Reached only for exceptions thrown directly in the loop, such as from padding
            // parsing. Attributes after the failing one are then not processed.
            Logger2.error(
                m_2.b(51, byteArrayOf()),
                e.message
            )
        }
    }

    /**
     * Turns an id reference into a numeric id by stripping one of two prefixes (five or four
     * characters) and taking String.hashCode of the rest. For example, a remaining name "abc"
     * yields id 96354. The same name therefore always maps to the same id, which lets other code
     * find the view by hashing the name.
     */
    private fun setViewId(view: View?, str: String?) {
        // Stays empty when neither prefix matches, and then the view's id is left unchanged.
        var idName = ""
        try {
            if (str!!.startsWith(e.a_2.a(194, byteArrayOf()))) {
                idName = str.substring(5)
            } else if (str.startsWith(m_2.b(82, byteArrayOf()))) {
                idName = str.substring(4)
            }
            if (!TextUtils.isEmpty(idName)) {
                view!!.setId(idName.hashCode())
            }
        } catch (e: Exception) {
            Logger2.error(m_2.b(156, byteArrayOf()), e.message)
        }
    }

    /**
     * Drops the first eight characters of the value and uses the remainder as a key into
     * ChannelSourceTask.Companion.attributeMap. The description is set only when the lookup yields
     * a non-empty string. A value shorter than eight characters throws, and the exception is
     * logged here.
     */
    private fun setContentDescriptionFromAttribute(v: View, str: String?) {
        try {
            // 检查属性值是否为空
            if (!TextUtils.isEmpty(str)) {
                val substring = str!!.substring(8)
                val attrValue = ChannelSourceTask.Companion.attributeMap[substring]
                if (!TextUtils.isEmpty(attrValue)) {
                    // 设置 contentDescription 属性
                    v.contentDescription = attrValue
                }
            }
        } catch (e: Exception) {
            Logger2.error(
                m_2.b(160, byteArrayOf()),
                e.message
            )
        }
    }

    /**
     * One value, compared exactly, selects INVISIBLE, and another, compared case-insensitively,
     * selects GONE. There is no branch for VISIBLE, so any other value leaves the current
     * visibility as it was.
     */
    private fun setVisibilityFromAttribute(v: View, str: String?) {
        try {
            if (!TextUtils.isEmpty(str)) {
                if (str == e.a_2.a(134, byteArrayOf())) {
                    v.setVisibility(View.INVISIBLE)
                } else if (str.equals(m_2.b(112, byteArrayOf()), ignoreCase = true)) {
                    v.setVisibility(View.GONE)
                }
            }
        } catch (e: Exception) {
            Logger2.error(
                m_2.b(61, byteArrayOf()),
                e.message
            )
        }
    }

    /**
     * Chooses among three forms by prefix. The first is split into pieces: one or two pieces give
     * a solid color, and three give a gradient. The second form is parsed straight as a color. The
     * third names a drawable, found by name in the app package.
     */
    private fun setBackgroundFromAttribute(v: View, str: String?) {
        try {
            if (str!!.startsWith(m_2.b(191, byteArrayOf()))) {
                // dropLastWhile removes trailing empty pieces, so a trailing separator does not
                // raise the piece count. A value that yields more than three pieces matches
                // neither branch below and leaves the background unchanged.
                var paramStrings: Array<String>?
                try {
                    paramStrings =
                        str.split(m_2.b(168, byteArrayOf()).toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                } catch (e: Exception) {
                    // A split failure leaves this null, which makes both following branches false,
                    // so nothing is applied.
                    paramStrings = null
                }


                if (paramStrings != null && paramStrings.size <= 2) {
                    // 解析并设置单色
                    val color: Int = ResourceManager.getInstance().parseColor(str)
                    v.setBackgroundColor(color)
                } else if (paramStrings != null && paramStrings.size == 3) {
                    // 处理渐变
                    val gradient: GradientDrawable? =
                        ResourceManager.getInstance().createGradient(paramStrings)
                    if (gradient != null) {
                        v.setBackground(gradient)
                    } else {
                        // 渐变解析失败时，设置单色
                        val color: Int = ResourceManager.getInstance().parseColor(str)
                        v.setBackgroundColor(color)
                    }
                }
            } else if (str.startsWith(e.a_2.a(68, byteArrayOf()))) {
                val color: Int = ResourceManager.getInstance().parseColor(str)
                v.setBackgroundColor(color)
            } else if (str.startsWith(m_2.b(160, byteArrayOf()))) {
                // Strips a ten-character prefix to get the drawable name. getIdentifier returns 0
                // when no drawable has that name, and setBackgroundResource(0) then removes the
                // background.
                val drawableName: String = str.substring(10)
                val res: Resources = SdkController.getInstance().getContext()!!.getResources()
                val resId: Int = res.getIdentifier(
                    drawableName,
                    m_2.b(103, byteArrayOf()),
                    SdkController.getInstance().getContext()!!.getPackageName()
                )
                v.setBackgroundResource(resId)
            }
        } catch (ex: Exception) {
            Logger2.error(
                e.a_2.a(79, byteArrayOf()),
                ex.message
            )
        }
    }

    /**
     * Acts only on the ViewType whose ordinal is 3. One value, matched case-insensitively, selects
     * horizontal. Anything else, including a null value, selects vertical, because equals with
     * ignoreCase returns false for a null argument.
     */
    private fun applyPlayerViewAttribute(view: PlayerView, type: ViewType, attributeSet: AttributeSet, i: Int) {
        try {
            if (type.ordinal == 3) {
                val value = attributeSet.getAttributeValue(i)
                if (m_2.b(116, byteArrayOf()).equals(value, ignoreCase = true)) {
                    view.setOrientation(LinearLayout.HORIZONTAL)
                } else {
                    view.setOrientation(LinearLayout.VERTICAL)
                }
            }
        } catch (ex: Exception) {
            Logger2.error(
                e.a_2.a(7, byteArrayOf()),
                ex.message
            )
        }
    }

    /**
     * Dispatches on named ViewType constants. Unlisted types fall to the empty else, and any
     * exception is logged without affecting other attributes.
     */
    private fun applyButtonAttribute(button: Button, type: ViewType, attributeSet: AttributeSet, i: Int) {
        try {
            when (type) {
                // Uses the same eight-character strip and attributeMap lookup as content
                // descriptions, but stores the result as the view tag.
                ViewType.TAG -> {
                    val value = attributeSet.getAttributeValue(i)
                    if (!TextUtils.isEmpty(value)) {
                        val attrValue = ChannelSourceTask.Companion.attributeMap[value.substring(8)]
                        if (!TextUtils.isEmpty(attrValue)) {
                            // 设置 tag 属性
                            button.tag = attrValue
                        }
                    }
                }

                // getAttributeBooleanValue returns false when the value is not a boolean, so
                // malformed input disables the feature.
                ViewType.HORIZONTAL_FADING_EDGE -> {
                    button.setHorizontalFadingEdgeEnabled(
                        attributeSet.getAttributeBooleanValue(
                            i,
                            false
                        )
                    )
                }

                ViewType.SCROLL_HORIZONTALLY -> {
                    button.setHorizontallyScrolling(
                        attributeSet.getAttributeBooleanValue(
                            i,
                            false
                        )
                    )
                }

                ViewType.TEXT -> {
                    button.setText(
                        ResourceManager.getInstance().resolveString(
                            attributeSet.getAttributeValue(i)
                        )
                    )
                }

                ViewType.TEXT_COLOR -> {
                    button.setTextColor(ResourceManager.getInstance().parseColor(attributeSet.getAttributeValue(i)))
                }

                // getStaticIntField turns the gravity text into an int constant, which is passed
                // to setGravity unchanged.
                ViewType.GRAVITY -> {
                    button.setGravity(ResourceManager.getInstance().getStaticIntField(attributeSet.getAttributeValue(i)))
                }

                // Only one value switches to bold. Any other value keeps the existing typeface
                // rather than resetting it to normal.
                ViewType.TEXT_STYLE -> {
                    if (m_2.b(149, byteArrayOf()).equals(
                            attributeSet.getAttributeValue(i),
                            ignoreCase = true
                        )
                    ) {
                        button.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
                    }
                }

                // Only MARQUEE is handled here; other ellipsize values are ignored for buttons. A
                // marquee scrolls only while the view is focused or selected, so the view is made
                // focusable, restricted to one line and given focus. The repeat limit of 1000 sets
                // how many times the marquee runs.
                ViewType.ELLIPSIZE -> {
                    if (TextUtils.TruncateAt.MARQUEE.name.equals(attributeSet.getAttributeValue(i), ignoreCase = true)) {
                        button.setFocusable(true)
                        button.setFocusableInTouchMode(true)
                        button.setSingleLine(true)
                        button.setEllipsize(TextUtils.TruncateAt.MARQUEE)
                        button.setMarqueeRepeatLimit(1000)
                        button.setSingleLine()
                        button.setHorizontallyScrolling(true)
                        button.requestFocus()
                    }
                }

                // setTextSize(float) interprets its argument as scaled pixels, so a parsed value
                // of 14 becomes 14sp.
                ViewType.TEXT_SIZE -> {
                    val value = attributeSet.getAttributeValue(i)
                    if (!TextUtils.isEmpty(value)) {
                        button.setTextSize(ResourceManager.getInstance().parseDimension(value).toFloat())
                    }
                }

                ViewType.TEXT_APPEARANCE -> {
                    // 设置文本外观样式
                    val fullValue = attributeSet.getAttributeValue(i)
                    // Keeps the text after the first separator. If the separator is absent,
                    // indexOf returns -1, the start becomes 0 and the whole value is kept. A fixed
                    // prefix is then prepended before the resource lookup.
                    val stylePath = fullValue.substring(fullValue.indexOf(e.a_2.a(92, byteArrayOf())) + 1)
                    val resourceId = ResourceManager.getInstance()
                        .getResourceId(m_2.b(14, byteArrayOf()) + stylePath)
                    // 根据资源ID加载文本外观样式
                    button.setTextAppearance(SdkController.getInstance().getContext(), resourceId)
                }

                else -> {}
            }
        } catch (e: Exception) {
            Logger2.error(
                m_2.b(119, byteArrayOf()),
                e.message
            )
        }
    }

    /**
     * Dispatches on ViewType ordinal positions rather than named constants, so reordering the
     * ViewType enum changes which branch an attribute reaches.
     */
    private fun applyTextViewAttribute(textView: TextView, type: ViewType, attributeSet: AttributeSet, i: Int) {
        try {
            when (type.ordinal) {
                52 -> {
                    val value = attributeSet.getAttributeValue(i)
                    var drawableName = ""
                    // Only values carrying the ten-character prefix produce a drawable name. Other
                    // values leave the name empty, and nothing is changed.
                    if (value.startsWith(e.a_2.a(219, byteArrayOf()))) {
                        drawableName = value.substring(10)
                    }
                    if (!TextUtils.isEmpty(drawableName)) {
                        val resourceId = ResourceUtil.getResId(
                            SdkController.getInstance().getContext(),
                            drawableName,
                            m_2.b(47, byteArrayOf())
                        )
                        val drawable = textView.getResources().getDrawable(resourceId)
                        // Places the drawable on the left at its intrinsic size and passes null
                        // for the other three sides, which clears any drawables already there.
                        textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
                    }
                }

                53 -> {
                    val drawablePadding = attributeSet.getAttributeValue(i)
                    textView.setCompoundDrawablePadding(
                        ResourceManager.getInstance().parseDimension(drawablePadding)
                    )
                }

                39 -> {
                    val color = attributeSet.getAttributeValue(i)
                    textView.setTextColor(
                        ResourceManager.getInstance().parseColor(color)
                    )
                }

                38 -> {
                    textView.setHorizontallyScrolling(
                        attributeSet.getAttributeBooleanValue(
                            i,
                            false
                        )
                    )
                }

                37 -> {
                    textView.setHorizontalFadingEdgeEnabled(
                        attributeSet.getAttributeBooleanValue(
                            i,
                            false
                        )
                    )
                }

                34 -> {
                    textView.setSingleLine(
                        attributeSet.getAttributeBooleanValue(
                            i,
                            false
                        )
                    )
                }

                36 -> {
                    // getAttributeIntValue returns the default of 1 when the value is not an
                    // integer.
                    val lines = attributeSet.getAttributeIntValue(i, 1)
                    textView.setLines(lines)
                }

                46 -> {
                    // 获取gravity属性值
                    val gravityValue = attributeSet.getAttributeValue(i)
                    // 转换为Android系统的gravity常量
                    val gravity = ResourceManager.getInstance().getStaticIntField(gravityValue)
                    // 设置文本内容的对齐方式
                    textView.setGravity(gravity)
                }

                32 -> {
                    val text = attributeSet.getAttributeValue(i)
                    if (!TextUtils.isEmpty(text)) {
                        // Values with the prefix are resolved through
                        // ResourceManager.resolveString. Anything else is shown literally.
                        if (text.startsWith(m_2.b(84, byteArrayOf()))) {
                            val resolveString = ResourceManager.getInstance().resolveString(
                                attributeSet.getAttributeValue(i)
                            )
                            textView.text = resolveString
                        } else {
                            textView.text = text
                        }
                    }
                }

                44 -> {
                    // 解析文本外观样式资源
                    val fullValue = attributeSet.getAttributeValue(i)
                    // Uses the same substring-after-separator and prefix-lookup scheme as the
                    // button text appearance. A missing separator keeps the whole value.
                    val stylePath = fullValue.substring(fullValue.indexOf(m_2.b(163, byteArrayOf())) + 1)
                    val resourceId = ResourceManager.getInstance()
                        .getResourceId(m_2.b(87, byteArrayOf()) + stylePath)
                    textView.setTextAppearance(SdkController.getInstance().getContext(), resourceId)
                }

                43 -> {
                    // 设置字体样式为粗体
                    if (m_2.b(170, byteArrayOf()).equals(
                            attributeSet.getAttributeValue(i),
                            ignoreCase = true
                        )
                    ) {
                        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
                    }
                }

                33 -> {
                    val suffix = attributeSet.getAttributeValue(i)
                    if (!TextUtils.isEmpty(suffix)) {
                        // The four checks are independent exact comparisons, and at most one can
                        // match. An unmatched or differently cased value leaves the ellipsize
                        // setting unchanged.
                        if (suffix == e.a_2.a(218, byteArrayOf())) {
                            textView.setEllipsize(TextUtils.TruncateAt.END)
                        }
                        if (suffix == m_2.b(82, byteArrayOf())) {
                            textView.setEllipsize(TextUtils.TruncateAt.START)
                        }
                        if (suffix == m_2.b(169, byteArrayOf())) {
                            textView.setEllipsize(TextUtils.TruncateAt.MIDDLE)
                        }
                        if (suffix == e.a_2.a(65, byteArrayOf())) {
                            textView.setEllipsize(TextUtils.TruncateAt.MARQUEE)
                        }
                    }
                }

                40 -> {
                    val textSize = attributeSet.getAttributeValue(i)
                    if (!TextUtils.isEmpty(textSize)) {
                        textView.setTextSize(
                            ResourceManager.getInstance().parseDimension(textSize).toFloat()
                        )
                    }
                }

                50 -> {
                    val text = attributeSet.getAttributeValue(i)
                    if (TextUtils.isEmpty(text)) {
                        // return is enough here because each call handles a single attribute.
                        // Leaving early skips only this tag assignment.
                        return
                    }
                    // Like the content description, the tag comes from attributeMap after dropping
                    // the first eight characters of the value.
                    val attrValue = ChannelSourceTask.Companion.attributeMap[text.substring(8)]
                    if (TextUtils.isEmpty(attrValue)) {
                        return
                    }
                    // 设置 tag 属性
                    textView.tag = attrValue
                }

                else -> {}
            }
        } catch (ex: Exception) {
            Logger2.error(e.a_2.a(129, byteArrayOf()), ex.message)
        }
    }

    private fun applyImageViewAttribute(view: ImageView, type: ViewType, attributeSet: AttributeSet, i: Int) {
        try {
            when (type) {
                ViewType.SRC -> {
                    val src = attributeSet.getAttributeValue(i)
                    // How the source string becomes an image is left entirely to
                    // ResourceManager.setImageSource.
                    ResourceManager.getInstance().setImageSource(src, view)
                }

                ViewType.SCALE_TYPE -> {
                    val scaleType = attributeSet.getAttributeValue(i)
                    if (!TextUtils.isEmpty(scaleType)) {
                        // Four exact values map to FIT_XY, CENTER_INSIDE, CENTER_CROP and
                        // FIT_START. Any other value leaves the current scale type.
                        if (scaleType == m_2.b(29, byteArrayOf())) {
                            view.setScaleType(ImageView.ScaleType.FIT_XY)
                        } else if (scaleType == m_2.b(139, byteArrayOf())) {
                            view.setScaleType(ImageView.ScaleType.CENTER_INSIDE)
                        } else if (scaleType == m_2.b(146, byteArrayOf())) {
                            view.setScaleType(ImageView.ScaleType.CENTER_CROP)
                        } else if (scaleType == m_2.b(76, byteArrayOf())) {
                            view.setScaleType(ImageView.ScaleType.FIT_START)
                        }
                    }
                }

                else -> {}
            }
        } catch (e: Exception) {
            Logger2.error(
                m_2.b(187, byteArrayOf()),
                e.message
            )
        }
    }

    private fun applyRelativeLayoutAttribute(view: RelativeLayout, type: ViewType, attributeSet: AttributeSet, i: Int) {
        try {
            // The gravity string goes through getStaticIntField, like TextView and Button gravity.
            if (type == ViewType.GRAVITY) {
                val gravityValue = attributeSet.getAttributeValue(i)
                val gravity = ResourceManager.getInstance().getStaticIntField(gravityValue)
                view.setGravity(gravity)
            }
        } catch (e: Exception) {
            Logger2.error(
                m_2.b(29, byteArrayOf()),
                e.message
            )
        }
    }

    private fun applyLinearLayoutAttribute(view: LinearLayout, type: ViewType, attributeSet: AttributeSet, i: Int) {
        try {
            if (type == ViewType.ORIENTATION) {
                val value = attributeSet.getAttributeValue(i)
                // The same comparison scheme as for PlayerView: a case-insensitive match selects
                // horizontal, and every other value selects vertical.
                if (m_2.b(199, byteArrayOf()).equals(value, ignoreCase = true)) {
                    view.setOrientation(LinearLayout.HORIZONTAL)
                } else {
                    view.setOrientation(LinearLayout.VERTICAL)
                }
            }
        } catch (ex: Exception) {
            Logger2.error(
                e.a_2.a(102, byteArrayOf()),
                ex.message
            )
        }
    }

    /**
     * Branches on ViewType ordinal positions, the same numbering that applyTextViewAttribute and
     * applyGridViewAttribute use.
     */
    private fun applyListViewAttribute(view: ListView, type: ViewType, attributeSet: AttributeSet, i: Int) {
        try {
            when (type.ordinal) {
                27 -> {
                    val selector = attributeSet.getAttributeValue(i)
                    if (!TextUtils.isEmpty(selector)) {
                        // 从资源管理器中解析颜色
                        view.setSelector(ColorDrawable(ResourceManager.getInstance().parseColor(selector)))
                    }
                }

                26 -> {
                    val verticalScrollbarPosition = attributeSet.getAttributeValue(i)
                    if (!TextUtils.isEmpty(verticalScrollbarPosition)) {
                        // One exact value hides the vertical scrollbar and another stops it from
                        // fading. The two checks are independent, and other values change nothing.
                        if (verticalScrollbarPosition == m_2.b(249, byteArrayOf())) {
                            view.setVerticalScrollBarEnabled(false)
                        }
                        if (verticalScrollbarPosition == m_2.b(20, byteArrayOf())) {
                            view.setScrollbarFadingEnabled(false)
                        }
                    }
                }

                29 -> {
                    val cacheColorHint = attributeSet.getAttributeValue(i)
                    val color = ResourceManager.getInstance().parseColor(cacheColorHint)
                    view.setCacheColorHint(color)
                }

                28 -> {
                    // Splitting stays enabled for any value except one exact string, which
                    // disables it.
                    view.setMotionEventSplittingEnabled(
                        !attributeSet.getAttributeValue(i)
                            .equals(e.a_2.a(204, byteArrayOf()))
                    )
                }

                25 -> {
                    val divider = attributeSet.getAttributeValue(i)
                    // Only a value with the given prefix has an effect, and it removes the
                    // divider. No divider is ever parsed or set here.
                    if (!TextUtils.isEmpty(divider) && divider.startsWith(e.a_2.a(93, byteArrayOf()))) {
                        view.setDivider(null)
                    }
                }

                else -> {}
            }
        } catch (ex: java.lang.Exception) {
            Logger2.error(
                e.a_2.a(233, byteArrayOf()),
                ex.message
            )
        }
    }

    private fun applyGridViewAttribute(view: GridView, type: ViewType, attributeSet: AttributeSet, i: Int) {
        try {
            when (type.ordinal) {
                // Ordinal 0 repeats the id logic of setViewId for grids: strip five characters,
                // then hash the rest. It accepts only one of the two prefixes that setViewId
                // accepts.
                0 -> {
                    val value = attributeSet.getAttributeValue(i)
                    if (value.startsWith(m_2.b(161, byteArrayOf()))) {
                        view.setId(value.substring(5).hashCode())
                    }
                }

                else -> {
                    when (type.ordinal) {
                        47 -> {
                            // The default of 2 columns is used when the value is not an integer.
                            val numColumns = attributeSet.getAttributeIntValue(i, 2)
                            view.setNumColumns(numColumns)
                        }

                        28 -> {
                            view.setMotionEventSplittingEnabled(
                                !attributeSet.getAttributeValue(i)
                                    .equals(m_2.b(43, byteArrayOf()))
                            )
                        }

                        29 -> {
                            val cacheColorHint = attributeSet.getAttributeValue(i)
                            val color = ResourceManager.getInstance().parseColor(cacheColorHint)
                            view.setCacheColorHint(color)
                        }

                        30 -> {
                            val verticalSpacing: Float = ResourceManager.getInstance().parseDimension(
                                attributeSet.getAttributeValue(i)
                            ).toFloat()
                            // The parsed dimension goes through Float and back to Int before being
                            // passed on as the spacing in pixels.
                            view.setVerticalSpacing(verticalSpacing.toInt())
                        }

                        31 -> {
                            val horizontalSpacing: Float =
                                ResourceManager.getInstance().parseDimension(
                                    attributeSet.getAttributeValue(i)
                                ).toFloat()
                            view.setHorizontalSpacing(horizontalSpacing.toInt())
                        }

                        else -> {}
                    }
                }
            }
        } catch (e: Exception) {
            Logger2.error(
                m_2.b(160, byteArrayOf()),
                e.message
            )
        }
    }

    /**
     * MBHorizontalScrollView instances reach this handler from the dispatch chain, but the body is
     * empty, so they keep only the common attributes.
     */
    private fun applyHorizontalScrollViewAttribute(view: MBHorizontalScrollView, type: ViewType, attributeSet: AttributeSet, i: Int) {}
}
