package com.mbridge.msdk.video.dynview

import android.view.View

// A rendered DynView: the root view, its views, and whether it came from the dynamic creator.
class DynView {
    var view: View? = null
    var views: List<View>? = null
    var usingDynamicView = false
}
