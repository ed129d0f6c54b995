/*
 * Small floating box whose label click opens or toggles the ad list window. It creates one
 * FloatAdLayout up front and hands that same instance to AdFloat the first time. On later clicks
 * it finds the window's helper through FloatingWindowManager and flips its visibility.
 */
package com.brilavan.ad.floatbox.view

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.brilavan.ad.floatbox.AdFloat
import com.brilavan.ad.floatbox.FloatingWindowManager
import com.brilavan.ad.floatbox.utils.DragUtils
import com.brilavan.mediation.ad.manager.R
import decoder.StringDecoder
import kotlin.jvm.internal.m_2

/**
 * 广告盒子layout
 */
class FloatBoxLayout : FrameLayout, AbstractBoxLayout {
    private lateinit var rootView: View
    private lateinit var boxTextView: TextView
    private lateinit var adLayout: FloatAdLayout

    constructor(context: Context) : super(context) {
        initViews(context)
    }

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        initViews(context)
    }

    constructor(
        context: Context,
        attributeSet: AttributeSet?,
        defaultStyleAttr: Int
    ) : super(context, attributeSet, defaultStyleAttr) {
        initViews(context)
    }

    private fun initViews(context: Context) {
        // With a root given, inflate attaches the layout to this view and returns that root, so
        // rootView is this box.
        rootView = LayoutInflater.from(context).inflate(R.layout.float_box_layout, this)
        boxTextView = rootView.findViewById(R.id.float_box_tv)
        // Built once here, so the same adapter and its items are reused each time the window is
        // shown.
        adLayout = FloatAdLayout(context)
        boxTextView.setOnClickListener(object : OnClickListener {
            override fun onClick(view: View) {
                val helper = FloatingWindowManager.instance.getHelper(m_2.b(
                    180,
                    byteArrayOf()
                ))
                // No helper yet means the list window has not been shown, so a new one is built
                // around adLayout. Otherwise its shown state is inverted, and a null config leaves
                // it unchanged.
                if (helper == null) {
                    AdFloat.with(this@FloatBoxLayout.context).setFloatTag(
                        StringDecoder.decode(53, byteArrayOf())).setFloatLayout(
                            adLayout
                    ).show()
                } else {
                    val config = helper.config
                    config?.let {
                        helper.setVisible(if (it.isShow) View.INVISIBLE else View.VISIBLE)
                    }
                }
            }
        })
    }

    fun getFloatAdLayout(): FloatAdLayout {
        return adLayout
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val parent = parent
        // The is-check also excludes null; DragUtils.dragEnd then runs on the parent container
        // after each configuration change.
        if (parent != null && parent is ViewGroup) {
            DragUtils.dragEnd(parent)
        }
    }

    override fun onLayout() {
        visibility = View.VISIBLE
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        FloatingWindowManager.instance.remove(m_2.b(243, byteArrayOf()))
    }
}
