// Stand-in for ByteDance's AppLog (A/B test config, used by the game API): it holds no experiment
// config, so each key answers its default value.
package com.bytedance.applog;

public class AppLog {
    public static <T> T getAbConfig(String key, T defaultValue) {
        return defaultValue;
    }
}
