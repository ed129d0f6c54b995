/*
 * Reached via ManagerService.tkSolarAttributionService, which may be null; it only takes a result
 * listener.
 */
package com.brilavan.core.common.router.service;

import com.brilavan.core.common.router.listener.SolarAttributionResultListener;

/** Solar attribution. */
public interface TkSolarAttributionService {
    void setSolarAttributionResultListener(SolarAttributionResultListener listener);
}
