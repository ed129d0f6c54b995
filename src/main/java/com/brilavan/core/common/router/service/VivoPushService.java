/*
 * Reached via ManagerService.vivoPushService, which may be null.
 */
package com.brilavan.core.common.router.service;

import android.content.Context;

/** vivo push. */
public interface VivoPushService {
    void init(Context context);
}
