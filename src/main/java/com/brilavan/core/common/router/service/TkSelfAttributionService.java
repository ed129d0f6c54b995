/*
 * Reached via ManagerService.tkSelfAttributionService, which may be null; it only takes a result
 * listener.
 */
package com.brilavan.core.common.router.service;

import com.brilavan.core.common.router.listener.SelfAttributionResultListener;

/** Self attribution. */
public interface TkSelfAttributionService {
    void setSelfAttributionResultListener(SelfAttributionResultListener listener);
}
