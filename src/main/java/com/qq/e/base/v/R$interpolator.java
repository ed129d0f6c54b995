/*
 * Declares an empty final class; its private constructor blocks any instantiation.
 */
package com.qq.e.base.v;

public final class R$interpolator {
    private R$interpolator() {
    }
}
