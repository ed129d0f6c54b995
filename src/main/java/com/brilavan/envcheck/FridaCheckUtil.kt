package com.brilavan.envcheck

import java.io.File

object FridaCheckUtil {
    /** Whether a Frida agent is mapped into this process. */
    @JvmStatic
    fun checkFridaIsLoad(): Boolean = try {
        File("/proc/self/maps").useLines { lines -> lines.any { it.contains("frida", ignoreCase = true) } }
    } catch (e: Exception) {
        false
    }
}
