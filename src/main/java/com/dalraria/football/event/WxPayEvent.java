package com.dalraria.football.event;

/** Result of a WeChat payment: 0 paid, -1 failed, -2 cancelled. */
public class WxPayEvent {
    private final int result;

    public WxPayEvent(int result) {
        this.result = result;
    }

    public int getResult() {
        return result;
    }
}
