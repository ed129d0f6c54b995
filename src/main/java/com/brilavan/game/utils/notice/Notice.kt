/*
 * Turns a JSON notice payload into NoticeInfo entries and shows them one at a time in a modal
 * dialog. The payload is parsed once into infoMap, and an order list (index, then indexs) is
 * sorted from the highest display index down. showNoticeDialog dismisses any open dialog, picks
 * the notice whose index matches the head of indexs, removes it from both, and hands it to a
 * PopRunner on the UI thread. The runner either shows the notice or calls showNoticeDialog again
 * to move to the next one. The dialog's button either ends the app or moves on the same way, and
 * all of this state lives in one lazily created instance.
 */
package com.brilavan.game.utils.notice

import android.app.Activity
import android.app.ActivityManager
import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.brilavan.core.common.router.ManagerService
import com.brilavan.core.common.router.service.TjManagerService
import com.brilavan.core.common.utils.LogUtil
import com.brilavan.core.common.utils.ThreadUtil
import com.brilavan.core.kinetic.api.CoreManager
import com.brilavan.core.kinetic.config.ConfigVigame
import com.brilavan.integrate.game.manager.R

import codec.StringDecoder

import kotlin.jvm.internal.m_2

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import text.StringAppender

class Notice {
    companion object {
        internal val TAG = m_2.b(117, byteArrayOf())
        private var instance: Notice? = null

        @JvmStatic
        fun getInstance(): Notice {
            // Creates the instance on the first call and returns that same object on later calls.
            if (instance == null) {
                instance = Notice()
            }
            return instance!!
        }

        @JvmStatic
        fun reportData(activity: Context, data: HashMap<String, String>) {
            // When no TjManagerService is available, the safe call skips the event and nothing is
            // reported.
            val tjManagerService: TjManagerService? = ManagerService.TjManagerServiceImp
            tjManagerService?.event(activity, StringDecoder.decode(78, byteArrayOf()), data)
        }

        /**
         * 关闭游戏
         */
        internal fun quitApp(noticeInfo: Notice) {
            val activity = CoreManager.getInstance().currentActivity
            // The system service looked up here is cast to ActivityManager so the app's tasks can
            // be listed.
            val appTasks = (activity.getSystemService(m_2.b(95, byteArrayOf())) as ActivityManager).appTasks
            if (appTasks != null) {
                for (task in appTasks) {
                    LogUtil.i(TAG, StringDecoder.decode(201, byteArrayOf()) + task.taskInfo)
                    task.finishAndRemoveTask()
                }
            }
            if (!activity.isFinishing) {
                activity.finish()
            }
            System.exit(0)
        }
    }

    //noticediaog
    private var dialog: Dialog? = null
    private lateinit var tipView: TextView
    private lateinit var titleView: TextView
    private lateinit var confirmButton: Button

    //以下是解析公告
    private var parsed = false//是不是解析过了
    /**
     * Holds the notices still waiting to be shown; showNoticeDialog removes each one as it is
     * picked, so isShowNotice turns false once every entry has been used.
     */
    private val infoMap = HashMap<String, NoticeInfo?>()//通知对象map
    private var index = ArrayList<Int?>()//通知展示顺序列表
    private var uIndex: Array<Any?> = arrayOf()
    /**
     * The display order sorted from highest to lowest, with the value about to be shown at
     * position 0; it shrinks by one each time a notice is picked.
     */
    private var indexs: Array<Int?> = arrayOf()
    /**
     * The notice picked most recently; PopRunner reads it to decide whether to show it.
     */
    internal var nInfo: NoticeInfo? = null
    /**
     * Parses only on the first call; later calls keep the first result even if the data differs.
     */
    private fun parseNotices(data: String?) {
        if (!parsed) {
            if (!TextUtils.isEmpty(data)) {
                try {
                    val json = JSONObject(data)
                    // Items are read only when the serialized JSON contains this substring;
                    // otherwise nothing is stored, but parsed still becomes true.
                    if (json.toString().contains(m_2.b(56, byteArrayOf(84, 59, 92, 53, 91, 21, 122, 14, 103, 4, 97)))) {
                        var dArr = json.optJSONObject(m_2.b(62, byteArrayOf()))
                        var dataArr: JSONArray = dArr.optJSONArray(StringDecoder.decode(131, byteArrayOf()))
                        LogUtil.i(TAG, StringDecoder.decode(233, byteArrayOf()) + dataArr.length())
                        for (ii in 0 until dataArr.length()) {
                            val noticeInfo = NoticeInfo()
                            var item = dataArr.optJSONObject(ii)
                            noticeInfo.noticeId=item.optString(m_2.b(178, byteArrayOf()), m_2.b(2, byteArrayOf()))
                            noticeInfo.content = item.optString(StringDecoder.decode(212, byteArrayOf()), "")
                            noticeInfo.title = item.optString(StringDecoder.decode(17, byteArrayOf()), StringDecoder.decode(8, byteArrayOf()))
                            // parseInt throws on text that is not a number; the catch below then
                            // stops the loop, leaving earlier items in infoMap and index but
                            // skipping the update of uIndex and indexs.
                            noticeInfo.setIndex(Integer.parseInt(item.optString(StringDecoder.decode(37, byteArrayOf()), m_2.b(120, byteArrayOf()))))
                            var __popType = Integer.parseInt(item.optString(StringDecoder.decode(173, byteArrayOf()), m_2.b(153, byteArrayOf())))
                            noticeInfo.popType=__popType
                            // A pop count is read only for pop type 1003, the type that PopRunner
                            // limits by a stored count.
                            if (__popType == 1003) {
                                noticeInfo.setPopTimes(Integer.parseInt(item.optString(StringDecoder.decode(70, byteArrayOf()), m_2.b(190, byteArrayOf()))))
                            }
                            noticeInfo.actionType = Integer.parseInt(item.optString(StringDecoder.decode(166, byteArrayOf()), StringDecoder.decode(186, byteArrayOf())))
                            // Items sharing the same key replace earlier entries in infoMap, while
                            // index still gains one element for every item.
                            infoMap.put(item.optString(StringDecoder.decode(16, byteArrayOf()), StringDecoder.decode(170, byteArrayOf())), noticeInfo)
                            index!!.add(Integer.parseInt(item.optString(StringDecoder.decode(239, byteArrayOf()), StringDecoder.decode(252, byteArrayOf()))))
                        }
                        uIndex = index!!.toTypedArray<Any?>()
                        indexs = arrayChange(uIndex)
                        LogUtil.i(TAG, StringDecoder.decode(255, byteArrayOf()) + uIndex.size + StringDecoder.decode(253, byteArrayOf()) + indexs.size)
                        //对展示顺序降序排序
                        var k: Int
                        var m: Int
                        var ar: Int
                        // Exchange sort into descending order, e.g. [2, 5, 1]: k=0 swaps 2 and 5
                        // to give [5, 2, 1], and no later comparison swaps, so the result is [5,
                        // 2, 1].
                        k = 0
                        while (k < indexs.size) {
                            m = k + 1
                            while (m < indexs.size) {
                                if (indexs[k]!! < indexs[m]!!) {
                                    ar = indexs[k]!!
                                    indexs[k] = indexs[m]
                                    indexs[m] = ar
                                }
                                m++
                            }
                            k++
                        }

                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // Set even when the data is empty or parsing failed, so a failed parse is not retried.
            parsed = true
        }
    }

    fun arrayChange(obg: Array<Any?>): Array<Int?> {
        // Each element is cast to Int?, so an element of any other type throws ClassCastException.
        return Array<Int?>(obg.size) { i ->
            (obg[i] as Int?)
        }
    }

    /**
     * 判断是否展示公告
     */
    fun isShowNotice(noticeData: String?): Boolean {

        if (!TextUtils.isEmpty(noticeData)) {
            try {
                val dataArr: JSONObject = JSONObject(noticeData)
                if (dataArr.toString().contains(StringDecoder.decode(162, byteArrayOf()))) {
                    return !infoMap.isEmpty()
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        } else {
            LogUtil.d(TAG, StringDecoder.decode(104, byteArrayOf()))
        }
        return false
    }

    /**
     * 展示
     */
    fun showDialog(noticeInfo: NoticeInfo?, noticeDate: String?) {
        val activity: Activity? = CoreManager.getInstance().getCurrentActivity()
        if (activity != null && !activity.isFinishing && !activity.isDestroyed) {
            var parme: HashMap<String, String> = HashMap()
            // Throws if noticeInfo is null; the notice id is reported as an event before the
            // dialog is built.
            parme.put(StringDecoder.decode(146, byteArrayOf()), noticeInfo!!.noticeId)
            parme.put(StringDecoder.decode(62, byteArrayOf()), StringDecoder.decode(145, byteArrayOf()))
            reportData(activity, parme)
            ConfigVigame.getInstance().hideVirtualButton(activity)
            dialog = Dialog(activity, R.style.NoticeeDialog).apply {
                setCancelable(false)
            }
            dialog!!.setCanceledOnTouchOutside(false)
            var rowLay: RelativeLayout? = null
            // Orientation 0 selects the landscape layout; any other value selects the portrait
            // one.
            if (ConfigVigame.getInstance().getScreenOrientation() == 0) {
                rowLay = activity.layoutInflater!!.inflate(R.layout.dialog_login_notice_landscape, null) as RelativeLayout
            } else {
                rowLay = activity.layoutInflater!!.inflate(R.layout.dialog_login_notice_portrait, null) as RelativeLayout
            }
            tipView = rowLay.findViewById<TextView>(R.id.login_notice_tip)
            titleView = rowLay.findViewById<TextView>(R.id.login_notice_title)
            confirmButton = rowLay.findViewById<Button>(R.id.login_notice_confirm)
            tipView!!.setText(noticeInfo!!.content)
            titleView!!.setText(noticeInfo!!.title)

            tipView!!.setMovementMethod(ScrollingMovementMethod.getInstance())
            // Action types other than 1 and 2 keep the button text set by the layout.
            if (noticeInfo!!.getActionType() == 1) {
                confirmButton!!.setText(R.string.login_notice_quit)
            } else if (noticeInfo!!.getActionType() == 2) {
                confirmButton!!.setText(R.string.login_notice_close)
            }
            // Action 1 ends the app; action 2 asks for the next notice, and showNoticeDialog first
            // dismisses the dialog held at that time; this dialog is cancelled afterwards.
            confirmButton!!.setOnClickListener {
                if (noticeInfo!!.getActionType() == 1) {
                    quitApp(this)
                } else if (noticeInfo!!.getActionType() == 2) {
                    showNoticeDialog(noticeDate)
                }
                dialog = dialog.apply {
                    dialog!!.cancel()
                }
            }
            var lp = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            dialog!!.setContentView(rowLay, lp)
            // The content fills the window, while the inner container keeps its own height and is
            // centred in it.
            var noticeLayout = rowLay.findViewById<LinearLayout>(R.id.ll_container)
            var rayParam = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            rayParam.height = ViewGroup.LayoutParams.WRAP_CONTENT
            rayParam.addRule(RelativeLayout.CENTER_IN_PARENT)
            noticeLayout.setLayoutParams(rayParam)
            dialog!!.show()
        }
    }

    /**
     * 弹窗展示逻辑
     */
    fun showNoticeDialog(noticeData: String?) {
        dialog?.apply {
            dialog!!.dismiss()
        }
        parseNotices(noticeData)
        val isShow = isShowNotice(noticeData)
        if (isShow && indexs.size > 0) {
            //重新设置
            index = ArrayList(indexs.asList())
            // Picks the entry whose index equals the head value; if several match, the last one
            // visited wins, and if none matches, nInfo keeps its earlier value.
            for ((key, value) in infoMap) {
                if (value!!.getIndex() == index.get(0)) {
                    nInfo = value
                }
            }
            val builder = StringBuilder()
            StringAppender.appendDecoded(byteArrayOf(), 25, builder)
            LogUtil.i(TAG, builder.append(index).toString())
            // Removes the chosen notice from the order and the map, e.g. [5, 2, 1] leaves [2, 1]
            // for the next call.
            index.removeAt(0)
            infoMap.remove(nInfo!!.noticeId)
            indexs = arrayChange(index!!.toTypedArray<Any?>())
            val builder1 = StringBuilder()
            StringAppender.appendDecoded(byteArrayOf(), 192, builder1)
            LogUtil.i(TAG, builder1.append(indexs.toList()).toString())
            // 根据NoticeInfo判断弹窗类型
            // 三种类型  一次性 每日弹出一次 指定次数
            if (nInfo != null) {
                val builder2 = StringBuilder()
                builder2.append(m_2.b(5, byteArrayOf()))
                builder2.append(nInfo!!.noticeId)
                StringAppender.appendDecoded(byteArrayOf(), 25, builder2)
                LogUtil.i(TAG, builder2.append(nInfo!!.getPopType()).toString())
                // The runner receives noticeData so it can call showNoticeDialog again when this
                // notice is skipped.
                ThreadUtil.runOnUiThread(PopRunner(this, noticeData))
            }
        }
    }
}
