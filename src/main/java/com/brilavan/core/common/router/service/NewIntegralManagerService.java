/*
 * Reached via ManagerService.NewIntegralManagerServiceImp, which may be null. Each query (lost
 * orders, one order, products, state update) has a matching NewIntegralInterface callback, given
 * to setOnIntegralInterface.
 */
package com.brilavan.core.common.router.service;

import com.brilavan.core.common.router.listener.NewIntegralInterface;

/** The new integral / redeem (third-party order) services. */
public interface NewIntegralManagerService {
    void init();

    void cancel();

    void setOnIntegralInterface(NewIntegralInterface listener);

    void getLostOrderData();

    void getOrderData(String orderId);

    void getProdouctData();

    void updateOrderState(String order);

    void openIntegralActivity(String callback);
}
