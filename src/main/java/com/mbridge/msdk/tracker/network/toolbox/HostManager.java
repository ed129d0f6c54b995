package com.mbridge.msdk.tracker.network.toolbox;

/** The header-bidding host the network uses, as the settings last gave it. */
public class HostManager {
    private static final HostManager INSTANCE = new HostManager();
    private volatile String host;

    public static HostManager getInstance() {
        return INSTANCE;
    }

    public void updateHost(String host) {
        this.host = host;
    }

    public String getHost() {
        return host;
    }
}
