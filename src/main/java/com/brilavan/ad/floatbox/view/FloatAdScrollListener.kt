/*
 * On each scroll, works out from the completely visible items whether the list is at its top or
 * bottom, and sets hint text in FloatAdLayout.
 */
package com.brilavan.ad.floatbox.view

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import kotlin.jvm.internal.m_2
import transform.ByteTransformer

/**
 * 列表滚动监听器
 */
internal class FloatAdScrollListener(private val layout: FloatAdLayout) : View.OnScrollChangeListener {
    override fun onScrollChange(view: View, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        // The first callback only marks the listener as initialized and changes no state.
        if (!layout.scrollInitialized) {
            layout.scrollInitialized = true
            return
        }
        val lastItemPosition = (layout.recycleView.layoutManager as LinearLayoutManager).findLastCompletelyVisibleItemPosition()
        val itemCount = layout.adapter.itemCount
        // On an empty list both sides are -1 (NO_POSITION), so atBottom becomes true.
        layout.atBottom = lastItemPosition == itemCount - 1
        val firstItemPosition = (layout.recycleView.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()
        // 是否滚动到底显示提示
        val atTop = firstItemPosition == 0
        // When the whole list fits, such as 3 items with positions 0 and 2 fully visible, both
        // hints keep their earlier text.
        if (!atTop || !layout.atBottom) {
            layout.bottomText.text = if (layout.atBottom) m_2.b(44, ByteTransformer.transform(byteArrayOf())) else ""
            layout.topTip.text = if (atTop) m_2.b(159, byteArrayOf()) else ""
        }
    }
}
