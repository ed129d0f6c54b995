/*
 * Renders a template view and reports the outcome only through a callback, with all the work done
 * inside either constructor. One constructor turns campaigns into a DynViewConfig via
 * DynamicViewFactory, and the other takes a config directly. renderView checks the callback,
 * config, context and template name in that order. It builds the view from the dynamic creator
 * when fileDirs is set, falling back to inflating a layout resource. It then records which path
 * was taken in the ad info map and hands the view to ViewEnergizer and then EventEnergizer.
 */
package com.mbridge.msdk.video.dynview.ui

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View

import com.mbridge.msdk.dycreator.wrapper.DyAdType
import com.mbridge.msdk.dycreator.wrapper.DyOption
import com.mbridge.msdk.dycreator.wrapper.DynamicViewCreator
import com.mbridge.msdk.foundation.entity.CampaignEx
import com.mbridge.msdk.foundation.tools.Logger2
import com.mbridge.msdk.foundation.tools.ResourceUtils
import com.mbridge.msdk.video.dynview.DynView
import com.mbridge.msdk.video.dynview.DynViewConfig
import com.mbridge.msdk.video.dynview.energize.EventEnergizer
import com.mbridge.msdk.video.dynview.energize.ViewEnergizer
import com.mbridge.msdk.video.dynview.error.DynViewError
import com.mbridge.msdk.video.dynview.listener.DynViewCallback
import com.mbridge.msdk.video.dynview.listener.DynViewListener
import com.mbridge.msdk.video.dynview.wrapper.DynamicViewFactory

import decoder.StringDecoder

import java.util.HashMap

import kotlin.jvm.internal.m_2

class DynViewRenderer {

    companion object {
        /**
         * Shared by every renderer instance; each render overwrites it.
         */
        private var usingDynamicView = false
    }

    constructor(
        context: Context,
        campaigns: List<CampaignEx>,
        callback: DynViewCallback?,
        adInfo: MutableMap<String, Any>?
    ) {
        renderView(DynamicViewFactory().buildCampaignsView(context, campaigns), callback, adInfo)
    }

    constructor(dynViewConfig: DynViewConfig?, callback: DynViewCallback?, adInfo: MutableMap<String, Any>?) {
        renderView(dynViewConfig, callback, adInfo)
    }

    private fun renderView(dynViewConfig: DynViewConfig?, callback: DynViewCallback?, adInfo: MutableMap<String, Any>?) {
        // requireNotNull is inline, so the return in its lambda leaves renderView: a null callback
        // ends rendering silently, with no error reported.
        requireNotNull(callback) { return }

        // Each failed check reports its own error and stops before any view work, so at most one
        // error comes out of these checks.
        if (dynViewConfig == null) {
            callback.onError(DynViewError.CONFIG_NULL)
            return
        }
        if (dynViewConfig.context == null) {
            callback.onError(DynViewError.CONTEXT_NULL)
            return
        }
        if (TextUtils.isEmpty(dynViewConfig.templateName)) {
            callback.onError(DynViewError.TEMPLATE_EMPTY)
            return
        }

        try {
            // Prefer the dynamically created view, fall back to the layout resource
            val inflateView = if (dynViewConfig.fileDirs != null) {
                // Passes the first campaign, or null when the list is null or empty.
                val campaignEx = dynViewConfig.campaigns?.takeIf { it.size > 0 }?.get(0)
                DyOption.Builder()
                    .campaignEx(campaignEx)
                    .fileDirs(dynViewConfig.fileDirs)
                    .dyAdType(DyAdType.REWARD)
                    .orientation(dynViewConfig.orientation)
                    .templateType(dynViewConfig.templateType)
                    .build()
                    .let { options ->
                        DynamicViewCreator.getInstance().createDynamicView(options)
                    }
                    ?.let { view ->
                        usingDynamicView = true
                        view
                    } ?: run {
                    // Reached when the dynamic creator returns null; the layout id is looked up by
                    // template name.
                    usingDynamicView = false
                    val layoutId = ResourceUtils.getResourceId(dynViewConfig.context!!, dynViewConfig.templateName, m_2.b(107, byteArrayOf()))
                    // Inflating with a null parent returns an unattached view and ignores the
                    // layout_ attributes on the template's root.
                    LayoutInflater.from(dynViewConfig.context!!).inflate(layoutId, null)
                }
            } else {
                usingDynamicView = false
                val layoutId = ResourceUtils.getResourceId(dynViewConfig.context!!, dynViewConfig.templateName, StringDecoder.decode(196, byteArrayOf()))
                LayoutInflater.from(dynViewConfig.context!!).inflate(layoutId, null)
            }

            (adInfo ?: HashMap()).apply {
                // A caller-supplied map is changed in place; a null map is replaced by a new
                // HashMap that only the energizers see.
                put(m_2.b(30, byteArrayOf()), usingDynamicView)
            }.also { adInfoWithView ->
                ViewEnergizer.getInstance().attach(inflateView, dynViewConfig, adInfoWithView)
                // Attach runs before bind; the listener wraps the resulting view and views into a
                // DynView before passing it on.
                EventEnergizer.getInstance().bind(inflateView, dynViewConfig, adInfoWithView, object : DynViewListener {
                    override fun onSuccess(view: View?, views: List<View>) {
                        DynView().apply {
                            this.view = view
                            this.views = views
                            // The shared flag is read when onSuccess runs, so it holds the value
                            // of the latest render at that moment.
                            this.usingDynamicView = DynViewRenderer.usingDynamicView
                        }.also {
                            callback.onSuccess(it)
                        }
                    }

                    override fun onError(error: DynViewError) {
                        callback.onError(error)
                    }

                })
            }
        } catch (e: Exception) {
            // Any exception from view creation, inflation or the energizers is logged and turned
            // into RENDER_FAILED.
            val message = e.message
            Logger2.log(m_2.b(40, byteArrayOf()), message)
            callback.onError(DynViewError.RENDER_FAILED)
        }
    }
}
