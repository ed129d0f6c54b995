package com.brilavan.core.common.router.listener.channel;

/** Told the channel-source parameters (JSON) a channel SDK reports. */
public interface ChannelSourceListener {
    void onResult(String result);
}
