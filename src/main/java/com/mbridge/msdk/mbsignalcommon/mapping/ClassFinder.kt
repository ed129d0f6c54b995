/*
 * Loads a class through a given class loader, finds a declared method on it or its superclasses,
 * and then invokes that method by reflection. findClass wraps the class, ClassWrapper.getMethod
 * runs the lookup, and MethodWrapper keeps the Method it found. Lookup errors are thrown as
 * ReflectionException, but a method that is simply not found leaves the wrapper holding null.
 */
package com.mbridge.msdk.mbsignalcommon.mapping

import com.mbridge.msdk.MBridgeConstans
import com.mbridge.msdk.foundation.tools.Logger2
import strings.StringDecoder
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import kotlin.jvm.internal.m_2

class ClassFinder {
    companion object {
        /**
         * Always throws and never returns normally.
         */
        private fun rethrow(exceptionToThrow: ReflectionException) {
            throw exceptionToThrow
        }

        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        @Throws(ReflectionException::class)
        fun <T> findClass(classLoader: ClassLoader, name: String?): ClassWrapper<T> {
            try {
                return ClassWrapper<T>(
                    classLoader.loadClass(name) as Class<T>
                )
            } catch (e: Exception) {
                rethrow(ReflectionException(e))
                return ClassWrapper<T>(null)
            }
        }
    }

    open class ClassWrapper<C>(
        protected var type: Class<C>?
    ) {

        @Throws(ReflectionException::class)
        fun getMethod(name: String?, vararg parameterTypes: Class<*>?): MethodWrapper {
            return MethodWrapper(type, name, parameterTypes, 0)
        }
    }

    open class MethodWrapper @Throws(ReflectionException::class) internal constructor(
        cls: Class<*>?,
        name: String?,
        parameterTypes: Array<out Class<*>?>,
        requiredModifiers: Int
    ) {
        @JvmField
        protected val method: Method?

        init {
            if (cls == null) {
                method = null
            } else {
                // The search starts at cls and stops before Object, so methods declared only by
                // Object are never found; an interface has a null superclass, so only the
                // interface itself is searched.
                var current: Class<*>? = cls
                var found: Method? = null
                try {
                    // Walk up the hierarchy until a class declares the method
                    while (current != Object::class.java && current != null) {
                        try {
                            found = current.getDeclaredMethod(name, *parameterTypes)
                            break
                        } catch (e: NoSuchMethodException) {
                            // A missing or blocked declaration just moves the search up one level;
                            // the stack trace prints only in debug mode, at the last class below
                            // Object.
                            if (MBridgeConstans.DEBUG && current.superclass == Object::class.java) {
                                e.printStackTrace()
                            }
                        } catch (e: SecurityException) {
                            if (MBridgeConstans.DEBUG && current.superclass == Object::class.java) {
                                e.printStackTrace()
                            }
                        }
                        current = current.superclass
                    }
                    if (found != null) {
                        // The method must carry every requested modifier bit
                        if (requiredModifiers > 0 && found.modifiers.inv() and requiredModifiers != 0) {
                            // Example: requiredModifiers 8 (static) on an instance method leaves
                            // bit 8 set in the inverted modifiers, so this throws; being a
                            // Throwable and not an Exception, it skips the catch below.
                            rethrow(
                                ReflectionException(
                                    found.toString() + m_2.b(
                                        180,
                                        byteArrayOf()
                                    ) + requiredModifiers
                                )
                            )
                        }
                        found.isAccessible = true
                    }
                } catch (e: Exception) {
                    // After a break, current is the declaring class, so a setAccessible failure is
                    // tagged with that class and the name.
                    val exceptionToThrow = ReflectionException(e)
                    exceptionToThrow.setTargetClass(current)
                    exceptionToThrow.setLookupName(name)
                    rethrow(exceptionToThrow)
                }
                method = found
            }
        }

        fun getMethod(): Method? {
            return method
        }

        @Throws(IllegalArgumentException::class, InvocationTargetException::class)
        fun invoke(receiver: Any?, vararg args: Any?): Any? {
            val target = method
            if (target == null) {
                return null
            }
            // Any invocation failure, including an exception thrown by the target, is logged and
            // becomes null, the same result as a missing method or a void method.
            try {
                return target.invoke(receiver, *args)
            } catch (e: Exception) {
                Logger2.log(
                    StringDecoder.decode(245, byteArrayOf()),
                    m_2.b(165, byteArrayOf()) + e.message
                )
                return null
            }
        }
    }
}
