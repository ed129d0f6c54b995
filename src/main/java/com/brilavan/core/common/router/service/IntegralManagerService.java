/*
 * Reached via ManagerService.IntegralManagerServiceImp, which may be null; query and report
 * replies arrive on the IntegralInterface set with setOnIntegralInterface.
 */
package com.brilavan.core.common.router.service;

import com.brilavan.core.common.router.listener.IntegralInterface;

/** The integral (coupon) service. */
public interface IntegralManagerService {
    void init();

    void cancel();

    void setOnIntegralInterface(IntegralInterface listener);

    void queryCoupon();

    void getIntegralData();

    void reportIntegral(String integral);

    void openIntegralActivity();
}
