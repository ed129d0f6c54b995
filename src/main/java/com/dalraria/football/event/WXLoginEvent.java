package com.dalraria.football.event;

/** Result of a WeChat login: the result code and the authorisation code. */
public class WXLoginEvent {
    private final int result;
    private final String code;

    public WXLoginEvent(int result, String code) {
        this.result = result;
        this.code = code;
    }

    public int getResult() {
        return result;
    }

    public String getCode() {
        return code;
    }
}
