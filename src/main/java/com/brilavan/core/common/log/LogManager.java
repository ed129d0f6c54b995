package com.brilavan.core.common.log;

import com.brilavan.core.common.utils.LogUtil;

/** Switches the SDK's log on or off. */
public class LogManager {
    private static final LogManager sInstance = new LogManager();

    public static LogManager getInstance() { return sInstance; }

    public void init(boolean withLog) {
        LogUtil.setEnabled(withLog);
    }
}
