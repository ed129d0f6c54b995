package com.brilavan.core.common.router.listener;

/** Told when the vivo sub-package channel is known. */
public interface VivoChannelResultListener {
    void onFinish();
}
