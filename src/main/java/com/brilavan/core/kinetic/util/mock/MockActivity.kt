/*
 * Makes an Activity object that the system never launches and hands it out as a single lazily
 * created instance. Its base context is a ContextDelegate wrapping the CoreManager application,
 * injected by reflection from the constructor. Assets, resources, services, package data and theme
 * all come from that wrapper. The window is borrowed from CoreManager's current activity, and the
 * object always reports itself as not finishing and not destroyed. CoreManager must already hold
 * its application when this class is first touched, because wrappedContext is built at that point.
 */
package com.brilavan.core.kinetic.util.mock

import android.app.Activity
import android.app.Application
import android.content.ContentResolver
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.content.res.AssetManager
import android.content.res.Resources
import android.view.Window
import android.view.WindowManager

import com.brilavan.core.common.utils.LogUtil
import com.brilavan.core.kinetic.api.CoreManager

import concat.StringConcat
import decoder.StringDecoder

import java.util.concurrent.Executor

import kotlin.jvm.internal.m_2

open class MockActivity: Activity() {
    companion object {
        private var instance: MockActivity? = null
        /**
         * Built once, when the companion is initialised, and shared by every instance.
         */
        private val wrappedContext: Context = ContextDelegate(CoreManager.getInstance().application)

        @JvmStatic
        fun getInstance(): MockActivity {
            // The instance is created on the first call and the same object is returned
            // afterwards.
            if (instance == null) {
                instance = MockActivity()
            }
            return instance!!
        }
    }

    init {
        // Errors thrown during injection are swallowed, so construction always succeeds even when
        // no context was attached.
        try {
            // 进行 Context 注入
            val context = wrappedContext

            attachBaseContext(context)
        } catch (e: Exception) {}
    }

    /**
     * super is never called; the method writes a ContextWrapper field and an Activity field
     * directly. Marking it final stops subclasses from bypassing this.
     */
    final override fun attachBaseContext(context: Context?) {
        try {
            val declaredField = ContextWrapper::class.java.getDeclaredField(m_2.b(111, byteArrayOf()))
            declaredField.isAccessible = true
            declaredField.set(this, context)
        } catch (e: Exception) {
            LogUtil.e(StringDecoder.decode(105, byteArrayOf()), m_2.b(194, byteArrayOf()), e)
        }
        try {
            // A null context makes this cast throw, which the catch below logs while leaving the
            // application field unset.
            val applicationContext = context?.getApplicationContext() as Application
            val declaredField = Activity::class.java.getDeclaredField(m_2.b(203, byteArrayOf()))
            declaredField.isAccessible = true
            declaredField.set(this, applicationContext)
        } catch (e: Exception) {
            LogUtil.e(StringDecoder.decode(15, byteArrayOf()), m_2.b(253, byteArrayOf()), e)
        }
    }

    override fun bindService(service: Intent, flags: Int, executor: Executor, conn: ServiceConnection): Boolean {
        LogUtil.d(m_2.b(8, byteArrayOf()), StringDecoder.decode(243, byteArrayOf()) + conn + StringDecoder.decode(221, byteArrayOf()) + service)
        // The super call still goes through the base context injected above.
        return super.bindService(service, flags, executor, conn)
    }

    override fun bindService(service: Intent, conn: ServiceConnection, flags: Int): Boolean {
        LogUtil.d(StringDecoder.decode(10, byteArrayOf()), StringDecoder.decode(242, byteArrayOf()) + conn + StringDecoder.decode(15, byteArrayOf()) + service)
        return super.bindService(service, conn, flags)
    }

    override fun getAssets(): AssetManager? {
        return wrappedContext.assets
    }

    override fun getBaseContext(): Context {
        val base = super.getBaseContext()
        LogUtil.d(m_2.b(16, byteArrayOf()), StringDecoder.decode(76, byteArrayOf()) + base.hashCode() + StringDecoder.decode(54, byteArrayOf()) + wrappedContext.hashCode())
        // The wrapper is returned no matter what super reports; the log shows both hash codes so
        // any difference can be seen.
        return wrappedContext
    }

    override fun getContentResolver(): ContentResolver? {
        return wrappedContext.contentResolver
    }

    override fun getIntent(): Intent? {
        LogUtil.d(StringDecoder.decode(228, byteArrayOf()), StringDecoder.decode(72, byteArrayOf()))
        return super.getIntent()
    }

    override fun getPackageManager(): PackageManager? {
        return wrappedContext.packageManager
    }

    override fun getPackageName(): String? {
        return wrappedContext.packageName
    }

    override fun getResources(): Resources? {
        return wrappedContext.resources
    }

    override fun getSystemService(name: String): Any? {
        val builder = StringBuilder()
        LogUtil.d(m_2.b(76, byteArrayOf()), StringConcat.concat(228, byteArrayOf(), builder, name))
        return wrappedContext.getSystemService(name)
    }

    override fun getTheme(): Resources.Theme? {
        return wrappedContext.theme
    }

    override fun getWindow(): Window? {
        // Borrows the foreground activity's window. If there is none, it falls back to this
        // object's own window, which may be null as the nullable return type allows.
        val currentActivity = CoreManager.getInstance().getCurrentActivity()
        currentActivity?.let {
            val window = it.getWindow()
            if (window != null) {
                return window
            }
        }
        return super.getWindow()
    }

    override fun getWindowManager(): WindowManager? {
        return wrappedContext.getSystemService(StringDecoder.decode(154, byteArrayOf())) as WindowManager?
    }

    override fun isDestroyed(): Boolean {
        // Fixed at false so code that checks lifecycle state before using an Activity always
        // treats this object as live.
        return false
    }

    override fun isFinishing(): Boolean {
        return false
    }
}
