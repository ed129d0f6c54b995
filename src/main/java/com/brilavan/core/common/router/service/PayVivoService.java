package com.brilavan.core.common.router.service;

import com.brilavan.core.common.router.listener.channel.ChannelSourceListener;

/** The vivo pay module's channel source. */
public interface PayVivoService {
    void addChannelSourceParamsListener(ChannelSourceListener listener);
}
