package com.brilavan.core.kinetic.features.update

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import com.brilavan.core.kinetic.common.param.Utils
import com.brilavan.core.kinetic.jni.UmengNative

import java.util.HashMap

/** Store (downType 1) or web page (2); false when neither opened, and the APK is downloaded instead. */
private fun jumped(activity: Activity, info: UpdateInfo): Boolean = when (info.getDownType()) {
    1 -> { Utils.setContext(activity); Utils.jumpToAppStore(activity.packageName) }
    2 -> Utils.jumpToWeb(info.getDownUrl())
    else -> false
}

private fun report(event: String, type: Int) {
    val map = HashMap<String?, Any?>()
    map["type"] = type
    UmengNative.event(event, map)
}

/** The update dialog's install button (type 1): store, web page, or the APK with the progress bar. */
internal class DownloadClickListener(
    private val type: Int, private val activity: Activity, private val install: ImageView, private val bar: ProgressBar,
    private val text: TextView, private val info: UpdateInfo, private val manager: UpdateManager
) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (jumped(activity, info)) return
        manager.handleApkAction(activity, install.tag as? String ?: "", info, text, bar, type)
    }
}

/** The close button of the type-1 dialog: the update can't be skipped, the app ends. */
internal class ExitClickListener(
    private val manager: UpdateManager, private val info: UpdateInfo, private val type: Int, private val activity: Activity
) : View.OnClickListener {
    override fun onClick(v: View?) {
        report(if (info.isDowning()) "update_exit_downing" else "update_exit", type)
        manager.downloader?.clearCurrentTask(info.getDownUrl())
        activity.finish()
        System.exit(0)
    }
}

/** The install button of the type-2 dialog: closes it, then store, web page or the APK. */
internal class ForceDownloadClickListener(
    private val manager: UpdateManager, private val info: UpdateInfo, private val activity: Activity, private val install: ImageView,
    private val bar: ProgressBar, private val type: Int, private val text: TextView, private val dialog: Dialog
) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
        if (jumped(activity, info)) return
        manager.handleApkAction(activity, install.tag as? String ?: "", info, text, bar, type)
    }
}

/** The close button of the type-2 dialog: stops the download and closes the dialog. */
internal class DismissClickListener(
    private val manager: UpdateManager, private val info: UpdateInfo, private val type: Int, private val dialog: Dialog
) : View.OnClickListener {
    override fun onClick(v: View?) {
        report(if (info.isDowning()) "update_close_downing" else "update_close", type)
        manager.downloader?.clearCurrentTask(info.getDownUrl())
        dialog.dismiss()
    }
}
