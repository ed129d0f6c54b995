package com.brilavan.core.common.router.listener;

/** Told when the statistics module has started. */
public interface DNAnalyticsInitCallBack {
    void onSuccess();
}
