/*
 * Finishes a native view's display once its large image has been fetched by the picture loader. On
 * success it stores the bitmap in the ad data, flags and notifies the view, registers the views
 * built from the binder builder, then calls showAd2. On a null or recycled bitmap it reports
 * openFail. On a load failure it reports openFail, or sends a splash LOADFAIL event when the id is
 * -1.
 */
package com.brilavan.ad.nat.base

import android.graphics.Bitmap

import com.brilavan.ad.common.ADContainer
import com.brilavan.ad.common.ADParam
import com.brilavan.core.common.img.NewPictureLoader
import com.brilavan.core.common.utils.LogUtil

import kotlin.jvm.internal.m_2

import textcodec.TextDecoder

internal class NativeBitmapListener(internal val view: BaseNativeView) :
    NewPictureLoader.PictureBitmapListener {
    /**
     * Never assigned, so showAd2 always receives null as the container.
     */
    private val container: ADContainer? = null

    override fun onLoadSuccess(s: String?, bitmap: Bitmap?) {
        val param = view.adParam
            ?: run {
                LogUtil.e(
                    m_2.b(35, byteArrayOf()),
                    TextDecoder.decode(69, byteArrayOf())
                )
                return
            }
        // Null and recycled bitmaps both end in openFail without touching the view or the ad data.
        if (bitmap == null) {
            param.openFail(m_2.b(74, byteArrayOf()), TextDecoder.decode(
                    63,
                    byteArrayOf()
                ), "", "")
            return
        }
        if (bitmap.isRecycled) {
            param.openFail(TextDecoder.decode(221, byteArrayOf()), TextDecoder.decode(
                    160,
                    byteArrayOf()
                ), "", "")
            return
        }
        // The bitmap is stored and flagged before onBitmapLoaded runs; view registration and
        // showAd2 follow in that order.
        view.adData!!.setBigBitmap(bitmap)
        view.bitmapLoaded = true
        view.onBitmapLoaded(bitmap)
        // Registration is skipped when no binder builder is set, but showAd2 still runs.
        if (this.view.viewBinderBuilder != null) this.view.registerView(this.view.viewBinderBuilder!!.build())
        this.view.showAd2(this.view.getAdType(), container)
    }

    override fun onLoadFail(s: String?, s1: String?) {
        val param = view.adParam
            ?: run {
                LogUtil.e(TextDecoder.decode(249, byteArrayOf()), TextDecoder.decode(116, byteArrayOf()))
                return
            }
        // For an id other than -1, the loader's second string becomes the openFail reason; for -1
        // only splash load-failure tracking is sent.
        if (param.id != -1) {
            param.openFail(m_2.b(214, byteArrayOf()), s1, "", "")
        } else {
            ADParam.splashTrack(param.getValue(TextDecoder.decode(123, byteArrayOf())), ADParam.EVENTStatus.LOADFAIL, param.code)
        }
    }
}
