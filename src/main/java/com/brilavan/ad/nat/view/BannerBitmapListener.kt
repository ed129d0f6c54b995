/*
 * Shows the result of an image load for the banner: the bitmap goes into the image view, and a
 * failed or empty load paints the container with a color parsed from a string instead. Both
 * callbacks first check the banner view's adParam; if it is null they only log and return, so no
 * view is touched. On success the bitmap is stored on the banner view first, and the image view
 * then reads it back from there.
 */
package com.brilavan.ad.nat.view

import android.graphics.Bitmap
import android.graphics.Color
import android.widget.FrameLayout
import android.widget.ImageView
import com.brilavan.ad.widget.RatioFrameLayout
import com.brilavan.core.common.img.NewPictureLoader
import com.brilavan.core.common.utils.LogUtil

/**
 * PictureBitmapListener for NewYearBannerView: shows the loaded image in the image view,
 * or sets a background color on the container when loading fails.
 */
internal class BannerBitmapListener(
    private val bannerView: NewYearBannerView,
    container: RatioFrameLayout,
    private val imageView: ImageView
) : NewPictureLoader.PictureBitmapListener {

    /**
     * Only setBackgroundColor is called on the container, so it is kept as a plain FrameLayout.
     */
    private val container: FrameLayout = container

    override fun onLoadFail(url: String?, strExtraData: String?) {
        if (bannerView.adParam == null) {
            LogUtil.e(e.a_2.a(78, byteArrayOf()), kotlin.jvm.internal.m_2.b(183, byteArrayOf()))
            return
        }
        LogUtil.i(e.a_2.a(222, byteArrayOf()), e.a_2.a(58, byteArrayOf()) + strExtraData)
        // Color.parseColor throws IllegalArgumentException if the string is not a valid color, and
        // that would escape this callback.
        val nColor = Color.parseColor(e.a_2.a(60, byteArrayOf()))
        container.setBackgroundColor(nColor)
    }

    override fun onLoadSuccess(url: String?, bitmap: Bitmap?) {
        if (bannerView.adParam == null) {
            LogUtil.e(
                kotlin.jvm.internal.m_2.b(14, f.a_2.a(byteArrayOf())),
                kotlin.jvm.internal.m_2.b(155, f.a_2.a(byteArrayOf()))
            )
            return
        }
        // A success callback can still carry a null bitmap; it is handled like a failure: the
        // container gets a background color and the image view is left unchanged.
        if (bitmap == null) {
            LogUtil.i(
                kotlin.jvm.internal.m_2.b(135, f.a_2.a(byteArrayOf())),
                kotlin.jvm.internal.m_2.b(46, f.a_2.a(byteArrayOf()))
            )
            val nColor = Color.parseColor(kotlin.jvm.internal.m_2.b(238, f.a_2.a(byteArrayOf())))
            container.setBackgroundColor(nColor)
            return
        }
        LogUtil.i(
            kotlin.jvm.internal.m_2.b(76, f.a_2.a(byteArrayOf())),
            kotlin.jvm.internal.m_2.b(128, byteArrayOf())
        )
        // Storing first and then reading from bannerView keeps the field and the displayed image
        // the same bitmap.
        bannerView.backgroundBitmap = bitmap
        imageView.setImageBitmap(bannerView.backgroundBitmap)
    }
}
