/*
 * Collects one float window's view, tag and callback into a FloatConfig through chained setters,
 * then show passes that config to the shared FloatingWindowManager. The static hide looks the
 * window up by the same tag and only makes it invisible, keeping it registered.
 */
package com.brilavan.ad.floatbox

import android.content.Context
import android.view.View
import com.brilavan.ad.floatbox.listener.OnFloatCallback

/** Builds and shows a float window over the current activity; hides one by tag. */
class AdFloat private constructor(private val context: Context) {
    private val config = FloatConfig()

    companion object {
        @JvmStatic
        fun with(context: Context): AdFloat = AdFloat(context)

        @JvmStatic
        fun hide(tag: String?) {
            // An unknown or null tag finds no helper and does nothing.
            FloatingWindowManager.instance.getHelper(tag)?.setVisible(View.INVISIBLE)
        }
    }

    fun setFloatTag(tag: String?): AdFloat {
        config.floatTag = tag
        return this
    }

    fun registerFloatCallback(callback: OnFloatCallback?): AdFloat {
        config.floatCallback = callback
        return this
    }

    fun setFloatLayout(view: View?): AdFloat {
        config.floatingView = view
        return this
    }

    fun show() {
        FloatingWindowManager.instance.create(context, config)
    }
}
