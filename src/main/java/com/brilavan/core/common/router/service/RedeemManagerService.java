/*
 * Declares the same calls as NewIntegralManagerService but replies to a RedeemInterface; reached
 * via ManagerService.RedeeManagerServiceImp, which may be null.
 */
package com.brilavan.core.common.router.service;

import com.brilavan.core.common.router.listener.RedeemInterface;

/** The redeem (third-party order) service. */
public interface RedeemManagerService {
    void init();

    void cancel();

    void setOnIntegralInterface(RedeemInterface listener);

    void getLostOrderData();

    void getOrderData(String orderId);

    void getProdouctData();

    void updateOrderState(String order);

    void openIntegralActivity(String callback);
}
