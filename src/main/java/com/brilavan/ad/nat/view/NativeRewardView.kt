/*
 * Builds the view for a native reward ad on top of BaseNativeView. initView inflates a full-screen
 * content layout holding the media frame and logo, plus a separate bottom bar with title,
 * description and action text. It registers their ids with a ViewBinder.Builder and adds the three
 * text views to registeredViews. The bottom bar is exposed through bottomView so the hosting
 * activity can place it outside this view. Once the base class supplies a video view or a bitmap,
 * onViewLoaded or onBitmapLoaded fills the media frame; for images, addBackgroundLayers stacks a
 * cropped copy and a blur overlay under the picture, and closeAd recycles the bitmap held in
 * adBitmap.
 */
package com.brilavan.ad.nat.view

import com.brilavan.mediation.ad.manager.R

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.NonNull
import com.bumptech.glide.Glide
import com.brilavan.ad.nat.NativeAdData
import com.brilavan.ad.nat.ViewBinder
import com.brilavan.ad.nat.base.BaseNativeView
import com.brilavan.ad.widget.RatioFrameLayout
import com.brilavan.core.common.img.NewPictureLoader
import com.brilavan.core.common.utils.LogUtil

/**
 * 原生视频-第三方自渲染view
 * 通过ViewBinder.Builder接口来完成对一些特征视图元素的添加或更换
 */
class NativeRewardView(
    @NonNull context: Context,
    adData: NativeAdData
) : BaseNativeView(context, adData) {
    /**
     * Inflated with no parent in initView, then added to this view with centered match-parent
     * params.
     */
    private var contentView: View? = null
    private var iconView: ImageView? = null
    private var logoView: ImageView? = null //logo
    /**
     * Never added to this view; the hosting activity reads it and places it in its own bottom
     * container.
     */
    var bottomView: RelativeLayout? = null//底部下半部分
        private set
    private var mediaLayout: RatioFrameLayout? = null
    /**
     * Holds either the RGB_565 copy made in onBitmapLoaded or the picture delivered by
     * loadPicture; closeAd recycles it.
     */
    private var adBitmap: Bitmap? = null //图片广告的bitmap

    override fun initView() {
        //全屏框体布局
        contentView = View.inflate(getContext(), R.layout.brilavan_view_native_reward_layout, null)
        // The media id is registered here and again further down with the same value, so the
        // second call does not change the result.
        viewBinderBuilder = ViewBinder.Builder(contentView!!)
            .mediaViewId(R.id.iv_media_layout)
        mediaLayout = contentView!!.findViewById(R.id.iv_media_layout)
        logoView = contentView!!.findViewById(R.id.img_logo)
        //底部布局
        bottomView =
            View.inflate(getContext(), R.layout.brilavan_view_native_reward_bottom_layout, null) as RelativeLayout?
        val title: TextView = bottomView!!.findViewById(R.id.title)
        // Filled by Glide in onViewLoaded or directly with the ad bitmap in onBitmapLoaded.
        iconView = bottomView!!.findViewById(R.id.img_icon)
        viewBinderBuilder!!.titleId(R.id.title)
        val desc: TextView = bottomView!!.findViewById(R.id.desc)
        viewBinderBuilder!!.descId(R.id.desc)
        val button: TextView = bottomView!!.findViewById(R.id.button)
        viewBinderBuilder!!.callToActionId(R.id.button)

        viewBinderBuilder!!.mediaViewId(R.id.iv_media_layout)
        title.setText(adData!!.title)
        desc.setText(adData!!.desc)
        button.setText(adData!!.buttonText)
        // The three bottom-bar text views go into registeredViews, the list the base class holds;
        // the media frame and logo are not added.
        registeredViews.add(title)
        registeredViews.add(desc)
        registeredViews.add(button)
        // With no adLogo, the logo view keeps whatever the layout gives it.
        if (adData!!.adLogo != null) {
            logoView!!.setImageBitmap(adData!!.adLogo)
        }

        val contentParam = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        contentParam.gravity = Gravity.CENTER
        addView(contentView, contentParam)
    }

    /**
     * 关闭广告
     */
    override fun closeAd() {
        // Logs the ad id from adParam, so adParam must be non-null when closeAd runs.
        LogUtil.e(
            "NativeRewardView",
            e.a_2.a(
                193,
                byteArrayOf()
            ) + adParam!!.getId()
        )
        // The base close runs before the bitmap is released.
        super.closeAd()
        if (adBitmap != null) {
            // adBitmap is reset to null only when this call recycled it; a bitmap that was already
            // recycled stays referenced.
            if (!adBitmap!!.isRecycled) {
                adBitmap!!.recycle()
                adBitmap = null
            }
        }
    }

    /**
     * 加载背景图层
     *
     * @param bitmap
     */
    private fun addBackgroundLayers(layout: RatioFrameLayout, bitmap: Bitmap?) {
        // With a bitmap, two full-size layers are added: the bitmap scaled with CENTER_CROP, then
        // the blur drawable stretched with FIT_XY on top of it.
        if (bitmap != null) {

            //bitmap分辨率
            val origBmpWidth = bitmap.width
            val origBmpHeight = bitmap.height
            //图层一：背景图层1，占满全屏使用centerCrop裁剪
            val bg1ImageView: ImageView =
                BaseNativeView.createImageView(getContext(), bitmap);
            bg1ImageView.scaleType = ImageView.ScaleType.CENTER_CROP
            layout.addView(bg1ImageView, FrameLayout.LayoutParams(-1, -1))

            //图层二：背景图层2，图片模糊处理
            val bg2ImageView = ImageView(getContext())
            bg2ImageView.scaleType = ImageView.ScaleType.FIT_XY
            bg2ImageView.setImageResource(R.drawable.brilavan_img_activity_mohu)
            layout.addView(bg2ImageView, FrameLayout.LayoutParams(-1, -1))
        } else {
            //获取图片失败
            //拿到图片地址
            val adUrl = getImageUrl()
            if (!TextUtils.isEmpty(adUrl)) {
                // Added empty first, so it sits beneath the blur layer; the asynchronous load
                // fills it later.
                val origImageView = BaseNativeView.createImageView(getContext(), null)
                val origLayoutParams = FrameLayout.LayoutParams(-1, -1)
                origLayoutParams.gravity = Gravity.CENTER
                layout.addView(origImageView, origLayoutParams)
                val bgImageView = ImageView(getContext())
                bgImageView.scaleType = ImageView.ScaleType.FIT_XY
                bgImageView.setImageResource(R.drawable.brilavan_img_activity_mohu)
                layout.addView(bgImageView, FrameLayout.LayoutParams(-1, -1))
                // Both callbacks write to layout after this method has returned, so the media
                // frame must still be alive when they run.
                loadPicture(adUrl, object : NewPictureLoader.PictureBitmapListener {
                    override fun onLoadSuccess(url: String, pictureBitmap: Bitmap?) {
                        // When adParam is null by the time the callback runs, it only logs and
                        // leaves the layout untouched.
                        if (adParam == null) {
                            LogUtil.e(
                                kotlin.jvm.internal.m_2.b(
                                    44,
                                    byteArrayOf()
                                ), kotlin.jvm.internal.m_2.b(
                                    205,
                                    f.a_2.a(byteArrayOf())
                                )
                            )
                            return
                        }
                        // A successful call with a null bitmap falls back to a solid background
                        // color instead of an image.
                        if (pictureBitmap == null) {
                            LogUtil.i(
                                "NativeRewardView",
                                kotlin.jvm.internal.m_2.b(
                                    150,
                                    f.a_2.a(byteArrayOf())
                                )
                            )
                            val color =
                                Color.parseColor(kotlin.jvm.internal.m_2.b(100, f.a_2.a(byteArrayOf())))
                            layout.setBackgroundColor(color)
                        } else {
                            LogUtil.i(
                                "NativeRewardView",
                                kotlin.jvm.internal.m_2.b(
                                    160,
                                    f.a_2.a(byteArrayOf())
                                )
                            )
                            // Storing the picture here means closeAd will recycle the downloaded
                            // bitmap as well.
                            adBitmap = pictureBitmap
                            origImageView.setImageBitmap(adBitmap)
                        }
                    }

                    // On a failed load, the error message is appended to the log line and the
                    // layout gets a solid background color.
                    override fun onLoadFail(url: String, msg: String) {
                        if (adParam == null) {
                            LogUtil.e(
                                kotlin.jvm.internal.m_2.b(
                                    59,
                                    byteArrayOf()
                                ), kotlin.jvm.internal.m_2.b(
                                    55,
                                    byteArrayOf()
                                )
                            )
                            return
                        }
                        LogUtil.i(
                            "NativeRewardView", e.a_2.a(
                                53,
                                byteArrayOf()
                            ) + msg
                        )
                        val color =
                            Color.parseColor(
                                e.a_2.a(
                                    197,
                                    byteArrayOf()
                                )
                            )
                        layout.setBackgroundColor(color)
                    }
                })
            } else {
                // No bitmap and no URL: only a background color is applied, and no layers are
                // added.
                val color = Color.parseColor(kotlin.jvm.internal.m_2.b(132, f.a_2.a(byteArrayOf())))
                layout.setBackgroundColor(color)
            }
        }
        // This log line runs after every branch above.
        LogUtil.i("NativeRewardView", kotlin.jvm.internal.m_2.b(190, byteArrayOf()))
    }

    /**
     * Returns true unconditionally.
     */
    override fun canClose(): Boolean {
        return true
    }

    /**
     * The video view fills the media frame; the icon is fetched with Glide only when iconUrl is
     * non-empty.
     */
    override fun onViewLoaded(view: View) {
        val viewLayoutParams = FrameLayout.LayoutParams(-1, -1)
        mediaLayout!!.addView(view, viewLayoutParams)

        if (!TextUtils.isEmpty(adData!!.iconUrl)) {
            Glide.with(view.context).asDrawable().load(adData!!.iconUrl).into(iconView!!)
        }
    }

    /**
     * Returns a fixed string read by the base class.
     */
    override fun getAdType(): String {
        return kotlin.jvm.internal.m_2.b(
            183,
            byteArrayOf()
        )
    }

    /**
     * Layer order in the media frame: the background layers first, then the picture on top, so the
     * picture stays visible above the blur.
     */
    override fun onBitmapLoaded(bitmap: Bitmap) {
        val iconImageView = ImageView(getContext())
        iconImageView.scaleType = ImageView.ScaleType.FIT_CENTER
        iconImageView.setImageBitmap(bitmap)
        iconImageView.id = R.id.img_native_icon
        // The bottom-bar icon shows the same ad bitmap.
        iconView!!.setImageBitmap(bitmap)

        //广告原图分辨率
        val adPicWidth = bitmap.width
        val adPicHeight = bitmap.height
        val contentParam = FrameLayout.LayoutParams(-1, -1)
        contentParam.gravity = Gravity.CENTER
        //当小于150x150时，按照原图分辨率显示，否则拉伸至全屏
        if (adPicWidth < 150.toFloat() || adPicHeight < 150.toFloat()) {
            contentParam.width = adPicWidth
            contentParam.height = adPicHeight
        }

        //设置图层
        adBitmap = bitmap.copy(Bitmap.Config.RGB_565, true)
        addBackgroundLayers(mediaLayout!!, adBitmap)

        //广告图层，显示结果长宽=contentParam中预设长宽
        mediaLayout!!.addView(iconImageView, contentParam)
    }
}
