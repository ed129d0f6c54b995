/*
 * Has empty hooks for preload start and stop. invokeService loads a native ad service class by
 * name and creates it through its no-argument constructor. It then calls a method that takes a Map
 * and an Int, and silently drops any Exception that this raises.
 */
package com.mbridge.msdk.preload

import kotlin.jvm.internal.m_2

open class PreloadDispatcher {
    open fun onPreloadStart(data: Map<String, Any>?) {}

    // 通过反射创建原生广告服务实例并调用其方法，任何异常都静默忽略
    open fun invokeService(data: Map<String, Any>?, scene: Int) {
        try {
            // by name: the native format (mbnative) is optional to this dispatcher
            val svcClass = Class.forName("com.mbridge.msdk.mbnative.service.NativeAdService")
            val svc = svcClass.newInstance()
            // The method name is resolved at runtime, and the parameter types must be exactly Map
            // and primitive int. Any lookup or invocation failure goes to the empty catch.
            svcClass.getMethod(
                m_2.b(165, byteArrayOf()),
                Map::class.java, Int::class.javaPrimitiveType
            ).invoke(svc, data, scene)
        } catch (e: Exception) {}
    }

    open fun onPreloadStop(data: Map<String, Any>?) {}
}
