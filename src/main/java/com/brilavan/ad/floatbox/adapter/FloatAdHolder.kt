/*
 * Finds one ad-log row's five TextViews by id once, when the holder is made, so binding a row only
 * sets texts. If the row layout lacks one of these ids, construction throws.
 */
package com.brilavan.ad.floatbox.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brilavan.mediation.ad.manager.R

/** One ad-log row: type, position, sid, state and time. */
class FloatAdHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val typeTv: TextView = itemView.findViewById(R.id.float_ad_item_type)
    val posTv: TextView = itemView.findViewById(R.id.float_ad_item_pos)
    val sidTv: TextView = itemView.findViewById(R.id.float_ad_item_sid)
    val statueTv: TextView = itemView.findViewById(R.id.float_ad_item_statue)
    val timeTv: TextView = itemView.findViewById(R.id.float_ad_item_time)
}
