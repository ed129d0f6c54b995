/*
 * Keeps the ad list's counters, bottom hint and empty view in step with the adapter by writing
 * into FloatAdLayout's internal fields.
 */
package com.brilavan.ad.floatbox.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import kotlin.jvm.internal.m_2
import transform.ByteTransformer

/**
 * 广告数据观察者
 */
internal class FloatAdDataObserver(private val layout: FloatAdLayout) : RecyclerView.AdapterDataObserver() {
    
    // 数据变化回调
    override fun onChanged() {
        // Only this whole-set callback is overridden, so the views refresh on notifyDataSetChanged
        // but not on item-range notifications.
        super.onChanged()
        val newCount = layout.adapter.itemCount
        // 数据增加且当前在底部 隐藏底部提示
        if (newCount > layout.lastItemCount && layout.atBottom) {
            // Growth while the list sat at the bottom, such as going from 5 to 6 items, clears the
            // bottom hint and atBottom.
            layout.bottomText.text = ""
            layout.atBottom = false
        }
        layout.lastItemCount = newCount
        // 更新数据统计
        layout.totalCountView.text = m_2.b(140, ByteTransformer.transform(byteArrayOf())) + newCount
        layout.clickCountView.text = m_2.b(76, byteArrayOf()) + layout.adapter.getItemCount(m_2.b(109, byteArrayOf()))
        layout.showCountView.text = m_2.b(16, byteArrayOf()) + layout.adapter.getItemCount(m_2.b(138, byteArrayOf()))
        // 切换数据为空提示。
        if (newCount > 0) {
            layout.emptyLayout.visibility = View.GONE
            layout.recycleView.visibility = View.VISIBLE
        } else {
            layout.emptyLayout.visibility = View.VISIBLE
            layout.recycleView.visibility = View.GONE
        }
    }
}
