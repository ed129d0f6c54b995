/*
 * Wraps a kafka report as a map with the keys type and data and hands it to the statistics
 * service's realTimeUpload under the name kafka; when no service is set, the report is dropped.
 */
package com.brilavan.core.kinetic.jni;

import com.brilavan.core.common.router.ManagerService;

import java.util.HashMap;

/** Kafka reports go to the statistics service's real-time upload. */
public class TJNative {
    public static void nativeKafkaReport(int type, String data) {
        if (ManagerService.TjManagerServiceImp == null) return;
        HashMap<String, Object> map = new HashMap<>();
        map.put("type", type);
        map.put("data", data);
        ManagerService.TjManagerServiceImp.realTimeUpload("kafka", map);
    }
}
