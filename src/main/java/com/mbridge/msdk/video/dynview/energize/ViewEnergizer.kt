/*
 * attach runs four passes of one shared ViewStyler in a fixed order: base style, text styles,
 * level styles, and image animations last.
 */
package com.mbridge.msdk.video.dynview.energize

import android.view.View
import com.mbridge.msdk.video.dynview.DynViewConfig
import com.mbridge.msdk.video.dynview.wrapper.ViewStyler

// Gives a rendered template its looks: base, text and level styles and the image animations.
class ViewEnergizer private constructor() {
    companion object {
        private val INSTANCE = ViewEnergizer()

        @JvmStatic
        fun getInstance(): ViewEnergizer = INSTANCE
    }

    private val styler = ViewStyler()

    @Suppress("UNCHECKED_CAST")
    fun attach(view: View?, config: DynViewConfig?, adInfo: Map<String, Any>?) {
        // The cast is unchecked: only the static key type changes, no entry is checked at runtime,
        // and null stays null.
        val info = adInfo as Map<String?, Any?>?
        styler.applyBaseStyle(view, config)
        styler.applyTextStyles(view, config, info)
        styler.applyLevelStyles(view, config, info)
        styler.startImageAnimations(view, info)
    }
}
