/*
 * Reads, writes and invokes members through Java reflection, looking each name up among the
 * members declared directly on a class and lifting access checks first. Three overloads take a
 * separate class owner and target, three use one object as both, and one resolves a class by name.
 * Every exception is caught and turned into a message built from decoder output plus class and
 * member names, which goes to LogUtil.e. Callers therefore see null or no effect instead of an
 * exception.
 */
package com.brilavan.core.common.utils

import decoder.StringDecoder
import kotlin.jvm.internal.m_2
import logtext.LogTextAppender
import messages.MessageAppender

/**
 * Reflection helpers. Failures are logged and yield null instead of throwing.
 */
object ReflexUtil {

    /**
     * The field is found on the runtime class of classOwner but read from target, so the two
     * objects may differ. A null target works only for static fields. A null result means either a
     * failure or a field that holds null.
     */
    @JvmStatic
    fun getField(classOwner: Any, target: Any?, name: String?): Any? {
        try {
            // getDeclaredField sees only fields declared by that exact class, not inherited ones.
            val field = classOwner.javaClass.getDeclaredField(name)
            field.isAccessible = true
            return field.get(target)
        } catch (e: Exception) {
            // The message joins decoded fragments with the owner class name, the target class name
            // (or "null") and the member name.
            val builder = StringBuilder()
            builder.append(m_2.b(176, byteArrayOf()))
            builder.append(classOwner.javaClass.name)
            builder.append(StringDecoder.decode(144, byteArrayOf()))
            builder.append(target?.javaClass?.name)
            MessageAppender.appendDecoded(251, byteArrayOf(), builder, name)
            val message = MessageAppender.finishDecoded(73, byteArrayOf(), builder)
            LogUtil.e(StringDecoder.decode(20, byteArrayOf()), message, e)
            return null
        }
    }

    /**
     * Uses the same owner/target split as getField. The method's result is returned, so a void
     * method also yields null.
     */
    @JvmStatic
    fun invokeMethod(classOwner: Any, target: Any?, name: String?, vararg args: Any): Any? {
        try {
            // Parameter types are the exact runtime classes of the arguments, so a method declared
            // with an int or a supertype parameter does not match. For example, passing 5 searches
            // for a java.lang.Integer parameter. Arguments cannot be null, since a null element
            // would have no class.
            val method = classOwner.javaClass.getDeclaredMethod(
                name,
                *Array(args.size) { i -> args[i].javaClass }
            )
            method.isAccessible = true
            return method.invoke(target, *args)
        } catch (e: Exception) {
            val builder = StringBuilder()
            builder.append(m_2.b(91, byteArrayOf()))
            builder.append(classOwner.javaClass.name)
            builder.append(m_2.b(103, byteArrayOf()))
            builder.append(target?.javaClass?.name)
            LogTextAppender.appendDecoded(250, byteArrayOf(), builder, name)
            val message = MessageAppender.finishDecoded(42, byteArrayOf(), builder)
            LogUtil.e(m_2.b(65, byteArrayOf()), message, e)
            return null
        }
    }

    /**
     * Writes value into target's field declared on classOwner's class. A value of the wrong type
     * makes set throw, which is only logged.
     */
    @JvmStatic
    fun setField(classOwner: Any, target: Any?, name: String?, value: Any?) {
        try {
            val field = classOwner.javaClass.getDeclaredField(name)
            field.isAccessible = true
            field.set(target, value)
        } catch (e: Exception) {
            val builder = StringBuilder()
            builder.append(m_2.b(103, byteArrayOf()))
            builder.append(classOwner.javaClass.name)
            builder.append(m_2.b(40, byteArrayOf()))
            builder.append(target?.javaClass?.name)
            LogTextAppender.appendDecoded(69, byteArrayOf(), builder, name)
            val message = MessageAppender.finishDecoded(107, byteArrayOf(), builder)
            LogUtil.e(m_2.b(123, byteArrayOf()), message, e)
        }
    }

    /**
     * In this single-object form the field is looked up on owner's class and read from owner
     * itself.
     */
    @JvmStatic
    fun getField(owner: Any, name: String?): Any? {
        try {
            val field = owner.javaClass.getDeclaredField(name)
            field.isAccessible = true
            return field.get(owner)
        } catch (e: Exception) {
            val builder = StringBuilder()
            builder.append(StringDecoder.decode(15, byteArrayOf()))
            builder.append(owner.javaClass.name)
            LogTextAppender.appendDecoded(70, byteArrayOf(), builder, name)
            val message = MessageAppender.finishDecoded(31, byteArrayOf(), builder)
            LogUtil.e(m_2.b(59, byteArrayOf()), message, e)
            return null
        }
    }

    /**
     * Invokes a declared method of owner's class on owner, with the same exact-type parameter
     * matching.
     */
    @JvmStatic
    fun invokeMethod(owner: Any, name: String?, vararg args: Any): Any? {
        try {
            val method = owner.javaClass.getDeclaredMethod(
                name,
                *Array(args.size) { i -> args[i].javaClass }
            )
            method.isAccessible = true
            return method.invoke(owner, *args)
        } catch (e: Exception) {
            val builder = StringBuilder()
            builder.append(StringDecoder.decode(249, byteArrayOf()))
            builder.append(owner.javaClass.name)
            MessageAppender.appendDecoded(179, byteArrayOf(), builder, name)
            val message = MessageAppender.finishDecoded(152, byteArrayOf(), builder)
            LogUtil.e(m_2.b(205, byteArrayOf()), message, e)
            return null
        }
    }

    /**
     * Writes value into a field declared on owner's own class. On failure the field keeps its old
     * value and the error is logged.
     */
    @JvmStatic
    fun setField(owner: Any, name: String?, value: Any?) {
        try {
            val field = owner.javaClass.getDeclaredField(name)
            field.isAccessible = true
            field.set(owner, value)
        } catch (e: Exception) {
            val builder = StringBuilder()
            builder.append(m_2.b(116, byteArrayOf()))
            builder.append(owner.javaClass.name)
            MessageAppender.appendDecoded(113, byteArrayOf(), builder, name)
            val message = MessageAppender.finishDecoded(35, byteArrayOf(), builder)
            LogUtil.e(StringDecoder.decode(186, byteArrayOf()), message, e)
        }
    }

    @JvmStatic
    fun invokeMethod(className: String?, name: String?, vararg args: Any): Any? {
        try {
            // Class.forName needs a fully qualified binary class name. An unknown name throws, and
            // the call returns null.
            val clazz = Class.forName(className)
            val method = clazz.getDeclaredMethod(
                name,
                *Array(args.size) { i -> args[i].javaClass }
            )
            method.isAccessible = true
            // The Class object is passed as the receiver, which Method.invoke ignores for static
            // methods. For an instance method it is not an instance, so invoke throws and null is
            // returned.
            return method.invoke(clazz, *args)
        } catch (e: Exception) {
            val builder = StringBuilder()
            LogTextAppender.appendDecoded(52, byteArrayOf(), builder, className)
            LogTextAppender.appendDecoded(49, byteArrayOf(), builder, name)
            val message = LogTextAppender.finishDecoded(29, byteArrayOf(), builder)
            LogUtil.e(m_2.b(27, byteArrayOf()), message, e)
            return null
        }
    }
}
