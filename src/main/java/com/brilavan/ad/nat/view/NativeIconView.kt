/*
 * A small floating icon ad built wholly in code: a white-backed frame holding a ratio layout for
 * media, an ad-info strip at the bottom and a close icon at the top right. initView creates the
 * three layouts, registers the root, prepares the view binder and applies an optional alpha
 * percentage. canClose then reads position and size values from adParam, turns them into a pixel
 * box placed by margins relative to the physical screen, and attaches the children. addAdInfo
 * fills the info strip, and dispatchLabelClick maps label texts to click types on adData.
 */
package com.brilavan.ad.nat.view

import com.brilavan.mediation.ad.manager.R

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.brilavan.ad.nat.NativeAdData
import com.brilavan.ad.nat.NativeData
import com.brilavan.ad.nat.ViewBinder
import com.brilavan.ad.nat.base.BaseNativeView
import com.brilavan.ad.widget.RatioFrameLayout
import com.brilavan.core.common.ui.DipUtils
import com.brilavan.core.common.utils.DeviceUtil
import com.brilavan.core.common.utils.LogUtil
import com.brilavan.core.kinetic.api.CoreManager
import com.brilavan.core.kinetic.common.param.Utils
import java.util.Locale

open class NativeIconView(context: Context, data: NativeAdData) : BaseNativeView(context, data) {

    /**
     * These are created in initView and used in canClose, so initView must run first or Kotlin
     * throws on the uninitialised property.
     */
    private lateinit var rootLayout:FrameLayout
    private lateinit var ratioLayout :RatioFrameLayout
    private lateinit var infoLayout:LinearLayout

    final override fun getAdType(): String {
        return e.a_2.a(112, byteArrayOf())
    }

    final override fun initView() {

        rootLayout =FrameLayout(context)
        ratioLayout = RatioFrameLayout(context)
        infoLayout = LinearLayout(context)

        infoLayout.orientation=LinearLayout.HORIZONTAL

        // These ids let the ViewBinder built below find the media view and the ad-flag view inside
        // rootLayout.
        rootLayout.id=R.id.v_root
        ratioLayout.id=R.id.R_FL_layout
        infoLayout.id=R.id.v_ad_info_layout

        addView(rootLayout)
        registeredViews.add(rootLayout)


        viewBinderBuilder = ViewBinder.Builder(rootLayout).mediaViewId(R.id.R_FL_layout).adFlagViewId(R.id.v_ad_info_layout)

        try {
            // The value is a percentage: "50" becomes alpha 0.5, and "0" is treated as fully
            // opaque. A non-numeric value throws inside the try, so the alpha is left unchanged.
            val alpha: String? = adParam.getValue(kotlin.jvm.internal.m_2.b(38, byteArrayOf()))
            LogUtil.d(kotlin.jvm.internal.m_2.b(194, f.a_2.a(byteArrayOf())), kotlin.jvm.internal.m_2.b(85, byteArrayOf()) + alpha)
            if (!alpha.isNullOrEmpty()) {
                var fAlpha = alpha.toFloat() / 100f
                if (fAlpha == 0f){
                    fAlpha =1f
                }

                setAlpha(fAlpha)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    final override fun onBitmapLoaded(bitmap: Bitmap) {
        val bitmapIv = ImageView(context)
        bitmapIv.scaleType = ImageView.ScaleType.FIT_CENTER
        bitmapIv.setImageBitmap(bitmap)
        ratioLayout.addView(bitmapIv, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
    }

    final override fun onViewLoaded(view: View) {
        ratioLayout.addView(view, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
    }


    final override fun canClose(): Boolean {
        // All four values must parse as integers, because toInt throws otherwise and canClose has
        // no catch.
        var locationX:Int = adParam.getValue(kotlin.jvm.internal.m_2.b(128, f.a_2.a(byteArrayOf()))).toInt()
        var locationY:Int = adParam.getValue(kotlin.jvm.internal.m_2.b(213, f.a_2.a(byteArrayOf()))).toInt()
        var widthRatio:Int = adParam.getValue(kotlin.jvm.internal.m_2.b(3, byteArrayOf())).toInt()
        var dWidth:Int = adParam.getValue(kotlin.jvm.internal.m_2.b(73, f.a_2.a(byteArrayOf()))).toInt()
        val scanSize:Int = DipUtils.dip2px(context, 2f)
        val closeSize:Int = DipUtils.dip2px(context, 15f)


        LogUtil.d(kotlin.jvm.internal.m_2.b(198, byteArrayOf()),
            kotlin.jvm.internal.m_2.b(139, f.a_2.a(byteArrayOf())) + locationX
                + kotlin.jvm.internal.m_2.b(235, f.a_2.a(byteArrayOf())) + locationY
                + kotlin.jvm.internal.m_2.b(114, f.a_2.a(byteArrayOf())) + widthRatio
                + kotlin.jvm.internal.m_2.b(249, f.a_2.a(byteArrayOf())) + dWidth)
        // For the two position names matched here, the four raw values are used unchanged as
        // margins, width and height; every other position has them scaled in the else branch.
        if (adParam == null || TextUtils.equals(adParam.getPositionName(), kotlin.jvm.internal.m_2.b(68, byteArrayOf())) || TextUtils.equals(adParam.getPositionName(), kotlin.jvm.internal.m_2.b(248, f.a_2.a(byteArrayOf())))){
        }else{
            // Worked example at density 3 with widthRatio 60: dWidth becomes 180px and scanSize is
            // 6px. The width becomes 180 - 12 = 168, and the height becomes (int)(168 * 6 / 5) -
            // 12 = 201 - 12 = 189. From here on, widthRatio holds the content width and dWidth
            // holds the content height.
            dWidth = DipUtils.dip2px(context, widthRatio.toFloat())
            widthRatio = dWidth - scanSize * 2
            dWidth = (((widthRatio.toFloat())* 6f / 5f)).toInt() - scanSize * 2
            val physicalScreenSize = DeviceUtil.getPhysicalScreenSize(CoreManager.getInstance().context)
            var screenW = physicalScreenSize.width
            var screenH = physicalScreenSize.height
            LogUtil.d(kotlin.jvm.internal.m_2.b(185, f.a_2.a(byteArrayOf())),
                kotlin.jvm.internal.m_2.b(42, f.a_2.a(byteArrayOf())) + screenW
                    + kotlin.jvm.internal.m_2.b(31, byteArrayOf()) + screenH)


            // The location values are percentages of the physical screen, and the box is centred
            // on that point. For example, with screenW 1080 and locationX 50: 540 - 84 = 456. With
            // screenH 2400 and locationY 10: 240 - 94.5 gives 145.
            locationX = (screenW / 100f *locationX - widthRatio / 2f).toInt()
            locationY = (screenH / 100f *locationY - dWidth /2f).toInt()

           // Each coordinate is clamped so the box starts on screen and, when it fits, does not
           // run past the right or bottom edge.
           if (locationX <0){
               locationX = 0
           }else{
               if (locationX> screenW - widthRatio)
               {
                   locationX = screenW - widthRatio
               }
           }

            if (locationY <0){
                locationY = 0
            }else{
                if (locationY> screenH - dWidth)
                {
                    locationY = screenH - dWidth
                }
            }

        }
        val logTag = kotlin.jvm.internal.m_2.b(153, byteArrayOf())
        val logBuilder = StringBuilder()
        logBuilder.append(kotlin.jvm.internal.m_2.b(84, f.a_2.a(byteArrayOf())))
        logBuilder.append(locationX)
        P0.a_2.p(153, byteArrayOf(), logBuilder, locationY)
        P0.a_2.p(172, byteArrayOf(), logBuilder, widthRatio)
        LogUtil.d(logTag, logBuilder.append(kotlin.jvm.internal.m_2.b(176, byteArrayOf())).append(dWidth).toString())
        val layoutParamsVRoot = FrameLayout.LayoutParams(
            widthRatio,
            dWidth
        )
        layoutParamsVRoot.setMargins(scanSize, scanSize, scanSize, scanSize)
        layoutParamsVRoot.gravity = Gravity.CENTER
        rootLayout.addView(ratioLayout)

        val layoutParamsVAdInfo = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        // The info strip sits at the bottom-left corner of the frame, sized to its content.
        layoutParamsVAdInfo.gravity = Gravity.BOTTOM
        rootLayout.addView(infoLayout, layoutParamsVAdInfo)

        //广告信息
        addAdInfo(infoLayout)

        val mCloseIv = ImageView(context)
        mCloseIv.setImageResource(R.drawable.close)
        val layoutParamsIvClose = FrameLayout.LayoutParams(closeSize, closeSize)
        // The 15dp close icon is inset by scanSize from the top-right corner.
        layoutParamsIvClose.gravity = Gravity.TOP or Gravity.RIGHT //右上角
        layoutParamsIvClose.setMargins(scanSize, scanSize, scanSize, scanSize)
        rootLayout.addView(mCloseIv, layoutParamsIvClose)

        mCloseIv.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                closeAd()
            }

        })

        // The root size adds scanSize twice in each dimension, matching the border margins; with
        // the example above it is 180 by 201 px.
        val layoutParamsRootView = FrameLayout.LayoutParams(widthRatio + (scanSize)* 2, dWidth + (scanSize)*2)
        var newLocationY = locationY
        var newLocationX = locationX
        // The position is applied only as top and left margins, so the placement depends on the
        // parent honouring them.
        layoutParamsRootView.topMargin = newLocationY
        layoutParamsRootView.leftMargin = newLocationX

        setLayoutParams(layoutParamsRootView)
        setBackgroundColor(Color.WHITE)

        // This always returns true after building the layout, whichever branch ran.
        return true
    }

    /**
     * Nothing is added when the sid contains the tested text or when adData is null. Otherwise one
     * of two vertical columns is added: either the ad name, or a logo or default flag with
     * optional source text. Any Throwable is logged and swallowed.
     */
    protected fun addAdInfo(linearLayout: LinearLayout) {
        try{
            if (adParam!= null && adParam.sid.lowercase(Locale.getDefault()).contains(e.a_2.a(167, byteArrayOf()))){
                return
            }
            val ad = adData
            ad ?: return
            val isAdNameEmpty = TextUtils.isEmpty(ad.getAdName())
            val adSource = ad.getAdSource()
            var isAdSource = !TextUtils.isEmpty(adSource)
            LogUtil.d(e.a_2.a(170, byteArrayOf()), kotlin.jvm.internal.m_2.b(57, byteArrayOf()) + isAdNameEmpty)
            val channel = Utils.getChannel()
            LogUtil.d(e.a_2.a(135, byteArrayOf()), kotlin.jvm.internal.m_2.b(203, byteArrayOf()) + channel)

            if (!isAdNameEmpty){ // 显示adName的逻辑
                val nameLayout = LinearLayout(context)
                nameLayout.orientation = LinearLayout.VERTICAL
                val adInfoLayoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )

                var labelText:Array<String> = arrayOf()

                if (!TextUtils.isEmpty(channel)){
                    if (channel.contains(e.a_2.a(109, byteArrayOf()))){
                        labelText = arrayOf()
                    }

                }

                for (index in labelText.indices){
                    val tvLabel = TextView(context)
                    tvLabel.setBackgroundColor(Color.parseColor(kotlin.jvm.internal.m_2.b(32, byteArrayOf())))
                    tvLabel.text = labelText[index]
                    tvLabel.setPadding(DipUtils.dip2px(context, 5f), 0, DipUtils.dip2px(context, 5f), 0)
                    tvLabel.gravity = Gravity.CENTER
                    tvLabel.setTextColor(Color.WHITE)
                    tvLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, if (channel.contains(kotlin.jvm.internal.m_2.b(128, byteArrayOf()))) 8f else 10f)
                    tvLabel.setSingleLine(true)
                    val adLabelLayoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                    if (index > 0 && labelText[index] != kotlin.jvm.internal.m_2.b(201, byteArrayOf())){
                        adLabelLayoutParams.topMargin = DipUtils.dip2px(context, 3f)
                    }
                    nameLayout.addView(tvLabel, adLabelLayoutParams)
                    tvLabel.setOnClickListener { v -> dispatchLabelClick( this@NativeIconView, v) }
                }

                // The name text gets the v_ad_info_ad_name id and a 3dp top margin below the
                // column's earlier entries.
                val tvAdName = TextView(context)
                tvAdName.id = R.id.v_ad_info_ad_name
                tvAdName.setBackgroundColor(Color.parseColor(kotlin.jvm.internal.m_2.b(59, byteArrayOf())))
                tvAdName.text = ad.getAdName()
                tvAdName.setPadding(DipUtils.dip2px(context, 5f), 0, DipUtils.dip2px(context, 5f), 0)
                tvAdName.gravity = Gravity.CENTER
                tvAdName.setTextColor(Color.WHITE)
                tvAdName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
                tvAdName.setSingleLine(true)
                val adNameLayoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                adNameLayoutParams.topMargin = DipUtils.dip2px(context, 3f)
                nameLayout.addView(tvAdName, adNameLayoutParams)
                linearLayout.addView(nameLayout, adInfoLayoutParams)

            }else{ // adName为空时，显示logo的逻辑
                val adLogoLayout = LinearLayout(context)
                adLogoLayout.orientation = LinearLayout.VERTICAL
                val adInfoLogoLayoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )

                val logoHeight = DipUtils.dip2px(context, 15f)
                if (ad.getAdLogo() != null) {
                    // The logo keeps its aspect ratio at a fixed height. For example, a 15dp
                    // height is 45px at density 3, and a 200x100 logo then becomes 90px wide.
                    val logoWidth =
                        (logoHeight * (ad.getAdLogo().width.toFloat() / ad.getAdLogo().height)).toInt()
                    val ivAdLogo = ImageView(context)
                    ivAdLogo.setImageBitmap(ad.getAdLogo())
                    val adLogoLayoutParams = LinearLayout.LayoutParams(logoWidth, logoHeight)

                    ivAdLogo.layoutParams = adLogoLayoutParams
                    ivAdLogo.id = R.id.v_ad_info_ad_flag
                    adLogoLayout.addView(ivAdLogo)
                } else {
                    // The default flag text depends on whether the channel contains the tested
                    // text, and it is shown in a fixed 30dp by 15dp box.
                    var labelName = e.a_2.a(76, byteArrayOf())
                    //显示默认Label
                    if (!channel.contains(kotlin.jvm.internal.m_2.b(21, byteArrayOf()))){
                        labelName = e.a_2.a(28, byteArrayOf())
                    }
                    val tvAdFlag = TextView(context)
                    tvAdFlag.setBackgroundColor(Color.parseColor(e.a_2.a(239, byteArrayOf())))
                    tvAdFlag.text = labelName
                    tvAdFlag.setPadding(DipUtils.dip2px(context, 5f), 0, DipUtils.dip2px(context, 5f), 0)
                    tvAdFlag.gravity = Gravity.CENTER
                    tvAdFlag.setTextColor(Color.WHITE)
                    tvAdFlag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
                    tvAdFlag.setSingleLine(true)
                    val adFlagLayoutParams = LinearLayout.LayoutParams(
                        DipUtils.dip2px(context, 30f),
                        logoHeight
                    )
                    tvAdFlag.layoutParams = adFlagLayoutParams
                    // Both the logo and the text flag take the v_ad_info_ad_flag id, so whichever
                    // one is shown carries that id.
                    tvAdFlag.id = R.id.v_ad_info_ad_flag
                    adLogoLayout.addView(tvAdFlag)
                }

                // The source text appears under the logo or flag only when adSource is non-empty.
                if (isAdSource){ // 展示adSource文案
                    val tvAdName = TextView(context)
                    tvAdName.id = R.id.v_ad_info_ad_name
                    val adSourceBgColor = Color.parseColor(kotlin.jvm.internal.m_2.b(13, byteArrayOf()))

                    tvAdName.setBackgroundColor(adSourceBgColor)
                    tvAdName.text = adSource
                    tvAdName.setPadding(DipUtils.dip2px(context, 5f), 0, DipUtils.dip2px(context, 5f), 0)
                    tvAdName.gravity = Gravity.CENTER
                    tvAdName.setTextColor(Color.WHITE)
                    tvAdName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
                    tvAdName.setSingleLine(true)
                    val adNameLayoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                    adNameLayoutParams.topMargin = DipUtils.dip2px(context, 3f)
                    adLogoLayout.addView(tvAdName, adNameLayoutParams)

                }
                linearLayout.addView(adLogoLayout, adInfoLogoLayoutParams)
            }
        }catch (e:Throwable){
            e.printStackTrace()
            LogUtil.d(kotlin.jvm.internal.m_2.b(25, byteArrayOf()), kotlin.jvm.internal.m_2.b(246, byteArrayOf()) + e)
        }

    }
    companion object {

        // 根据标签文字分发点击事件
        @JvmStatic
        fun dispatchLabelClick(view: NativeIconView, labelView: View) {
            // The cast throws for any view that is not a TextView. Each click type matches either
            // of two label texts, and a text that matches none of them does nothing.
            val labelName = (labelView as TextView).text.toString()
            if (e.a_2.a(172, byteArrayOf()) == labelName || kotlin.jvm.internal.m_2.b(49, byteArrayOf()) == labelName) {
                view.adData.onViewClick(NativeData.RegisterViewClickListener.Type.PRIVACY, labelView)
            } else if (kotlin.jvm.internal.m_2.b(27, byteArrayOf()) == labelName || e.a_2.a(148, byteArrayOf()) == labelName) {
                view.adData.onViewClick(NativeData.RegisterViewClickListener.Type.PERMISSION, labelView)
            } else if (kotlin.jvm.internal.m_2.b(194, byteArrayOf()) == labelName || e.a_2.a(25, byteArrayOf()) == labelName) {
                view.adData.onViewClick(NativeData.RegisterViewClickListener.Type.INTRODUCE, labelView)
            }
        }

    }

}
