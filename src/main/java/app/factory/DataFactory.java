/*
 * Holder-class singleton provider; get() builds a fresh ConfigRecord each call, so callers never
 * share one record.
 */
package app.factory;

import provider.InstanceProvider;

/**
 * 工厂类
 */
public final class DataFactory implements InstanceProvider {

    private final static class InstanceHolder{
        private final static DataFactory instance = new DataFactory();
    }

    public static DataFactory getInstance() {
        return DataFactory.InstanceHolder.instance;
    }

    @Override
    public final Object get() {
        return new ConfigRecord();
    }
}
