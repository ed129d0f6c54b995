/*
 * Reached via ManagerService.oppoPushService, which may be null.
 */
package com.brilavan.core.common.router.service;

/** OPPO push. */
public interface OppoPushService {
    boolean openNotificationSettings();
}
