/*
 * Callbacks that a ChestBoxService sends to the listener passed to registerBoxCallback, including
 * progress and the reward result.
 */
package com.brilavan.core.common.router.listener;

/** Events of the chest-box page. */
public interface ChestBoxListener {
    void onAdShow();

    void onBoxClick();

    void onBoxClose();

    void onBoxShow();

    void onProgress(int progress);

    void onProgressFinish();

    void onRewardResult(String res);
}
