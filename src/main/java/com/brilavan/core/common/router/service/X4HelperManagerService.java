/*
 * Reached via ManagerService.x4HelperManagerService; answers one yes-or-no query per ad position.
 */
package com.brilavan.core.common.router.service;

/** Ad click-simulation guard. */
public interface X4HelperManagerService {
    boolean isCanSimuClick(String positionName, String openType, boolean a, boolean b, boolean c);
}
