package com.brilavan.core.common.router.listener;

/** Told when the Solar attribution is done. */
public interface SolarAttributionResultListener {
    void onFinish();
}
