/*
 * Closes the native ad when the attached view is clicked, by calling closeAd on the
 * NewNativeYuansView given at construction.
 */
package com.brilavan.ad.nat.view

import android.view.View
import com.brilavan.core.common.utils.LogUtil

/**
 * OnClickListener that closes the ad of a NewNativeYuansView.
 */
internal class CloseClickListener(
    private val yuansView: NewNativeYuansView
) : View.OnClickListener {
    override fun onClick(v: View?) {
        LogUtil.d(e.a_2.a(173, byteArrayOf()), kotlin.jvm.internal.m_2.b(58, byteArrayOf()))
        yuansView.closeAd()
    }
}
