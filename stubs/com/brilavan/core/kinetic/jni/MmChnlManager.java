// Stand-in for the app's native channel-config bridge (its native library isn't here): no
// configuration is loaded, so every key answers the empty value.
package com.brilavan.core.kinetic.jni;

public class MmChnlManager {
    public static String getValueForKey(String key) {
        return "";
    }

    public static String nativeGetValue(String key) {
        return "";
    }

    public static String getCustomerValue(String key) {
        return "";
    }
}
