/*
 * Lazily created singleton provider whose get() returns a new ConfigEntry on every call, never a
 * shared instance.
 */
package app.factory;

import provider.InstanceProvider;

/**
 * 工厂类
 */
public final class EntryFactory implements InstanceProvider {

    private static final class InstanceHolder {
        private static final EntryFactory instance = new EntryFactory();
    }

    public static EntryFactory getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    public final Object get() {
        return new ConfigEntry();
    }

}
