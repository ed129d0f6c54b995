/*
 * Start-up options built through Builder. Auto update and lifecycle forwarding start on and
 * logging starts off, and the builder methods change those defaults. build returns the same
 * instance each time, so later builder calls also change a config already returned.
 */
package com.brilavan.core.kinetic.api;

/** Start-up options of the SDK (DNSDK.init). */
public class DNConfig {
    private boolean mWithLog;
    private boolean mAutoUpdate = true;
    private boolean mAutoLifecycle = true;

    public boolean ismWithLog() { return mWithLog; }
    public boolean isAutoUpdate() { return mAutoUpdate; }
    public boolean isAutoLifecycle() { return mAutoLifecycle; }

    public static class Builder {
        private final DNConfig config = new DNConfig();

        public Builder disallowAutoUpdate() { config.mAutoUpdate = false; return this; }
        public Builder withLog(boolean withLog) { config.mWithLog = withLog; return this; }
        public Builder disAutoLiftcycle() { config.mAutoLifecycle = false; return this; }
        public DNConfig build() { return config; }
    }
}
