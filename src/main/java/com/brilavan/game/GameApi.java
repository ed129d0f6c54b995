package com.brilavan.game;

import android.view.MotionEvent;

/** The SDK facade that the game calls; GameManager gives out its one instance. */
public interface GameApi {
    void dispatchTouchEvent(MotionEvent me);

    void openPrivacyPolicy();

    void openUserAgreement();

    void TJCustomEvent(String event, String eventName);

    boolean isAdReady(String adName);

    void openAd(String adName);

    void closeAd(String adName);

    void orderPay(String orderId);
}
