/*
 * Shows a native ad inside a container whose position and size come from a JSON layout in the ad's
 * parameters. initView builds a container holding a media area, a colour mask and a call-to-action
 * area, and passes their ids to a ViewBinder builder. onBitmapLoaded and onViewLoaded fill the
 * media area with a centered image or a supplied view. canClose reads the JSON and places the view
 * and each child in one shared coordinate space. It then attaches the ad-label row to the media
 * area and adds the three children to registeredViews.
 */
package com.brilavan.ad.nat.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.NonNull
import com.appcleaner.applock.msg_style.R
import com.brilavan.ad.nat.NativeAdData
import com.brilavan.ad.nat.ViewBinder
import com.brilavan.ad.nat.base.BaseNativeView
import com.brilavan.core.common.utils.LogUtil
import strings.StringDecoder
import bytes.ByteStringDecoder
import kotlin.jvm.internal.m_2
import kotlin.math.max
import kotlin.math.min
import org.json.JSONException
import org.json.JSONObject

class NativeEmbeddedAdView(@NonNull context: Context, adData: NativeAdData) :
    BaseNativeView(context, adData) {

    private lateinit var mediaLayout: FrameLayout
    private lateinit var backgroundView: View
    private lateinit var callToActionView: TextView
    private lateinit var containerLayout: FrameLayout
    /**
     * Created in initView but attached to the hierarchy only in canClose, inside the media area.
     */
    private lateinit var flagLayout: LinearLayout

    override fun getAdType(): String = StringDecoder.decode(36, byteArrayOf())

    init {
        LogUtil.e(StringDecoder.decode(197, byteArrayOf()), m_2.b(0, byteArrayOf()) + adData)
    }

    override fun initView() {

        mediaLayout = FrameLayout(context)

        backgroundView = View(context)
        callToActionView = TextView(context)
        containerLayout = FrameLayout(context)
        flagLayout = LinearLayout(context)
        flagLayout.orientation = LinearLayout.HORIZONTAL

        // The add order sets the z-order: media at the bottom, the mask above it and the
        // call-to-action on top. Each child's size and offset are set later in canClose.
        containerLayout.addView(mediaLayout)
        containerLayout.addView(backgroundView)
        containerLayout.addView(callToActionView)
        this.addView(
            containerLayout, FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
        )
        mediaLayout.id = R.id.cp_media_view
        backgroundView.id = R.id.cp_backgroundView
        callToActionView.id = R.id.cp_cta_button
        // Both overlays start transparent and get a colour only when the JSON supplies a usable
        // one.
        backgroundView.setBackgroundColor(Color.TRANSPARENT)
        callToActionView.setBackgroundColor(Color.TRANSPARENT)
        flagLayout.id = R.id.ad_Flag



        // The ids given to the builder must match the ids set on the child views above.
        viewBinderBuilder = ViewBinder.Builder(containerLayout)
                .callToActionId(R.id.cp_cta_button)
                .mediaViewId(R.id.cp_media_view)
                .adFlagViewId(R.id.ad_Flag)

    }

    override fun onBitmapLoaded(resource: Bitmap) {
        val imageView = ImageView(context)
        // FIT_CENTER keeps the bitmap's aspect ratio inside the full-size frame the media area
        // gives it.
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER)
        imageView.id = R.id.cp_image_view
        imageView.setImageBitmap(resource)
        val lps = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
        lps.gravity = Gravity.CENTER
        mediaLayout.addView(imageView, lps)
    }

    override fun onViewLoaded(view: View) {
        val lps = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
        lps.gravity = Gravity.CENTER
        mediaLayout.addView(view, lps)
    }

    /**
     * Always returns true. A JSONException skips the placement step, leaving the views with the
     * params they already had, but the label row and registered views are still added.
     */
    override fun canClose(): Boolean {
        try {
            val origin = adParam!!.getValue(m_2.b(181, byteArrayOf()))

            val jsonObject = JSONObject(origin)
            LogUtil.e(m_2.b(166, ByteStringDecoder.decode(byteArrayOf())), m_2.b(232, byteArrayOf()) + origin)
            val mainLayout = jsonObject.optJSONObject(m_2.b(82, ByteStringDecoder.decode(byteArrayOf())))
            val layout = jsonObject.optJSONArray(m_2.b(220, ByteStringDecoder.decode(byteArrayOf())))
            // Placement needs the main object and at least one array entry, which is the mask; a
            // second entry, when present, describes the call-to-action.
            if (layout != null && layout.length() > 0 && mainLayout != null) {
                var ctaLayout: JSONObject? = null
                val maskLayout = layout.optJSONObject(0)
                if (layout.length() > 1) {
                    ctaLayout = layout.optJSONObject(1)
                    if (ctaLayout != null) {
                        val colorStr = ctaLayout.optString(m_2.b(56, byteArrayOf()))
                        // A colour string is parsed only when it is non-empty and contains a set
                        // substring; otherwise the view keeps its transparent background.
                        if (!TextUtils.isEmpty(colorStr) && colorStr.contains(m_2.b(101, byteArrayOf()))) {
                            callToActionView.setBackgroundColor(Color.parseColor(colorStr))
                        }
                    }
                }
                val colorStr = maskLayout.optString(m_2.b(90, byteArrayOf()))
                if (!TextUtils.isEmpty(colorStr) && colorStr.contains(m_2.b(244, byteArrayOf()))) {
                    backgroundView.setBackgroundColor(Color.parseColor(colorStr))
                }

                //遮罩层坐标
                val maskX = maskLayout.optInt(m_2.b(124, ByteStringDecoder.decode(byteArrayOf())))
                val maskY = maskLayout.optInt(m_2.b(247, ByteStringDecoder.decode(byteArrayOf())))
                val maskWidth = maskLayout.optInt(m_2.b(38, byteArrayOf()))
                val maskHeight = maskLayout.optInt(m_2.b(227, ByteStringDecoder.decode(byteArrayOf())))

                val maskRight = maskX + maskWidth
                val maskBottom = maskY + maskHeight
                //按钮坐标
                var ctaX = maskX
                var ctaY = maskY
                var ctaWidth = maskWidth
                var ctaHeight = maskHeight

                var ctaRight = maskRight
                var ctaBottom = maskBottom
                if (ctaLayout != null) {
                    ctaX = ctaLayout.optInt(m_2.b(220, ByteStringDecoder.decode(byteArrayOf())))
                    ctaY = ctaLayout.optInt(m_2.b(40, ByteStringDecoder.decode(byteArrayOf())))
                    ctaWidth = ctaLayout.optInt(m_2.b(87, byteArrayOf()))
                    ctaHeight = ctaLayout.optInt(m_2.b(43, byteArrayOf()))

                    ctaRight = ctaX + ctaWidth
                    ctaBottom = ctaY + ctaHeight
                }
                //预览图坐标
                val previewX = mainLayout.optInt(m_2.b(131, byteArrayOf()))
                val previewY = mainLayout.optInt(m_2.b(193, ByteStringDecoder.decode(byteArrayOf())))
                val previewWidth = mainLayout.optInt(m_2.b(210, ByteStringDecoder.decode(byteArrayOf())))
                val previewHeight = mainLayout.optInt(m_2.b(97, byteArrayOf()))


                //view 最小X坐标
                val startX = min(min(maskX, ctaX), previewX)
                // view 最小Y坐标
                val startY = min(min(maskY, ctaY), previewY)
                // view 宽度
                val width =
                    max(max(maskRight, ctaRight), previewX + previewWidth) - min(min(maskX, ctaX), previewX)
                // view 高度
                val height = max(max(maskBottom, ctaBottom), previewY + previewHeight) - min(
                    min(
                        maskY,
                        ctaY
                    ), previewY
                )

                // The view's own margins place it at the union's top-left inside its parent.
                val viewLp = FrameLayout.LayoutParams(width, height)
                viewLp.topMargin = startY
                viewLp.leftMargin = startX
                layoutParams = viewLp
                //缩放遮罩层
                val backgroundLp = FrameLayout.LayoutParams(maskWidth, maskHeight)
                backgroundLp.topMargin = maskY - startY
                backgroundLp.leftMargin = maskX - startX
                backgroundView.layoutParams = backgroundLp

                val ctaLp = FrameLayout.LayoutParams(ctaWidth, ctaHeight)
                ctaLp.topMargin = ctaY - startY
                ctaLp.leftMargin = ctaX - startX
                callToActionView.layoutParams = ctaLp

                //缩放预览图
                val layoutParams = FrameLayout.LayoutParams(previewWidth, previewHeight)

                layoutParams.topMargin = previewY - startY
                layoutParams.leftMargin = previewX - startX
                mediaLayout.layoutParams = layoutParams
            }

        } catch (e: JSONException) {
            e.printStackTrace()
        }



        // This step runs whether or not placement happened. The label row goes to the bottom-right
        // of the media area and is added after any media child already there, so it draws above
        // it.
        val lps = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        lps.gravity = (Gravity.BOTTOM or Gravity.RIGHT)

        mediaLayout.addView(flagLayout, lps)
        this.addAdLabels(flagLayout)

        // The mask, the media area and the call-to-action are appended to registeredViews, which
        // is inherited from the base class.
        registeredViews.add(backgroundView)
        registeredViews.add(mediaLayout)
        registeredViews.add(callToActionView)

        return true
    }
}
