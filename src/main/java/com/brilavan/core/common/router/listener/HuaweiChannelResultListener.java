package com.brilavan.core.common.router.listener;

/** Told when the Huawei attribution channel is known. */
public interface HuaweiChannelResultListener {
    void onFinish();
}
