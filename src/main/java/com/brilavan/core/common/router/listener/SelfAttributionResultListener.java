package com.brilavan.core.common.router.listener;

/** Told when the self attribution is done. */
public interface SelfAttributionResultListener {
    void onFinish();
}
