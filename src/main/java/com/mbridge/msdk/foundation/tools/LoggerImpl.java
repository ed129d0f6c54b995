package com.mbridge.msdk.foundation.tools;

/** Debug log of the signal/bridge parts (Logger2's debug line). */
public final class LoggerImpl {
    private LoggerImpl() {
    }

    public static void debug(String tag, String msg) {
        Logger2.debug(tag, msg);
    }
}
