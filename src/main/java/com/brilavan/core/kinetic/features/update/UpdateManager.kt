/*
 * Singleton that turns an update-check response into an update prompt and runs the APK download
 * and install behind it. checkUpdate parses the response into an UpdateInfo. It then either shows
 * a versions dialog, or cancels any recorded WorkManager task and schedules a prompt through
 * showDialogDelayed, which stores the info and posts a DelayedUpdateTask. That task calls back
 * into showUpdateDialog for layouts found in the activity's package, or into handleApkAction or
 * handleApkActionWithBar from its own buttons. The info and downloader fields are shared with that
 * task. Popover_or_not is set false while the versions dialog is up, and true on the paths that
 * show nothing and on prompt dismissal.
 */
package com.brilavan.core.kinetic.features.update

import android.app.Activity
import android.app.Dialog
import android.content.pm.PackageManager
import android.text.Html
import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.util.DisplayMetrics
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.work.WorkManager

import appenders.BuilderAppender
import builders.BuilderJoiner
import codec.ByteStringDecoder
import prefixes.BuilderStarter
import strings.StringDecoder

import com.brilavan.core.common.download.ApkDownloader
import com.brilavan.core.common.download.DownMsg
import com.brilavan.core.common.pattern.SingletonParent
import com.brilavan.core.common.ui.DipUtils
import com.brilavan.core.common.utils.ApkUtil
import com.brilavan.core.common.utils.HandlerUtil
import com.brilavan.core.common.utils.LogUtil
import com.brilavan.core.common.utils.SPUtil
import com.brilavan.core.kinetic.R
import com.brilavan.core.kinetic.api.CoreManager
import com.brilavan.core.kinetic.config.ConfigVigame
import com.brilavan.core.kinetic.jni.UmengNative

import java.io.File
import java.util.HashMap

import kotlin.jvm.internal.m_2

class UpdateManager : SingletonParent() {

    /**
     * Holds the last UpdateInfo passed to showDialogDelayed. DelayedUpdateTask reads it when it
     * runs, so a later call changes what a pending task sees.
     */
    var info: UpdateInfo? = null
    /**
     * Response value that selects the versions dialog; it is only logged and compared inside
     * checkUpdate.
     */
    private var updateType: String? = null
    /**
     * Null until a download starts, which is why DelayedUpdateTask calls clearCurrentTask through
     * ?.; handleApkActionWithBar treats a non-null value as one condition for installing.
     */
    var downloader: ApkDownloader? = null

    /**
     * 接口请求回调数据后，利用此方法显示更新弹框
     * @param context 上下文
     * @param result
     * @param bFlag 为 true 时直接弹出更新框，否则延迟后重试
     */
    fun checkUpdate( result: HashMap<String, String>, context: Activity, bFlag: Boolean ) {
        val updateInfo = UpdateInfo( result )
        updateType = result.get( m_2.b(171, byteArrayOf()) )
        val logBuilder = StringBuilder()
        BuilderAppender.append( byteArrayOf(), 175, logBuilder )
        Log.v( m_2.b(54, ByteStringDecoder.decode(byteArrayOf())), logBuilder.append( updateType ).toString() )
        // Tag of a background WorkManager task recorded in SPUtil, or empty. It is acted on only
        // in the branches that lead to a prompt.
        val worktag = SPUtil.getString( m_2.b(161, byteArrayOf()), m_2.b(213, ByteStringDecoder.decode(byteArrayOf())), "" )
        // The versions dialog appears only when isVersions is true and updateType matches. Every
        // other case runs the same cancel-then-prompt logic, which is repeated in both else
        // branches.
        if ( ConfigVigame.getInstance().isVersions() ) {
            if ( updateType == m_2.b(71, byteArrayOf()) ) {
                val v4 = ( LayoutInflater.from( context ).inflate( R.layout.dialog_versions, null ) ) as LinearLayout
                val versions = v4.findViewById<TextView>( R.id.text_versions )
                versions.setText( m_2.b(151, ByteStringDecoder.decode(byteArrayOf())) )
                val sure = v4.findViewById<TextView>( R.id.tautology_versions )
                if ( CoreManager.getInstance().isGoogle ) {
                    sure.setText( m_2.b(127, byteArrayOf()) )
                    versions.setText( m_2.b(171, ByteStringDecoder.decode(byteArrayOf())) )
                }
                val dialog = Dialog( context, R.style.dialogStyle )
                dialog.requestWindowFeature( Window.FEATURE_NO_TITLE )  //去掉标题栏
                dialog.setCancelable( false )
                // The width is capped the same way as in DelayedUpdateTask: 90% of the screen
                // width if dip2px(300) is wider than the screen.
                var dialogW = DipUtils.dip2px( context, 300f ) //dialog的宽:300dp
                if ( dialog.window != null ) {
                    val dm = DisplayMetrics()
                    dialog.window!!.windowManager.defaultDisplay.getMetrics( dm )
                    val screenW: Int = dm.widthPixels
                    if (dialogW > screenW) {
                        dialogW = screenW * 9 / 10  //90%
                    }
                }
                val dialogLP = LinearLayout.LayoutParams( dialogW, LinearLayout.LayoutParams.WRAP_CONTENT )
                dialogLP.gravity = Gravity.CENTER   //实际内容居中
                dialog.setContentView( v4, dialogLP )   //设置弹框要展示的view和显示的信息
                dialog.show()                           //设置完属性后最后才显示
                // No PopoverDismissListener is attached to this dialog, so dismissing it does not
                // reset this flag.
                ConfigVigame.getInstance().Popover_or_not(false);
                // The dialog is not cancelable, so this confirm button, which runs
                // CoreManager.checkUpdate and dismisses, is its only way out.
                sure.setOnClickListener( CheckUpdateClickListener( dialog ) ) //点击确定
            } else {
                // Cancels the recorded background task before prompting and blanks the stored tag,
                // so the same tag is not cancelled again on the next check.
                if (!TextUtils.isEmpty(worktag)) { //如果记录了更新的task则取消
                    WorkManager.getInstance( context ).cancelAllWorkByTag( worktag ) //取消后台更新任务
                    SPUtil.setString( m_2.b(123, ByteStringDecoder.decode(byteArrayOf())), m_2.b(220, byteArrayOf()), "" ) //清空本地任务id
                }

                // Both flag and downUrl are required; if either is missing nothing is shown and
                // Popover_or_not(true) is set at once.
                if (TextUtils.isEmpty(updateInfo.flag) || TextUtils.isEmpty( updateInfo.downUrl ) ) {   //没拿到更新标记和地址，不显示更新弹框
                    ConfigVigame.getInstance().Popover_or_not(true)
                } else {
                    LogUtil.e( m_2.b(156, ByteStringDecoder.decode(byteArrayOf())), m_2.b(182, byteArrayOf()) + updateInfo.downType )
                    // bFlag passes straight through: true shows the prompt after about 1 s, false
                    // after about 4 s.
                    showDialogDelayed( context, updateInfo, bFlag ) //准备拉起更新窗口
                }
            }
        } else {
            if (!TextUtils.isEmpty(worktag)) { //如果记录了更新的task则取消
                WorkManager.getInstance( context ).cancelAllWorkByTag( worktag ) //取消后台更新任务
                SPUtil.setString( m_2.b(194, ByteStringDecoder.decode(byteArrayOf())), m_2.b(237, ByteStringDecoder.decode(byteArrayOf())), "" ) //清空本地任务id
            }

            if (TextUtils.isEmpty(updateInfo.flag) || TextUtils.isEmpty( updateInfo.downUrl ) ) {   //没拿到更新标记和地址，不显示更新弹框
                ConfigVigame.getInstance().Popover_or_not(true)
            } else {
                LogUtil.e( m_2.b(35, ByteStringDecoder.decode(byteArrayOf())), m_2.b(82, ByteStringDecoder.decode(byteArrayOf())) + updateInfo.downType )
                showDialogDelayed( context, updateInfo, bFlag ) //准备拉起更新窗口
            }
        }

        // Runs after whichever branch ran, so matching versions set Popover_or_not(true) even when
        // a prompt was just scheduled. The comparison is on strings: a version of "105" matches
        // versionCode 105, but "105.0" or null does not.
        val version = updateInfo.version; //对比版本号
        val pkgVersion = packageCode( context );
        val versionBuilder = BuilderStarter.start( version )
        Log.v( m_2.b(21, byteArrayOf()), BuilderJoiner.appendAndBuild(177, byteArrayOf(), versionBuilder, pkgVersion) )
        if( version == pkgVersion.toString() ){
            ConfigVigame.getInstance().Popover_or_not(true);
        }
    }

    /**
     * 准备拉起更新窗口
     * @param context 上下文
     * @param shouldCheck 为 true 时弹出更新框，否则延迟后重试
     */
    internal fun showDialogDelayed( context: Activity, newInfo: UpdateInfo, shouldCheck: Boolean ) {
        info = newInfo
        val task: Runnable = DelayedUpdateTask( context, newInfo, this, shouldCheck )
        // The task runs 1000 ms later. With shouldCheck false it waits another 2000 ms and calls
        // back here.
        HandlerUtil.postDelayed( task, 1000 )
    }

    /**
     * 更新弹出框 binding
     * @param context 上下文
     * @param layoutId 更新弹框的布局id
     * @param newInfo 更新数据
     * @param type 更新类型
     */
    internal fun showUpdateDialog( updateManager: UpdateManager, context: Activity, layoutId: Int, newInfo: UpdateInfo, type: Int) {
        //填充更新弹框布局
        val view = ( LayoutInflater.from( context ).inflate( layoutId, null ) ) as RelativeLayout
        // The inflate cast above requires the layout's root to be a RelativeLayout. v1 and v5 are
        // found through resource names resolved with getIdentifier, and v5 is later placed above
        // v1 by v1's id.
        val v1 = view.findViewById<LinearLayout>( context.resources.getIdentifier( m_2.b(37, ByteStringDecoder.decode(byteArrayOf())), m_2.b(184, byteArrayOf()), context.packageName ) )
        //main【RelativeLayout】->content【LinearLayout】
        //缺图处理[上半部分]
        val v5 = view.findViewById<ImageView>( context.resources.getIdentifier(
            m_2.b(212, byteArrayOf()), m_2.b(221, byteArrayOf()), context.packageName ) )
        //图片高度
        val v5Height = DipUtils.dip2px( context, 60f )

        val dialog = Dialog( context, R.style.dialogStyle )
        dialog.requestWindowFeature( Window.FEATURE_NO_TITLE )  //去掉标题栏
        dialog.setCancelable( false )
        // v1 and v5 are resized only when the dialog has a window; otherwise they keep their
        // inflated layout params.
        if (dialog.window != null) {
            //获得窗体的宽高
            val dm = DisplayMetrics();
            dialog.window!!.windowManager.defaultDisplay.getMetrics( dm )
            val screenW: Int = dm.widthPixels
            val screenH: Int = dm.heightPixels
            var dialogW = DipUtils.dip2px( context, 300f )
            val logBuilder = StringBuilder()
                .append( m_2.b(219, ByteStringDecoder.decode(byteArrayOf())) ).append( dialogW )
                .append( m_2.b(110, ByteStringDecoder.decode(byteArrayOf())) ).append( screenW )
            LogUtil.e( m_2.b(13, ByteStringDecoder.decode(byteArrayOf())), BuilderJoiner.appendAndBuild(38, byteArrayOf(), logBuilder, screenH) )
            //通过高度和宽度比较，设置缺图大小
            //如果是land的适配
            if (screenW > screenH) {
                // v5LeftH is one fifth of the uncapped width, computed before the cap below. For
                // example, dialogW 900 gives 180; on a 1600x720 screen dialogW is then capped to
                // 720, so v1 is 720 wide and 540 tall with a bottom margin of -180.
                val v5LeftH = Math.ceil((dialogW / 5).toFloat().toDouble()).toInt()
                if(dialogW > screenH){
                    dialogW = screenH
                }
                val needHeight = dialogW - v5LeftH
                val v1LP = RelativeLayout.LayoutParams(dialogW, needHeight)
                v1LP.bottomMargin = 0 - v5LeftH
                v1LP.addRule(RelativeLayout.CENTER_IN_PARENT)
                v1.layoutParams = v1LP
                LogUtil.e( m_2.b(44, ByteStringDecoder.decode(byteArrayOf())), m_2.b(112, ByteStringDecoder.decode(byteArrayOf())) + dialogW )
                LogUtil.e( m_2.b(165, byteArrayOf()), m_2.b(138, ByteStringDecoder.decode(byteArrayOf())) + v5LeftH )
                // v5 is inset 40 dp on each side and pulled 26 dp down over v1 by its negative
                // bottom margin. With 40 dp at 120 px and dialogW 720, v5 is 480 wide and 180
                // tall.
                val ima5Right = DipUtils.dip2px(context, 40f)
                val v5LP = RelativeLayout.LayoutParams(dialogW - 2 * ima5Right, v5LeftH)
                v5LP.bottomMargin = DipUtils.dip2px(context, -26f)
                v5LP.addRule( RelativeLayout.ABOVE, v1.id )
                v5LP.addRule( RelativeLayout.CENTER_HORIZONTAL )
                v5.layoutParams = v5LP
            } else {
                // In portrait, v1 fills the width minus 20 dp margins and is as tall as the 300 dp
                // width. v5 is 60 dp tall, inset 60 dp on each side and overlaps v1 by 22 dp.
                val ima1Marg = DipUtils.dip2px(context, 20f)
                val v1LP = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    (dialogW)
                )
                v1LP.setMargins(ima1Marg, 0, ima1Marg, 0)
                v1LP.addRule(RelativeLayout.CENTER_IN_PARENT)
                v1.layoutParams = v1LP
                val virtualWH = DipUtils.dip2px(context, 60f)
                val v5LP = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    (v5Height)
                )
                v5LP.setMargins(virtualWH, 0, virtualWH, DipUtils.dip2px(context, -22f))
                v5LP.addRule(RelativeLayout.ABOVE, v1.id)
                //(取决于父视图)：使视图水平居中。
                v5LP.addRule(RelativeLayout.CENTER_HORIZONTAL)
                v5.layoutParams = v5LP
            }
        }

        // The content view fills the dialog, and after show() the window is widened to the full
        // screen, so centring inside the RelativeLayout centres on screen.
        val dialogLP = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT)
        dialogLP.gravity = Gravity.CENTER
        dialog.setContentView(view, dialogLP)

        val tips = view.findViewById<TextView>(
            context.resources.getIdentifier(m_2.b(59, ByteStringDecoder.decode(byteArrayOf())), m_2.b(88, ByteStringDecoder.decode(byteArrayOf())), context.packageName))
        tips.movementMethod = ScrollingMovementMethod.getInstance()
        var strTips = newInfo.tips
        // Tips containing the marker are left-aligned and have that pattern, treated as a regular
        // expression, replaced; other tips are centred. Either way the text is parsed as HTML.
        // Null or empty tips keep the inflated text.
        if (!TextUtils.isEmpty(strTips)) {
            if ( strTips!!.contains(m_2.b(95, byteArrayOf())) ){
                tips.gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL; // 文本不居中
                strTips = strTips!!.replace( m_2.b(149, ByteStringDecoder.decode(byteArrayOf())).toRegex(), m_2.b(117, byteArrayOf()) ) //区分大小写
            }else{
                tips.gravity = Gravity.CENTER; // 文本居中
            }
            tips.text = Html.fromHtml(strTips)
        }

        val bar = view.findViewById<ProgressBar>(
            context.resources.getIdentifier(m_2.b(116, byteArrayOf()), m_2.b(41, byteArrayOf()), context.packageName))
        val text = view.findViewById<TextView>(
            context.resources.getIdentifier(m_2.b(173, byteArrayOf()), m_2.b(200, byteArrayOf()), context.packageName))
        val img_install = view.findViewById<ImageView>(
            context.resources.getIdentifier(m_2.b(115, ByteStringDecoder.decode(byteArrayOf())), m_2.b(42, byteArrayOf()), context.packageName))
        val img_close = view.findViewById<ImageView>(
            context.resources.getIdentifier(m_2.b(226, ByteStringDecoder.decode(byteArrayOf())), m_2.b(46, ByteStringDecoder.decode(byteArrayOf())), context.packageName))

        //文件下载地址
        val soLibraryDir = newInfo.downUrl
        // The saved-path check mirrors DelayedUpdateTask: an existing file sets the bar to 100,
        // marks finished and stores the path on the install image.
        val downpath = SPUtil.getString(m_2.b(148, ByteStringDecoder.decode(byteArrayOf())), soLibraryDir, "" )
        if (!TextUtils.isEmpty(downpath) && File(downpath).exists()) {     //如果已下载
            bar.progress = 100
            newInfo.setFinish(true)
            img_install.setImageResource(context.resources.getIdentifier(m_2.b(131, ByteStringDecoder.decode(byteArrayOf())), m_2.b(99, byteArrayOf()), context.packageName))
            img_install.tag = downpath
        } else {    //没下的
            if (newInfo.isDowning()) {
                newInfo.setFinish(false)
                img_install.setImageResource(context.resources.getIdentifier(m_2.b(62, byteArrayOf()), m_2.b(10, byteArrayOf()), context.packageName))
            } else {
                newInfo.setFinish(false)
                img_install.setImageResource(context.resources.getIdentifier(m_2.b(56, byteArrayOf()), m_2.b(80, ByteStringDecoder.decode(byteArrayOf())), context.packageName))
            }
        }

        // Type 1 shows the bar and attaches DownloadClickListener and ExitClickListener. Type 2
        // hides the bar and status text, swaps the close image, and attaches
        // ForceDownloadClickListener and DismissClickListener; only these type-2 listeners receive
        // the dialog. Any other type leaves both images without listeners.
        if (type == 1) {
            bar.setVisibility(View.VISIBLE)

            img_install.setOnClickListener(DownloadClickListener( type, context, img_install, bar, text, newInfo, updateManager ) )
            img_close.setOnClickListener( ExitClickListener( updateManager, newInfo, type, context ) )
        } else if (type == 2) {
            bar.setVisibility(View.GONE)
            text.setVisibility(View.GONE)
            img_install.setOnClickListener(ForceDownloadClickListener( updateManager, newInfo, context, img_install, bar, type, text, dialog ) )
            img_close.setImageResource(context.resources.getIdentifier(m_2.b(30, ByteStringDecoder.decode(byteArrayOf())), m_2.b(41, ByteStringDecoder.decode(byteArrayOf())), context.packageName))
            img_close.setOnClickListener(DismissClickListener( updateManager, newInfo, type, dialog ) )
        }
        // The show event carrying the type is logged for every type, including ones with no
        // listeners.
        val map = HashMap<String?, Any?>()
        map[m_2.b(103, ByteStringDecoder.decode(byteArrayOf()))] = type
        UmengNative.event( m_2.b(70, ByteStringDecoder.decode(byteArrayOf())), map )
        dialog.show()

        dialog.setOnDismissListener(PopoverDismissListener()) //监听弹窗消失时
        // The window attributes are set after show(), making the dialog window full-screen.
        val dialogWindow = dialog.window!!
        val lp = dialogWindow.attributes
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.MATCH_PARENT
        dialogWindow.attributes = lp
    }

    /**
     * Called by DelayedUpdateTask's flag 2 button after its dialog is dismissed. It first labels
     * tvcontent by state: file on disk (bar 100, finished, path in the tag), download in progress,
     * or fresh start, which also logs an event. It then either requests a download or installs.
     */
    internal fun handleApkAction( activity: Activity, filePath:String, updateInfo: UpdateInfo,
        tvcontent: TextView, bar: ProgressBar, type: Int ) {
        if( !TextUtils.isEmpty(filePath) && File(filePath).exists() ) {
            bar.setProgress(100)
            setChannelText( tvcontent, m_2.b(50, byteArrayOf()),
                m_2.b(245, ByteStringDecoder.decode(byteArrayOf())) )
            updateInfo.setFinish(true)   //文件已下载
            tvcontent.tag = filePath
        } else if (updateInfo.isDowning()) {
            setChannelText( tvcontent, m_2.b(74, ByteStringDecoder.decode(byteArrayOf())),
                m_2.b(155, ByteStringDecoder.decode(byteArrayOf())) )
            updateInfo.setFinish(false)
        } else {
            setChannelText( tvcontent, m_2.b(164, byteArrayOf()), m_2.b(14, byteArrayOf()) )
            updateInfo.setFinish(false)
            val map = HashMap<String?, Any?>()
            map[m_2.b(83, byteArrayOf())] = type
            UmengNative.event( m_2.b(254, ByteStringDecoder.decode(byteArrayOf())), map )
        }

        // Every state except file-on-disk requests a download, including the in-progress state,
        // which requests the same URL again.
        if( updateInfo != null ) {
            if (!updateInfo.isFinish()) {
                // This download is auto-installing and notifying, and it carries the info's click
                // type, notify type, tips and title.
                val builder = ApkDownloader.Builder(updateInfo.downUrl)
                builder.setAutoInstall(true)
                    .setNotify(true)
                    .setClickType(updateInfo.clickType)
                    .setNotifyType(updateInfo.notifyType)
                    .setDesc(updateInfo.tips)
                    .setTitle(updateInfo.title)
                downloader = ApkDownloader.getInstance(activity)
                val download = downloader!!.download(builder)
                // The id returned by download is stored on the info and used to attach
                // DownloadEventListener.
                updateInfo.setDownId(download)
                downloader!!.addListener(download, DownloadEventListener(type, bar, updateInfo))
            } else {
                val p0 = HashMap<String?, Any?>()
                p0[m_2.b(8, ByteStringDecoder.decode(byteArrayOf())) ] = type
                UmengNative.event(m_2.b(25, ByteStringDecoder.decode(byteArrayOf())), p0)
                // The tag holds filePath, set in the first branch. That branch is the only one
                // that leaves isFinish true.
                ApkUtil.installApk(activity, File( tvcontent.getTag() as String ))
            }
        }
    }

    /*
    *  直接下载文件并监听下载进度
    * */
    internal fun handleApkActionWithBar(
        activity: Activity, filePath: String, updateInfo: UpdateInfo, tvleftBtn: TextView,
        tvTittle: TextView, progressBar: ProgressBar, type: Int) {
        // Called by DelayedUpdateTask's flag 1 button while its dialog stays open. A saved file on
        // disk marks the update finished, stores the path in the tag and fills the bar. Otherwise
        // the label shows in-progress or fresh start, and a fresh start logs an event.
        if( !TextUtils.isEmpty(filePath) && File(filePath).exists() ) {
            updateInfo.setFinish(true)
            setChannelText( tvleftBtn, m_2.b(45, ByteStringDecoder.decode(byteArrayOf())),
                m_2.b(234, ByteStringDecoder.decode(byteArrayOf())) )
            tvleftBtn.tag = filePath
            progressBar.setProgress( 100 )
        } else {
            val downing = updateInfo.isDowning()
            updateInfo.setFinish(false)
            if (downing) {
                setChannelText( tvleftBtn, m_2.b(107, ByteStringDecoder.decode(byteArrayOf())),
                    m_2.b(170, ByteStringDecoder.decode(byteArrayOf())) )
            } else {
                setChannelText( tvleftBtn, m_2.b(46, byteArrayOf()),
                    m_2.b(88, ByteStringDecoder.decode(byteArrayOf())) )
                val map = HashMap<String?, Any?>()
                map[m_2.b(216, byteArrayOf())] = type
                UmengNative.event( m_2.b(12, ByteStringDecoder.decode(byteArrayOf())), map )
            }
        }

        // Installs when the saved file exists, or when a previous download reached bar 100, a
        // downloader exists and state 2 left a path in the tag. For example, a tap after state 2
        // set the tag and progress reported 100 installs even if the saved path is empty.
        if ( (progressBar.progress == 100 && downloader != null && tvleftBtn.tag != null)
            || updateInfo.isFinish() ) {
            // when download done and tag not empty, install the apk.
            val map = HashMap<String?, Any?>()
            map[m_2.b(153, ByteStringDecoder.decode(byteArrayOf()))] = type
            UmengNative.event( m_2.b(83, byteArrayOf()), map )
            ApkUtil.installApk( activity, File( tvleftBtn.getTag() as String ) )
        } else {

            // Starts a download without notification. It hides the title and shows the downloading
            // label, and disables the button until state 2 or 3 re-enables it. The bar is reset to
            // 0 and made visible.
            tvTittle.visibility = View.GONE
            setChannelText( tvleftBtn, m_2.b(188, byteArrayOf()),
                m_2.b(128, ByteStringDecoder.decode(byteArrayOf())) )
            tvleftBtn.isClickable = false

            progressBar.setProgress(0);
            progressBar.setVisibility(View.VISIBLE)
            downloader = ApkDownloader.getInstance( activity )
            val builder = ApkDownloader.Builder( updateInfo.downUrl )
            builder.setTitle(updateInfo.title).setDesc(updateInfo.tips)
                .setAutoInstall(true)
                .setNotify(false)
            val download = downloader!!.download(builder)
            updateInfo.setDownId(download)
            downloader!!.addListener(download, object : ApkDownloader.DownMsgInterface {
                override fun downMsgListener(downMsg: DownMsg) {
                    when (downMsg.getState()) {
                        // Only positive progress moves the bar and sets isDowning, as in
                        // DownloadEventListener.
                        1 -> {
                            val progress = downMsg.getProgress()
                            if (progress > 0) {
                                progressBar.setProgress(progress)
                                updateInfo.setDowning(true)
                            }
                        }
                        2 -> {
                            setChannelText( tvleftBtn,  StringDecoder.decode(165, byteArrayOf()),
                                StringDecoder.decode(254, byteArrayOf()) )
                            tvleftBtn.isClickable = true
                            // State 2 stores the finished file's path in the tag; the next tap can
                            // then reach the install branch.
                            tvleftBtn.tag = downMsg.getPath()
                            val map = HashMap<String?, Any?>()
                            map[m_2.b(35, byteArrayOf())] = type
                            UmengNative.event( m_2.b(181, byteArrayOf()), map )
                        }
                        // State 3 re-enables the button and drops the task, so the next tap starts
                        // a fresh download.
                        3 -> {
                            setChannelText( tvleftBtn,  m_2.b(36, byteArrayOf()),
                                m_2.b(59, byteArrayOf()) )
                            tvleftBtn.isClickable = true
                            downloader!!.clearCurrentTask(updateInfo.getDownUrl())
                        }
                        // State 0 logs an event and clears the tag. After that, a later tap
                        // installs only if the saved file exists or the update is already marked
                        // finished.
                        0 -> {
                            val map = HashMap<String?, Any?>()
                            map[StringDecoder.decode(142, byteArrayOf())] = type
                            UmengNative.event( m_2.b(205, byteArrayOf()), map )
                            tvleftBtn.tag = null;
                        }
                    }
                }
            })
        }
    }

    companion object {
        @JvmStatic
        fun getInstance(): UpdateManager {
            // Returns the single instance held by SingletonParent, cast to this class.
            return SingletonParent.getInstance(UpdateManager::class.java) as UpdateManager
        }

        /**
         * 谷歌包显示 googleText，其余显示 text
         */
        @JvmStatic
        internal fun setChannelText( view: TextView?, text: String?, googleText: String? ) {
            // A null view is ignored. Google builds get googleText and all others get text.
            if (view == null) {
                return
            }
            if (CoreManager.getInstance().isGoogle) {
                view.setText(googleText)
            } else {
                view.setText(text)
            }
        }

        @JvmStatic
        fun packageCode(context: Activity): Int {
            // Returns this app's versionCode, or 0 when the package lookup throws
            // NameNotFoundException.
            val manager = context.packageManager
            var code = 0
            try {
                val info = manager.getPackageInfo(context.packageName, 0)
                code = info.versionCode
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
            return code
        }
    }
}
