package com.brilavan.core.common.router.listener;

/** Replies of the redeem (third-party order) service. */
public interface RedeemInterface {
    void getLostOrderDataCallback(String res);

    void getOrderDataCallback(String res);

    void getProdouctDataCallback(String res);

    void updateOrderStateCallback(String res);
}
