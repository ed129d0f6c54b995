/*
 * Runnable that UpdateManager.showDialogDelayed posts to build and show an update prompt. A run
 * that is not immediate only reschedules: after 2000 ms it calls showDialogDelayed again with
 * immediate set, and that call posts a fresh task after another 1000 ms. An immediate run reads
 * the numeric flag from the manager's info, where 0 means no prompt. For any other flag it either
 * hands off to showUpdateDialog, when the activity's package has a layout by the looked-up name,
 * or inflates the library layout and wires its two buttons for flag 1 or 2. The left button goes
 * to the app store, a web page or one of UpdateManager's download helpers. The right button logs
 * an event and then either ends the process (flag 1) or closes the dialog (flag 2).
 */
package com.brilavan.core.kinetic.features.update

import android.app.Activity
import android.app.Dialog
import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import codec.ByteStringDecoder
import strings.StringDecoder

import com.brilavan.core.common.ui.DipUtils
import com.brilavan.core.common.utils.HandlerUtil
import com.brilavan.core.common.utils.LogUtil
import com.brilavan.core.common.utils.SPUtil
import com.brilavan.core.kinetic.R
import com.brilavan.core.kinetic.api.CoreManager
import com.brilavan.core.kinetic.common.param.Utils
import com.brilavan.core.kinetic.config.ConfigVigame
import com.brilavan.core.kinetic.jni.UmengNative

import java.io.File
import java.util.HashMap

import kotlin.jvm.internal.m_2

/**
 * immediate selects the reschedule path or the dialog path. The buttons read and update info, and
 * manager supplies the download helpers and the shared downloader field.
 */
internal class DelayedUpdateTask(private val activity: Activity,
    private val info: UpdateInfo,
    private val manager: UpdateManager,
    private val immediate: Boolean) : Runnable {

    override fun run() {
        if (!immediate) {
            // Worked timing when UpdateManager.checkUpdate is called with bFlag false: this task
            // runs at 1 s, the retry below fires at 3 s, and the immediate task it posts runs at 4
            // s.
            HandlerUtil.postDelayed(object : Runnable {
                override fun run() {
                    manager.showDialogDelayed(activity, info, true)
                }
            }, 2000) //延迟2秒之后再检查
            return
        }
        // Flag and tips come from manager.info, not the constructor's info. showDialogDelayed
        // stores its UpdateInfo there before posting, so both are the same object unless another
        // showDialogDelayed call replaced it in the meantime. A null info or null flag shows
        // nothing and leaves Popover_or_not untouched.
        val checkUpdate = manager.info
        if (checkUpdate != null && checkUpdate.getFlag() != null) {
            val flagString = checkUpdate.getFlag()
            // parseInt throws NumberFormatException for a non-numeric flag, and it propagates out
            // of run.
            val flag = Integer.parseInt(flagString)
            // Flag 0 shows nothing, so Popover_or_not(true) is set here directly; no dismiss
            // listener will ever run for this prompt.
            if (flag == 0) {
                ConfigVigame.getInstance().Popover_or_not(true)
                return
            }
            // Looks up a layout by name in the activity's package. getIdentifier returns 0 when
            // none exists, and that selects the built-in layout below.
            val layoutId = activity.getResources().getIdentifier(
                m_2.b(228, byteArrayOf()),
                m_2.b(43, byteArrayOf()), activity.getPackageName())
            if (layoutId > 0) {
                // This path passes flag straight on as the type. A flag such as 3 therefore still
                // shows the host dialog, with no image listeners, whereas the built-in path
                // returns for it at the final else.
                manager.showUpdateDialog(manager, activity, layoutId, info, flag)
            } else {
                val view = LayoutInflater.from(activity).inflate(
                    R.layout.dialog_vigame_update, null) as LinearLayout
                val appIcon = view.findViewById<ImageView>(R.id.img_appIcon)
                val tvTittle = view.findViewById<TextView>(R.id.tv_tittle)
                val tvDesc = view.findViewById<TextView>(R.id.tv_desc)
                val tvleftBtn = view.findViewById<TextView>(R.id.tv_left_btn)
                val tvrightBtn = view.findViewById<TextView>(R.id.tv_right_btn)
                val progressBar = view.findViewById<ProgressBar>(R.id.tv_bar)
                // The dialog is not cancelable, so back presses and outside taps cannot close it;
                // only the button handlers dismiss it.
                val dialog = Dialog(activity, R.style.dialogStyle)
                // The title is set first and then replaced for Google builds.
                tvTittle.setText(m_2.b(115, byteArrayOf()))
                if (CoreManager.getInstance().isGoogle) {
                    tvTittle.setText(m_2.b(119, byteArrayOf()))
                }
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE) //去掉标题栏
                dialog.setCancelable(false)
                // The width starts as dip2px(300) and becomes 90% of the screen width only if it
                // is wider than the screen. For example, 900 against a 720 screen gives 720*9/10 =
                // 648.
                var dialogW = DipUtils.dip2px( activity, 300f )
                if (dialog.getWindow() != null) {
                    val dm = DisplayMetrics()
                    dialog.getWindow()!!.getWindowManager().getDefaultDisplay().getMetrics(dm)
                    val screenW: Int = dm.widthPixels
                    if (dialogW > screenW) {
                        dialogW = screenW * 9 / 10 //90%
                    }
                }
                // The width is applied through the content view's layout params, and the height
                // wraps the inflated layout.
                val dialogLP = LinearLayout.LayoutParams(dialogW, LinearLayout.LayoutParams.WRAP_CONTENT)
                dialogLP.gravity = Gravity.CENTER
                dialog.setContentView(view, dialogLP) //设置弹框要展示的view和显示的信息
                // The icon is taken from this app's own ApplicationInfo.
                appIcon.setImageDrawable(activity.getPackageManager().getApplicationIcon(activity.getApplicationInfo()))
                // ScrollingMovementMethod lets long tips scroll inside the fixed-size TextView.
                tvDesc.setMovementMethod(ScrollingMovementMethod.getInstance())
                tvDesc.text = checkUpdate.tips
                val listener: View.OnClickListener
                // Flag 1: the left button downloads while this dialog stays open to show progress,
                // and the right button ends the app.
                if (flag == 1) {
                    //文件下载地址
                    val soLibraryDir = info.downUrl
                    // Looks up a saved local file for this download URL, defaulting to empty. A
                    // saved path that no longer exists on disk counts as not downloaded.
                    val downpath = SPUtil.getString(
                        m_2.b(156, ByteStringDecoder.decode(byteArrayOf())), soLibraryDir, "" )
                    //如果已下载
                    if ( !TextUtils.isEmpty(downpath) && File(downpath).exists() ) {
                        // Marks the update finished and puts the path in the button tag.
                        // handleApkActionWithBar installs from that tag on the next tap.
                        info.setFinish(true)
                        UpdateManager.setChannelText( tvleftBtn, m_2.b(234, ByteStringDecoder.decode(byteArrayOf())),
                            m_2.b(232, byteArrayOf()) )
                        tvleftBtn.tag = downpath
                        progressBar.progress = 100
                    } else {    //没下的
                        val str1: String
                        val str2: String
                        // isDowning turns true only once a download listener reports positive
                        // progress, so this picks the in-progress label over the fresh-start
                        // label.
                        if (info.isDowning()) {
                            info.setFinish(false)
                            str1 = m_2.b(168, ByteStringDecoder.decode(byteArrayOf()))
                            str2 = m_2.b(77, ByteStringDecoder.decode(byteArrayOf()))
                        } else {
                            info.setFinish(false)
                            str1 = m_2.b(180, byteArrayOf())
                            str2 = m_2.b(102, ByteStringDecoder.decode(byteArrayOf()))
                        }
                        UpdateManager.setChannelText( tvleftBtn, str1, str2 )
                    }
                    tvleftBtn.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            // The saved path is re-read on every tap, so a download that finished
                            // after the dialog opened is found.
                            val path = SPUtil.getString( m_2.b(13, byteArrayOf()),
                                info.downUrl, "" )
                            // downType 0 downloads directly. 1 tries the app store for this
                            // package and 2 tries the download URL in a browser; each falls
                            // through to the download only when the jump returns false. Any other
                            // non-zero value makes the tap do nothing.
                            if ( info.getDownType() != 0 ) {
                                if ( info.getDownType() == 1 ) { //应用商店
                                    LogUtil.e( m_2.b(226, byteArrayOf()), StringDecoder.decode(223, byteArrayOf()) )
                                    val packageName = activity.getPackageName()
                                    Utils.setContext( activity )
                                    if( Utils.jumpToAppStore( packageName ) ) {
                                        return
                                    }
                                } else {
                                    if ( info.getDownType() != 2 ) {
                                        return
                                    }
                                    LogUtil.e( StringDecoder.decode(151, byteArrayOf()), m_2.b(109, byteArrayOf()) )
                                    if( Utils.jumpToWeb( info.getDownUrl() ) ){
                                        return
                                    }
                                }
                            }
                            //直接下载，或跳转失败后改为下载
                            manager.handleApkActionWithBar(activity, path, info, tvleftBtn, tvTittle,
                                progressBar, flag)
                        }
                    })
                    // The right-button label depends only on the build channel.
                    tvrightBtn.setText(if (CoreManager.getInstance().isGoogle) m_2.b(204,
                        byteArrayOf()) else m_2.b(137, ByteStringDecoder.decode(byteArrayOf())))
                    // Logs one of two events depending on whether progress has been seen, and
                    // cancels the current download task if a downloader exists. It then finishes
                    // the activity and calls System.exit(0), so the process ends without the
                    // dismiss listener running.
                    listener = View.OnClickListener {
                        if (info.isDowning()) {
                            val map = HashMap<String?, Any?>()
                            map[m_2.b(106, byteArrayOf())] = flag
                            UmengNative.event( m_2.b(178, byteArrayOf()), map )
                        } else {
                            val map = HashMap<String?, Any?>()
                            map[StringDecoder.decode(23, byteArrayOf())] = flag
                            UmengNative.event( m_2.b(202, byteArrayOf()), map )
                        }
                        manager.downloader?.clearCurrentTask(info.getDownUrl())
                        activity.finish()
                        System.exit(0)
                    }
                } else if (flag == 2) {
                    //文件下载地址
                    val soLibraryDir = info.downUrl
                    // This is the same saved-path lookup as flag 1; an existing file sets progress
                    // 100 and finished, and stores the path in the tag.
                    val downpath = SPUtil.getString(
                        m_2.b(49, byteArrayOf()), soLibraryDir, "" )
                    //如果已下载
                    if (!TextUtils.isEmpty(downpath) && File(downpath).exists()) {
                        progressBar.progress = 100
                        UpdateManager.setChannelText( tvleftBtn, m_2.b(144, ByteStringDecoder.decode(byteArrayOf())),
                            m_2.b(71, ByteStringDecoder.decode(byteArrayOf())) )
                        info.setFinish(true)
                        tvleftBtn.tag = downpath
                    } else {    //没下的
                        val str1: String
                        val str2: String
                        if (info.isDowning()) {
                            str1 = m_2.b(158, ByteStringDecoder.decode(byteArrayOf()))
                            str2 = m_2.b(105, byteArrayOf())
                        } else {
                            str1 = m_2.b(253, ByteStringDecoder.decode(byteArrayOf()))
                            str2 = m_2.b(33, byteArrayOf())
                        }
                        UpdateManager.setChannelText( tvleftBtn, str1, str2 )
                        info.setFinish(false)
                    }
                    tvleftBtn.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            // The dialog is dismissed first, so handleApkAction updates the views
                            // of a dialog that is no longer shown. For that reason it asks
                            // ApkDownloader for notify mode.
                            dialog.dismiss()
                            val path = SPUtil.getString( StringDecoder.decode(12, byteArrayOf()),
                                info.downUrl, "" )
                            if ( info.getDownType() != 0 ) {
                                if (info.getDownType() == 1) { //应用商店
                                    LogUtil.e( StringDecoder.decode(98, byteArrayOf()), m_2.b(186, byteArrayOf()) )
                                    Utils.setContext( activity )
                                    if( Utils.jumpToAppStore( activity.getPackageName() ) ){
                                        return
                                    }
                                } else {
                                    if ( info.getDownType() != 2 ) {
                                        return
                                    }
                                    //跳转网页
                                    LogUtil.e( m_2.b(43, byteArrayOf()), StringDecoder.decode(192, byteArrayOf()) )
                                    if( Utils.jumpToWeb( info.getDownUrl() ) ) {
                                        return
                                    }
                                }
                            }
                            //直接下载，或跳转失败后改为下载
                            manager.handleApkAction( activity, path, info, tvleftBtn, progressBar, flag )
                        }
                    })
                    tvrightBtn.setText(if (CoreManager.getInstance().isGoogle) m_2.b(133,
                        byteArrayOf()) else m_2.b(195, byteArrayOf()))
                    // Logs the in-progress or not-started event and cancels the current task if a
                    // downloader exists. Dismissing then triggers PopoverDismissListener.
                    listener = View.OnClickListener {
                        if (info.isDowning()) {
                            val map = HashMap<String?, Any?>()
                            map[m_2.b(168, byteArrayOf())] = flag
                            UmengNative.event( StringDecoder.decode(135, byteArrayOf()), map )
                        } else {
                            val map = HashMap<String?, Any?>()
                            map[StringDecoder.decode(163, byteArrayOf())] = flag
                            UmengNative.event( m_2.b(158, byteArrayOf()), map )
                        }
                        manager.downloader?.clearCurrentTask(info.getDownUrl())
                        dialog.dismiss()
                    }
                } else {
                    // Any flag other than 0, 1 or 2 returns before show(), so nothing appears and
                    // Popover_or_not is not set here.
                    return
                }
                // Both flag branches assign listener, so the right button always gets exactly one
                // handler.
                tvrightBtn.setOnClickListener(listener)
                // A show event carrying the flag is logged before the dialog appears.
                val map = HashMap<String?, Any?>()
                map[m_2.b(157, byteArrayOf())] = flag
                UmengNative.event( m_2.b(93, ByteStringDecoder.decode(byteArrayOf())), map )
                dialog.show()
                // Attached after show() but still runs on every later dismiss, resetting
                // Popover_or_not to true.
                dialog.setOnDismissListener(PopoverDismissListener()) //监听弹窗消失时
            }
        }
    }
}
