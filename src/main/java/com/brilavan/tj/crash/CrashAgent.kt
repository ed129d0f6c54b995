package com.brilavan.tj.crash

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import androidx.support.crash.CrashCollector
import bytecodec.ByteStringDecoder
import com.brilavan.core.common.router.ManagerService
import com.brilavan.tj.BaseTJAgent
import taggedtext.TaggedText
import java.util.HashMap
import javax.microedition.khronos.opengles.GL10
import kotlin.jvm.internal.m_2

/** CR 统计代理类实现
 * */
class CrashAgent : BaseTJAgent() {
    /** 初始化
     * @param context
     * @return true success/ false fail
     */
    override fun init(context: Context): Boolean {
        return true
    }

    /** Application 的 attachBaseContext
     * @param application 应用实例对象
     */
    override fun applicationAttachBaseContext(application: Application) {}

    /** Application 的 onCreate
     * @param application 应用实例对象
     */
    override fun applicationOnCreate(application: Application) {
        CrashCollector.init(application)
        val text = m_2.b(29, ByteStringDecoder.decode(byteArrayOf()))
        TaggedText.handle(byteArrayOf(), 59, text)
        ManagerService.TjManagerServiceImp?.setDNAnalyticsInitCallBack(InitSuccessListener())
    }

    /** 对应Activity生命周期 onCreate
     * @param activity 应用实例对象
     */
    override fun onCreate(activity: Activity) {}

    /** 对应Activity生命周期 onResume
     * @param activity 应用实例对象
     */
    override fun onResume(activity: Activity) {}

    /** 对应 主Activity onActivityResult
     * @param activity 应用实例对象
     * @param requestCode requestCode
     * @param resultCode resultCode
     * @param data data
     */
    override fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent) {}

    /** 对应Activity生命周期 onPause
     * @param activity 应用实例对象
     */
    override fun onPause(activity: Activity) {}

    /** 对应Activity生命周期 onDestory
     * @param activity 应用实例对象
     */
    override fun onDestroy(activity: Activity) {}

    /** 调试模式选择开关
     * @param debug true 打开/ false 关闭
     */
    override fun setDebugMode(debug: Boolean) {}

    /** 事件发生 eventId时触发
     * @param context 上下文对象
     * @param eventId 事件id
     */
    override fun event(context: Context, eventId: String) {}

    /** 事件发生 eventId/label时触发
     * @param context 上下文对象
     * @param eventId 事件名
     * @param label 事件标签
     */
    override fun event(context: Context, eventId: String, label: String) {}

    /** 事件发生 eventId/params时触发
     * @param context 上下文对象
     * @param eventId 事件名
     * @param params 键值对参数表
     */
    override fun event(context: Context, eventId: String, params: HashMap<String, String>) {}

    /** 事件发生 eventId/params/eventValue时触发
     * @param context 上下文对象
     * @param eventId 事件名
     * @param params 键值对参数表
     * @param eventValue 事件键值
     */
    override fun eventValue(
        context: Context,
        eventId: String,
        params: HashMap<String, String>,
        eventValue: Int
    ) {}

    /** 进入关卡时触发
     * @param level 关卡ID
     */
    override fun startLevel(level: String) {}

    /** 结束关卡时触发
     * @param level 关卡ID
     * @param result 结束结果信息
     */
    override fun finishLevel(level: String, result: String) {}

    /** 关卡失败时触发
     * @param level 关卡ID
     * @param reason 结果失败原因
     */
    override fun failLevel(level: String, reason: String) {}

    /** 玩家等级提升时触发
     * @param level 当前等级
     */
    override fun setPlayerLevel(level: Int) {}

    /** 支付调用触发
     * @param mCash 此次消费的现金总量
     * @param source 来源
     * @param coin 游戏币的数量
     */
    override fun pay(mCash: Double, source: Double, coin: Int) {}

    /** 支付调用触发
     * @param cash 支付金额
     * @param item 物品
     * @param amount 物品数量
     * @param price 物品单价
     * @param source 来源
     */
    override fun pay(
        cash: Double,
        item: String,
        amount: Int,
        price: Double,
        source: Int
    ) {}

    /** 下单流程触发
     * @param itemId 物品
     * @param itemCount 物品数量
     * @param itemPrice 物品单价
     */
    override fun buy(itemId: String, itemCount: Int, itemPrice: Double) {}

    /** 物品使用触发
     * @param item 物品
     * @param amount 物品数量
     * @param price 物品单价
     */
    override fun use(item: String, amount: Int, price: Double) {}

    /** 系统赠送触发
     * @param itemId 物品
     * @param itemCount 物品数量
     * @param itemPrice 物品单价
     * @param source 来源
     */
    override fun bonus(itemId: String, itemCount: Int, itemPrice: Double, source: Int) {}

    /** 系统赠送触发
     * @param coinAmount 总量
     * @param bonusCoin
     */
    override fun bonus(coinAmount: Double, bonusCoin: Int) {}

    /** 登录账号时触发
     * @param accountId 账号id
     */
    override fun profileSignIn(accountId: String) {}

    /** 登录账号时触发
     * @param accountId 账号id
     * @param accountType 账号类型
     */
    override fun profileSignIn(accountId: String, accountType: String) {}

    /** 登出账号时触发
     */
    override fun profileSignOff() {}

    /** 设置opengl 上下文状态
     *  @param gl opengl 上下文
     */
    override fun setOpenGLContext(gl: GL10) {}
}
