package com.brilavan.ad.common;

import kotlin.jvm.internal.m_2;

/**
 * The splash ad at the game's start: shows the splash position's ad when one is loaded. The
 * position is the one the game API recognises as the splash (its name is a hidden string).
 */
public class SplashADManager {
    private static SplashADManager instance;

    public static synchronized SplashADManager getInstance() {
        if (instance == null) {
            instance = new SplashADManager();
        }
        return instance;
    }

    /** Opens the loaded splash ad; false when none is loaded. */
    public boolean loadAndShowSplash() {
        return ADManager.getInstance().openAD(m_2.b(145, new byte[]{}));
    }
}
