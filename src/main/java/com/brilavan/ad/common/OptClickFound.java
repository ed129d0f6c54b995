package com.brilavan.ad.common;

/** Keeps the channel list of the "opt click" setting from the ad limit config. */
public class OptClickFound {
    private static String config;

    public static void setConfig(String value) {
        config = value;
    }
}
