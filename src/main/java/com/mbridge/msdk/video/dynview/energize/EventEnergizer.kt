/*
 * bind walks a rendered template's view tree and reports all of its clickable views to the
 * listener in one onSuccess call. A null view gets RENDER_FAILED instead. One shared instance
 * serves every caller.
 */
package com.mbridge.msdk.video.dynview.energize

import android.view.View
import android.view.ViewGroup
import com.mbridge.msdk.video.dynview.DynViewConfig
import com.mbridge.msdk.video.dynview.error.DynViewError
import com.mbridge.msdk.video.dynview.listener.DynViewListener

// Finds the views of a rendered template that take the user's clicks and hands them on.
class EventEnergizer private constructor() {
    companion object {
        private val INSTANCE = EventEnergizer()

        @JvmStatic
        fun getInstance(): EventEnergizer = INSTANCE
    }

    fun bind(view: View?, config: DynViewConfig?, adInfo: Map<String, Any>?, listener: DynViewListener) {
        if (view == null) {
            listener.onError(DynViewError.RENDER_FAILED)
            return
        }
        val views = ArrayList<View>()
        collect(view, views)
        listener.onSuccess(view, views)
    }

    /**
     * Depth-first pre-order walk: a view is added before its children, so a clickable root holding
     * one clickable child yields [root, child]. Groups that are not clickable are still searched.
     */
    private fun collect(view: View, out: MutableList<View>) {
        if (view.isClickable) out.add(view)
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) collect(view.getChildAt(i), out)
        }
    }
}
