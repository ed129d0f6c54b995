/*
 * A thin front for one RewardController, made in the constructor and never replaced, so every call
 * forwards to the same controller with no null checks.
 */
package com.mbridge.msdk.out;

import com.mbridge.msdk.reward.controller.RewardController;

/** The app's rewarded video: load, loadFromBid, isReady and show hand on to its RewardController. */
public class MBRewardVideoHandler {
    private final RewardController controller;

    public MBRewardVideoHandler(String placementId, String unitId) {
        // The public constructor always builds a rewarded controller with interstitial set to
        // false; subclasses can pass true through the protected constructor.
        this(placementId, unitId, false);
    }

    protected MBRewardVideoHandler(String placementId, String unitId, boolean interstitial) {
        controller = new RewardController(placementId, unitId, interstitial);
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        controller.setOutListener(listener);
    }

    public void load() {
        // load and loadFromBid share one path, and a null token marks a plain load.
        controller.load(null);
    }

    public void loadFromBid(String token) {
        controller.load(token);
    }

    public boolean isReady() {
        return controller.isReady();
    }

    public void show() {
        controller.show(true, null);
    }

    public String getRequestId() {
        return controller.getRequestId();
    }
}
