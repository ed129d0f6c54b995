/*
 * Picture-load callback for a splash view. It sets the loaded bitmap on the given ImageView only
 * when splashView.adParam is non-null and the bitmap is non-null. Failures and the skipped cases
 * are just logged.
 */
package com.brilavan.ad.nat.view

import android.graphics.Bitmap
import android.widget.ImageView
import com.brilavan.core.common.img.NewPictureLoader
import com.brilavan.core.common.utils.LogUtil
import kotlin.jvm.internal.m_2
import stringdecoder.StringDecoder

internal class SplashImageListener(private val splashView: NativeSplashView, private val imageView: ImageView) : NewPictureLoader.PictureBitmapListener {
    override fun onLoadFail(url: String?, errorStr: String?) {
        LogUtil.i(StringDecoder.decode(122, byteArrayOf()), StringDecoder.decode(46, byteArrayOf()) + errorStr)
    }

    override fun onLoadSuccess(url: String?, bitmap: Bitmap?) {
        // A null adParam stops the image from being set at all.
        if (splashView.adParam == null) {
            LogUtil.e(StringDecoder.decode(249, byteArrayOf()), StringDecoder.decode(204, byteArrayOf()))
            return
        }
        if (bitmap == null) {
            LogUtil.i(StringDecoder.decode(102, byteArrayOf()), m_2.b(216, byteArrayOf()))
            return
        }
        LogUtil.i(StringDecoder.decode(124, byteArrayOf()), m_2.b(215, byteArrayOf()))
        imageView!!.setImageBitmap(bitmap)
    }
}
