package com.mbridge.msdk.formats;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.mbridge.msdk.out.MBridgeSDKFactory;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Records the calls an SDK listener receives ("method" each), for the format tests. */
final class Recorder {
    final List<String> calls = new ArrayList<>();

    /** Starts the SDK through its entry, as an app does. */
    static void startSdk(Context context) {
        MBridgeSDKFactory.getMBridgeSDK().init(new java.util.HashMap<>(), context);
    }

    @SuppressWarnings("unchecked")
    <T> T of(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, a) -> {
            if (m.getDeclaringClass() == Object.class) return m.invoke(this, a);
            calls.add(m.getName());
            return m.getReturnType() == boolean.class ? false : null;
        });
    }

    /** Runs the main looper (and lets background requests end) until a call is seen or 5 s pass. */
    boolean await(String call) {
        for (int i = 0; i < 100 && !calls.contains(call); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return calls.contains(call);
    }
}
