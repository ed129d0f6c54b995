/*
 * Builds a full-screen dialog with a transparent, undimmed background, holding a content box, an
 * image above it, two payment rows with the wx and zfb buttons, and a close button. The
 * constructor looks up its layout and child views by resource name at runtime, then replaces their
 * RelativeLayout parameters. A stored integer decides which payment row sits on top, and the
 * screen's orientation decides the sizes and offsets of the content box, the image and the close
 * button. Callers set click listeners through the three setters after construction, and a null
 * payment listener hides that button.
 */
package com.brilavan.pay.manager

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.brilavan.core.common.ui.DipUtils
import com.brilavan.core.common.utils.LogUtil
import com.brilavan.core.common.utils.SPUtil
import logformat.LogFormatter
import logmessage.LogMessageBuilder
import logtext.LogTextBuilder
import strings.StringDecoder

class PayFailDailog(context: Context) : Dialog(context) {
    /**
     * Plain fields, so code outside this class can read the listeners directly; only the setters
     * below also change button visibility.
     */
    @JvmField
    internal var wxClickListener: View.OnClickListener? = null
    @JvmField
    internal var zfbClickListener: View.OnClickListener? = null
    @JvmField
    internal var cancelClickListener: View.OnClickListener? = null

    /**
     * Runtime resource ids of the two payment rows. The RelativeLayout BELOW rule needs them so
     * one row can point at the other. They stay 0 if the layout is not found.
     */
    private var payRow1Id = 0
    private var payRow2Id = 0

    /**
     * Read once at construction. Only 0 and 1 change the row order; any other value leaves the
     * order from the layout file.
     */
    private var layoutMode = SPUtil.getInt(kotlin.jvm.internal.m_2.b(148, byteArrayOf()), StringDecoder.decode(32, byteArrayOf()), 0)

    private lateinit var payRow1: LinearLayout
    private lateinit var payRow2: LinearLayout
    private lateinit var dialogLayout: LinearLayout
    private lateinit var footerImage: ImageView
    private lateinit var wxButton: View
    private lateinit var zfbButton: View

    private lateinit var closeButton: ImageView

    /**
     * Uses wxButton, which init assigns only when the layout resource was found, so call this
     * after construction.
     */
    fun setWxClickListener(listener: View.OnClickListener?) {
        wxButton.visibility = if (listener == null) View.GONE else View.VISIBLE
        wxClickListener = listener
    }

    /**
     * Same rule as the wx setter: a null listener removes the zfb button from the layout with
     * GONE, and a non-null one shows it.
     */
    fun setZfbClickListener(listener: View.OnClickListener?) {
        zfbButton.visibility = if (listener == null) View.GONE else View.VISIBLE
        zfbClickListener = listener
    }

    /**
     * Only stores the listener; unlike the other two setters it changes no visibility.
     */
    fun setCancelClickListener(listener: View.OnClickListener?) {
        cancelClickListener = listener
    }
    init {
        var dialogView: View
        // getIdentifier returns 0 when no resource has that name; then the whole block is skipped,
        // no view is assigned and no content view is set.
        val layoutId = context.resources.getIdentifier(StringDecoder.decode(51, byteArrayOf()), StringDecoder.decode(113, byteArrayOf()), context.packageName)
        if (layoutId > 0) {
            // The root must be a RelativeLayout, since every view below gets
            // RelativeLayout.LayoutParams and rules.
            dialogView = LayoutInflater.from(context).inflate(layoutId, null) as RelativeLayout
            val dialogLayoutId = context.resources.getIdentifier(StringDecoder.decode(70, byteArrayOf()), StringDecoder.decode(78, byteArrayOf()), context.packageName)
            val footerLayoutId = context.resources.getIdentifier(kotlin.jvm.internal.m_2.b(239, byteArrayOf()), kotlin.jvm.internal.m_2.b(55, byteArrayOf()), context.packageName)
            dialogLayout = dialogView.findViewById(dialogLayoutId)
            footerImage = dialogView.findViewById(footerLayoutId)
            wxButton = dialogView.findViewById(context.resources.getIdentifier(StringDecoder.decode(27, byteArrayOf()), kotlin.jvm.internal.m_2.b(61, byteArrayOf()), context.packageName))
            zfbButton = dialogView.findViewById(context.resources.getIdentifier(kotlin.jvm.internal.m_2.b(42, byteArrayOf()), kotlin.jvm.internal.m_2.b(233, byteArrayOf()), context.packageName))
            closeButton = dialogView.findViewById(context.resources.getIdentifier(StringDecoder.decode(140, byteArrayOf()), StringDecoder.decode(254, byteArrayOf()), context.packageName))
            payRow1Id = this.context.resources.getIdentifier(kotlin.jvm.internal.m_2.b(45, byteArrayOf()), StringDecoder.decode(29, byteArrayOf()), this.context.packageName)
            payRow2Id = this.context.resources.getIdentifier(StringDecoder.decode(180, byteArrayOf()), StringDecoder.decode(146, byteArrayOf()), this.context.packageName)
            payRow1 = dialogView.findViewById(payRow1Id)
            payRow2 = dialogView.findViewById(payRow2Id)
            // layoutMode decides which payment row is placed below the other
            if (layoutMode == 0) {
                // Mode 0 puts row 2 under row 1 with a 20 dp gap; mode 1 below does the reverse
                // for row 1.
                val layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
                layoutParams.addRule(RelativeLayout.BELOW, payRow1Id)
                layoutParams.topMargin = DipUtils.dip2px(context, 20f)
                payRow2.layoutParams = layoutParams
            } else if (layoutMode == 1){
                val layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
                layoutParams.addRule(RelativeLayout.BELOW, payRow2Id)
                layoutParams.topMargin = DipUtils.dip2px(context, 20f)
                payRow1.layoutParams = layoutParams
            }

            // Each listener object gets this dialog, so a click can reach the stored listener
            // fields.
            closeButton.setOnClickListener(CloseClickListener(this))
            wxButton.setOnClickListener(WxPayClickListener(this))
            zfbButton.setOnClickListener(ZfbPayClickListener(this))

            val metrics = DisplayMetrics()
            // Dialog creates its window in its constructor, so window is non-null here and the
            // real screen size can be read before layout.
            window!!.windowManager.defaultDisplay.getMetrics(metrics)
            val screenWidth = metrics.widthPixels
            val screenHeight = metrics.heightPixels
            val footerHeight = DipUtils.dip2px(context, 60f)
            val contentHeight = DipUtils.dip2px(context, 340f)
            // Logs the content height and screen width and height through LogUtil.e before
            // choosing a layout.
            val sizeLogBuilder = StringBuilder()
            LogTextBuilder.appendValue(182, byteArrayOf(), sizeLogBuilder, contentHeight)
            LogFormatter.appendValue(158, byteArrayOf(), sizeLogBuilder, screenWidth)
            val sizeLog = LogTextBuilder.appendValueAndBuild(3, byteArrayOf(), sizeLogBuilder, screenHeight)
            LogUtil.e(StringDecoder.decode(130, byteArrayOf()), sizeLog)
            // A wider than tall screen is treated as landscape; a square or tall screen takes the
            // portrait branch.
            if (screenWidth > screenHeight) {
                //横屏
                val contentHeightUse = if (contentHeight <= screenHeight ) contentHeight else screenHeight
                // The box's width comes from the capped height. If dip2px gives 680 px for 340 dp,
                // 120 for 60 dp and 20 for 10 dp, then width is 680 − 120 = 560 and height is 560
                // − 20 = 540.
                val width = contentHeightUse - footerHeight
                val height = width - DipUtils.dip2px(context, 10f)
                val params = RelativeLayout.LayoutParams(width, height)
                // A negative bottom margin of one footer height shifts the centered box so that
                // the image placed above it still fits.
                params.bottomMargin = -1 * footerHeight
                params.addRule(RelativeLayout.CENTER_IN_PARENT)
                dialogLayout.layoutParams = params

                val widthLogBuilder = StringBuilder()
                val widthLog = LogMessageBuilder.appendValueAndBuild(68, byteArrayOf(), widthLogBuilder, contentHeightUse)
                LogUtil.e(kotlin.jvm.internal.m_2.b(40, byteArrayOf()), widthLog)
                val footerLogBuilder = StringBuilder()
                val footerLog = LogTextBuilder.appendValueAndBuild(131, byteArrayOf(), footerLogBuilder, footerHeight)
                LogUtil.e(StringDecoder.decode(133, byteArrayOf()), footerLog)
                val footerInset = DipUtils.dip2px(context, 70f)
                // The image is 70 dp narrower than the capped height on each side; with 680 px and
                // 140 px per 70 dp, that gives 680 − 280 = 400 px.
                val width2 = (contentHeightUse - footerInset * 2)
                val height2 = footerHeight
                val footerParams = RelativeLayout.LayoutParams(width2, height2)
                // A negative bottom margin pulls the image 34 dp down onto the top edge of the
                // content box.
                footerParams.bottomMargin = DipUtils.dip2px(context, -34f)
                footerParams.topMargin = DipUtils.dip2px(context, 10f)
                footerParams.addRule(RelativeLayout.ABOVE, dialogLayoutId)
                footerParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
                footerImage.layoutParams = footerParams

                val width3 = DipUtils.dip2px(context, 40f)
                val height3 = width3
                val closeParams = RelativeLayout.LayoutParams(width3, height3)
                // The 40 dp square close button sits to the right of the image and 18 dp below its
                // top; in portrait it keeps its parameters from the layout file.
                closeParams.addRule(RelativeLayout.RIGHT_OF, footerLayoutId)
                closeParams.leftMargin = DipUtils.dip2px(context, 10f)
                closeParams.topMargin = DipUtils.dip2px(context, 18f)
                closeButton.layoutParams = closeParams
            } else {
                // In portrait the box fills the width minus 30 dp on each side, at a fixed height
                // of 340 dp.
                val horizontalMargin = DipUtils.dip2px(context, 30f)
                val width = RelativeLayout.LayoutParams.MATCH_PARENT
                val height = contentHeight
                val params = RelativeLayout.LayoutParams(width, height)
                params.rightMargin = horizontalMargin
                params.leftMargin = horizontalMargin
                params.addRule(RelativeLayout.CENTER_IN_PARENT)
                dialogLayout.layoutParams = params

                val footerInset = DipUtils.dip2px(context, 70f)
                val width3 = RelativeLayout.LayoutParams.MATCH_PARENT
                val height3 = footerHeight
                val footerParams = RelativeLayout.LayoutParams(width3, height3)
                footerParams.rightMargin = footerInset
                footerParams.leftMargin = footerInset
                // The image overlaps the box by 22 dp here, less than the 34 dp used in landscape.
                footerParams.bottomMargin = DipUtils.dip2px(context, -22f)
                footerParams.addRule(RelativeLayout.ABOVE, dialogLayoutId)
                footerParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
                footerImage.layoutParams = footerParams
            }

            // Must run before setContentView, because Android refuses window features once content
            // has been added.
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(dialogView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
            val window = window
            window?.apply {
                // Removes dimming and window padding and makes the window transparent and full
                // screen, so only the inflated layout is seen.
                clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                decorView.setPadding(0, 0, 0, 0)
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
                setDimAmount(0.0f)
            }
        }
    }
}
