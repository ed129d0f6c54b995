package com.brilavan.core.common.router.service;

import android.content.Context;

import com.brilavan.core.common.router.listener.AntiAddictionCallback;

/** Anti-addiction / real-name checks without login. */
public interface NoLoginAntiAddictionExtService {
    void certification(String name, String idCard, AntiAddictionCallback callback);

    void getAccountLevel(AntiAddictionCallback callback);

    String identityCardVerification(String id);

    void setForceClose(boolean close);

    /** Starts the checks (the game opens them). */
    void init(Context context);

    /** Asks for the holidays on which play time limits differ. */
    void gameHolidays();
}
