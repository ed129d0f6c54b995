package com.mbridge.msdk.video.dynview.listener

import android.view.View
import com.mbridge.msdk.video.dynview.error.DynViewError

// Told the view once its events are bound, with the views that take them.
interface DynViewListener {
    fun onSuccess(view: View?, views: List<View>)

    fun onError(error: DynViewError)
}
