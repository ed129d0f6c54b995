/*
 * Keeps one instance per class in a shared map, created on first request through the no-argument
 * constructor, even a private one. Failures surface as IllegalStateException and nothing is
 * stored.
 */
package com.brilavan.core.common.pattern;

import java.lang.reflect.Constructor;
import java.util.HashMap;

/** One instance per class, made by its no-argument constructor on first use. */
public class SingletonParent {
    private static final HashMap<Class<?>, Object> sInstances = new HashMap<>();

    /**
     * Synchronized, so two threads asking for one class get the same object.
     */
    public static synchronized Object getInstance(Class<?> clazz) {
        Object instance = sInstances.get(clazz);
        if (instance == null) {
            try {
                Constructor<?> c = clazz.getDeclaredConstructor();
                c.setAccessible(true);
                instance = c.newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("cannot create " + clazz.getName(), e);
            }
            sInstances.put(clazz, instance);
        }
        return instance;
    }
}
