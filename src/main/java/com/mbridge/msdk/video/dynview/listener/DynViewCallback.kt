package com.mbridge.msdk.video.dynview.listener

import com.mbridge.msdk.video.dynview.DynView
import com.mbridge.msdk.video.dynview.error.DynViewError

// Told the rendered DynView, or why it failed.
interface DynViewCallback {
    fun onSuccess(dynView: DynView)

    fun onError(error: DynViewError)
}
