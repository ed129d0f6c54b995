package com.dalraria.football.util;

import game.GameApplication;

/** Screen measures of the application's display. */
public class DensityUtil {
    public static int getWindowWidth() {
        return GameApplication.getInstance().getResources().getDisplayMetrics().widthPixels;
    }
}
