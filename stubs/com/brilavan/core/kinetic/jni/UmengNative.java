// Stand-in for the app's native Umeng event bridge (its native library isn't here): it takes the
// events and reports nothing.
package com.brilavan.core.kinetic.jni;

import java.util.Map;

public class UmengNative {
    public static void event(String eventId) {
    }

    public static void event(String eventId, Map<String, ?> params) {
    }
}
