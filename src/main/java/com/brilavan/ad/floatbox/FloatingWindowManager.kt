/*
 * Keeps at most one FloatingWindowHelper per tag in a concurrent map. create builds and opens a
 * window, getHelper looks one up, and remove takes it out, destroys it and then calls its
 * callback's dismiss.
 */
package com.brilavan.ad.floatbox

import android.content.Context
import java.util.concurrent.ConcurrentHashMap

/** The float windows by tag. */
class FloatingWindowManager private constructor() {
    private val helpers = ConcurrentHashMap<String, FloatingWindowHelper>()

    companion object {
        @JvmStatic
        val instance = FloatingWindowManager()
    }

    fun create(context: Context, config: FloatConfig) {
        // A config without a tag gets no window.
        val tag = config.floatTag ?: return
        // A second create with a tag already present is ignored, so the first window and its
        // config stay.
        if (helpers.containsKey(tag)) return
        val helper = FloatingWindowHelper(context, config)
        helpers[tag] = helper
        helper.createWindow()
    }

    fun getHelper(tag: String?): FloatingWindowHelper? = if (tag == null) null else helpers[tag]

    fun remove(tag: String?) {
        val helper = (if (tag == null) null else helpers.remove(tag)) ?: return
        helper.destroy()
        helper.config.floatCallback?.dismiss()
    }
}
