package com.brilavan.pay.callback;

import com.brilavan.pay.bean.OrderConsumeResult;
import com.brilavan.pay.bean.UnshippedOrder;

/** Told the server's answer to an order consume, with the order it was for. */
public interface ConsumeCallback {
    void onResult(OrderConsumeResult result, UnshippedOrder order);
}
