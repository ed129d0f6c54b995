/*
 * Reached via ManagerService.selfLaunchService, which stays null unless assigned.
 */
package com.brilavan.core.common.router.service;

import android.content.Context;

/** Self launch (app-launch attribution). */
public interface SelfLaunchService {
    void initAppLaunch(Context context);

    void pullCustomInfo(String info);
}
