/*
 * Reached via ManagerService.tkHuaweiService, which may be null; it only takes a result listener.
 */
package com.brilavan.core.common.router.service;

import com.brilavan.core.common.router.listener.HuaweiChannelResultListener;

/** Huawei attribution. */
public interface TkHuaweiService {
    void setHuaweiChannelResultListener(HuaweiChannelResultListener listener);
}
