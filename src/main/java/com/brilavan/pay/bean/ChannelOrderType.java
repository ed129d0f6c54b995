package com.brilavan.pay.bean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Marks a String that names a pay channel's order store. */
@Retention(RetentionPolicy.SOURCE)
public @interface ChannelOrderType {
}
