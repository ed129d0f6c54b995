package com.brilavan.core.common.router.listener;

/** Replies of the integral (coupon) service. */
public interface IntegralInterface {
    void getIntegralData();

    void queryResult(String res);

    void reportResult(String res);
}
