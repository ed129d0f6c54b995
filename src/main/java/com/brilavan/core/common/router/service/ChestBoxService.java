/*
 * Reached via ManagerService.chestBoxService; events go to the ChestBoxListener given to
 * registerBoxCallback.
 */
package com.brilavan.core.common.router.service;

import com.brilavan.core.common.router.listener.ChestBoxListener;

/** The chest-box page. */
public interface ChestBoxService {
    void registerBoxCallback(ChestBoxListener listener);

    void openBoxPage(String config);
}
