package com.brilavan.core.common.router.listener;

/** Replies of the new integral (third-party order) service. */
public interface NewIntegralInterface {
    void getLostOrderDataCallback(String res);

    void getOrderDataCallback(String res);

    void getProdouctDataCallback(String res);

    void updateOrderStateCallback(String res);
}
