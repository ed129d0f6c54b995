package com.dalraria.football.event;

/** Posted on EventBus when the script asks to close the splash layer. */
public class SplashCloseEvent {
    public static SplashCloseEvent createData() {
        return new SplashCloseEvent();
    }
}
