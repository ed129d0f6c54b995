// Stand-in for the app's native statistics bridge (its native library isn't here): it takes the
// report and sends nothing.
package com.brilavan.core.kinetic.jni;

public class TJNative {
    public static void nativeKafkaReport(int type, String data) {
    }
}
