package com.brilavan.pay.bean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Marks an int that is an order's pay state (2: paid, see OrderManager.isArealdyPaySucc). */
@Retention(RetentionPolicy.SOURCE)
public @interface OrderPayState {
}
