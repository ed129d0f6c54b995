/*
 * Finds the name of the running process by trying three sources in order and stopping at the first
 * that gives a non-empty name: a static method called by reflection on a class loaded through
 * Application's class loader, the contents of a file read byte by byte, and the ActivityManager
 * list of running processes matched by pid. isMainProcess compares that name with the package
 * name, and the two-argument getProcessName looks up any pid in the running-process list only.
 */
package com.brilavan.core.common.utils

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import codec.StringDecoder
import java.io.FileInputStream
import java.nio.charset.Charset
import kotlin.jvm.internal.m_2

class ProcessUtils private constructor() {


    companion object {
        @JvmStatic
        fun getProcessName(context: Context): String {
            var processName = ""

            val declaringClass = Application::class.java
            val className = m_2.b(249, byteArrayOf())
            try {
                // The class is loaded without initialization; any failure, including a non-String
                // result, leaves processName empty and moves on to the file fallback.
                val loadedClass = Class.forName(className, false, declaringClass.classLoader)
                val method = loadedClass.getDeclaredMethod(m_2.b(66, byteArrayOf()))
                method.isAccessible = true
                val nameOb = method.invoke(null)
                if (nameOb is String) {
                    processName = nameOb
                }
            } catch (ex: Throwable) {
                ex.printStackTrace()
            }

            if (processName.isEmpty()) {
                val filePath = StringDecoder.decode(68, byteArrayOf())
                var fin: FileInputStream? = null
                try {
                    fin = FileInputStream(filePath)
                    val bytes = ByteArray(256)
                    var len = 0
                    var b: Int
                    while (true) {
                        b = fin.read()
                        // Stops at end of stream (-1), at the first zero byte or after 256 bytes,
                        // so bytes for name, then a zero byte, then other data give just name.
                        if (b <= 0 || len >= bytes.size) {
                            break
                        }
                        bytes[len++] = b.toByte()
                    }
                    if (len > 0) {
                        processName = String(bytes, 0, len, Charset.forName(m_2.b(135, byteArrayOf())))
                    }
                }catch (ex: Throwable) {
                    ex.printStackTrace()
                }
                // If opening the file failed, fin is null and the exception from close is caught
                // and printed here.
                try {
                    fin!!.close()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // Reached only when both earlier sources gave nothing; a null process list leaves
                // the result empty.
                if (processName.isEmpty()) {
                    val pid = android.os.Process.myPid()
                    val mActivityManager = context.getSystemService(StringDecoder.decode(35, byteArrayOf())) as ActivityManager
                    val appProcesses = mActivityManager.runningAppProcesses
                    if (appProcesses != null) {
                        for (i in appProcesses) {
                            if (i.pid == pid) {
                                processName = i.processName
                                break
                            }
                        }
                    }
                }
            }

            return processName
        }

        @JvmStatic
        fun isMainProcess(context: Context): Boolean {
            val packageName = context.packageName
            val processName = getProcessName(context)
            // An empty name never counts as the main process, even if the package name were empty.
            return packageName == processName && processName.isNotEmpty()
        }


        @JvmStatic
        fun getProcessName(context: Context, pID: Int): String {
            var processName = ""
            val am = context
                    .getSystemService(StringDecoder.decode(184, byteArrayOf())) as ActivityManager
            val l = am.runningAppProcesses
            if (l == null) {
                return processName
            }
            val i = l.iterator()
            var pi: ActivityManager.RunningAppProcessInfo
            while (i.hasNext()) {
                pi = i.next()
                if (pi.pid == pID) {
                    processName = pi.processName
                    return processName
                }
            }
            return processName
        }
    }
}
