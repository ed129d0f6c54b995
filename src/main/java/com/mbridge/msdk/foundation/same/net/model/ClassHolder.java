package com.mbridge.msdk.foundation.same.net.model;

/** A request parameter that names a class. */
public class ClassHolder {
    private final Class<?> heldClass;

    public ClassHolder(Class<?> heldClass) {
        this.heldClass = heldClass;
    }

    public Class<?> getHeldClass() { return heldClass; }
}
