/*
 * Lets code add log items of type T, read their count and reach the list and its button views
 * without knowing the layout.
 */
package com.brilavan.ad.floatbox.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** The ad-log window's list and buttons. */
interface AbstractRecycle<T> {
    fun addItemData(value: T?)

    fun getAutoScrollView(): View

    fun getClearView(): View

    fun getCloseView(): View

    fun getCopyAllView(): View

    fun getDataSize(): Int

    fun getRecycleView(): RecyclerView

    fun getToTopView(): View
}
