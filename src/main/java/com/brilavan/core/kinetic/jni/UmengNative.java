/*
 * Passes SDK events, with the context CoreManager holds, to the statistics service's event method
 * after turning each parameter value into a string; when no service is registered, each call
 * returns without effect.
 */
package com.brilavan.core.kinetic.jni;

import com.brilavan.core.common.router.ManagerService;
import com.brilavan.core.kinetic.api.CoreManager;

import java.util.HashMap;
import java.util.Map;

/** The SDK's own Umeng-style events, handed on to the statistics service when it is there. */
public class UmengNative {
    public static void event(String eventId) {
        // A null params map sends an empty property map.
        event(eventId, null);
    }

    public static void event(String eventId, HashMap<String, Object> params) {
        if (ManagerService.TjManagerServiceImp == null) return;
        HashMap<String, String> props = new HashMap<>();
        if (params != null) {
            // String.valueOf turns a value of 3 into "3" and a null value into "null".
            for (Map.Entry<String, Object> e : params.entrySet()) props.put(e.getKey(), String.valueOf(e.getValue()));
        }
        ManagerService.TjManagerServiceImp.event(CoreManager.getInstance().getContext(), eventId, props);
    }
}
