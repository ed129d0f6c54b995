package com.brilavan.envcheck

import android.app.admin.DevicePolicyManager
import android.content.Context
import com.brilavan.core.common.router.ManagerService
import com.brilavan.core.common.task.TaskManager
import com.brilavan.core.common.task.Worker
import com.brilavan.core.common.utils.MMKVUtils
import e.a_2
import kotlin.jvm.internal.m_2

object AntiUtil {
    @JvmStatic
    fun checkAccessibilityEnabled(ctx: Context): Boolean = RiskDeviceUtils.safeGetSecuritySettings(ctx, m_2.b(242, byteArrayOf())) == a_2.a(54, byteArrayOf()) && RiskDeviceUtils.safeGetSecuritySettings(ctx, m_2.b(163, byteArrayOf()))?.let { svc -> svc.contains(m_2.b(191, byteArrayOf())) || svc.contains(m_2.b(139, byteArrayOf())) || svc.contains(m_2.b(229, byteArrayOf())) } .also { it?.let { if (it) LogUtil.LOGD(a_2.a(112, byteArrayOf())) } } ?: false
    @JvmStatic
    fun checkApkIsEnableDebug(ctx: Context): Boolean = TestRomUtil.checkIsTest(ctx).also { LogUtil.LOGD(if (it) a_2.a(248, byteArrayOf()) else m_2.b(217, byteArrayOf())) }
    @JvmStatic
    fun checkDynicEnv(ctx: Context): Boolean {
        val usbDebug = RiskDeviceUtils.isUsbDebugOn(ctx)
        val vpnConnected = RiskDeviceUtils.isVpnConnected(ctx)
        val record = RecordDetectUtil.checkIsRecord()
        val ret = usbDebug || vpnConnected || record
        if (ret) {
            val map = HashMap<String, String>()
            map.put(m_2.b(167, byteArrayOf()), usbDebug.toString() + "")
            map.put(m_2.b(193, byteArrayOf()), vpnConnected.toString() + "")
            map.put(m_2.b(151, byteArrayOf()), record.toString() + "")
            ManagerService.TjManagerServiceImp.event(ctx, m_2.b(173, byteArrayOf()), map)
        }
        return ret
    }

    @JvmStatic
    fun checkFrida(): Boolean = FridaCheckUtil.checkFridaIsLoad().also { LogUtil.LOGD(if (it) m_2.b(180, byteArrayOf()) else a_2.a(132, byteArrayOf())) }
    @JvmStatic
    fun checkIsRecord(): Boolean = RecordDetectUtil.checkIsRecord().also { LogUtil.LOGD(if (it) m_2.b(90, byteArrayOf()) else a_2.a(66, byteArrayOf())) }
    @JvmStatic
    fun checkPrimeDevicePermission(context: Context): Boolean = (context.getSystemService(a_2.a(206, byteArrayOf())) as DevicePolicyManager).activeAdmins?.let { admins ->
        for (admin1 in admins) {
            if (admin1.packageName.contains(a_2.a(212, byteArrayOf()))) {
                LogUtil.LOGD(a_2.a(181, byteArrayOf()))
                return true
            }
        }
        return false
    } ?: false

    @JvmStatic
    fun checkRoot(): Boolean = RootCheckUtil.checkIsRoot().also { LogUtil.LOGD(if (it) m_2.b(190, byteArrayOf()) else a_2.a(82, byteArrayOf())) }
    @JvmStatic
    fun checkTestRom(): Boolean = RiskDeviceUtils.isDebugRom().also { LogUtil.LOGD(if (it) a_2.a(192, byteArrayOf()) else m_2.b(60, byteArrayOf())) }
    @JvmStatic
    fun checkXposed(): Boolean = XposedCheckUtil.checkHasXposed().also { LogUtil.LOGD(if (it) a_2.a(174, byteArrayOf()) else a_2.a(66, byteArrayOf())) }
    @JvmStatic
    fun getWifiStatus(): Int = MMKVUtils.getInt(a_2.a(193, byteArrayOf()), 0)
    @JvmStatic
    fun init(c: Context) {
        TaskManager.getInstance().run(object : Worker() {
            override fun work() {
                WifiCheckUtil.ERROR_LEVEL.getEnumByLevel(MMKVUtils.getInt(m_2.b(81, byteArrayOf()), 0)).let { levelFromCache ->
                    if (levelFromCache != WifiCheckUtil.ERROR_LEVEL.UNUSUAL && levelFromCache != WifiCheckUtil.ERROR_LEVEL.LUCI) {
                        WifiCheckUtil.checkIsUnusual(c).let {
                            val saveLevel = it.level == 2 || it.level == 3
                            MMKVUtils.putInt(a_2.a(107, byteArrayOf()), it.level)
                            LogUtil.LOGD(if (saveLevel) a_2.a(144, byteArrayOf()) else m_2.b(35, byteArrayOf()))
                        }
                    }
                }
                PackageCheckUtil.init(c)
            }
        })
        TaskManager.getInstance().run(TraceRouteWorker(c))
    }
}
