/*
 * Shows a list of ad records in a RecyclerView, one row each with type, position, sid, status and
 * formatted time. Items are appended one at a time or cleared, and each change rebinds the whole
 * list with notifyDataSetChanged. Tapping a row copies that row's displayed texts to the
 * clipboard, joined by separators, and then shows a toast. A status-filtered count lets callers
 * tally the items in a given state.
 */
package com.brilavan.ad.floatbox.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brilavan.ad.floatbox.FloatAdStatue
import com.brilavan.ad.floatbox.bean.FloatAdItem
import com.brilavan.ad.floatbox.utils.FloatUtils
import com.brilavan.mediation.ad.manager.R
import strings.StringDecoder
import format.StringBuilderAppender
import kotlin.jvm.internal.m_2

class FloatAdAdapter : RecyclerView.Adapter<FloatAdHolder>() {

    /**
     * Every change to the list goes through addItemData or clearData, so the view is always
     * notified after a mutation.
     */
    private val items: MutableList<FloatAdItem>

    init {
        items = ArrayList()
    }

    /**
     * A null item is dropped without a refresh. Any other item is appended at the end and the
     * whole list is rebound, not just the new row.
     */
    fun addItemData(item: FloatAdItem?) {
        if (item == null) {
            return
        }
        items.add(item)
        notifyDataSetChanged()
    }

    fun clearData() {
        items.clear()
        notifyDataSetChanged()
    }

    /**
     * Returns the adapter's own list instance, so a caller sees later additions and clears.
     */
    fun getData(): List<FloatAdItem> {
        return items
    }

    /**
     * A null statue, or an empty list, gives 0. For example, statuses [a, b, a] with statue a give
     * 2.
     */
    fun getItemCount(@FloatAdStatue statue: String?): Int {
        var count = 0
        if (items.isEmpty()) {
            return count
        }

        for (item in items) {
            if (item != null && statue != null && statue == item.adStatue) {
                count++
            }
        }
        return count
    }

    override fun getItemCount(): Int {
        var size = 0
        if (!items.isEmpty()) {
            size = items.size
        }
        return size
    }

    /**
     * Each field is shown after a fixed prefix, and a null field prints as "null" through string
     * concatenation. A fresh listener replaces the holder's previous one on every bind.
     */
    override fun onBindViewHolder(holder: FloatAdHolder, position: Int) {
        val item = items[position]
        holder.typeTv.text = m_2.b(58, byteArrayOf()) + item.adType
        holder.posTv.text = m_2.b(133, byteArrayOf()) + item.adPos
        holder.sidTv.text = m_2.b(210, byteArrayOf()) + item.adSid
        val builder = StringBuilder()
        StringBuilderAppender.appendDecoded(byteArrayOf(), 240, builder)
        holder.statueTv.text = builder.append(item.adStatue).toString()
        holder.timeTv.text = FloatUtils.timeFormat(item.time)
        holder.itemView.setOnClickListener(
            HolderClickListener(
                holder
            )
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FloatAdHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.float_ad_item_layout, parent, false)
        return FloatAdHolder(itemView)
    }

    /**
     * Reads the holder's texts at click time instead of keeping the item, so it copies whatever
     * the row currently shows.
     */
    class HolderClickListener(private val holder: FloatAdHolder) : View.OnClickListener {

        override fun onClick(v: View) {
            val typeText = holder.typeTv.text
            val posText = holder.posTv.text
            val sidText = holder.sidTv.text
            val statueText = holder.statueTv.text
            val timeText = holder.timeTv.text
            // The texts are copied in the order type, pos, sid, status, time, with a separator
            // string between each pair.
            FloatUtils.copyTextToClipboard(
                v.context,
                typeText.toString() + StringDecoder.decode(194, byteArrayOf()) + posText +
                        m_2.b(183, byteArrayOf(-67)) + sidText + StringDecoder.decode(207, byteArrayOf()) +
                        statueText + StringDecoder.decode(195, byteArrayOf()) + timeText
            )
            FloatUtils.toast(v.context, StringDecoder.decode(244, byteArrayOf()))
        }
    }

}
