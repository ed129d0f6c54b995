package com.dalraria.football.enums;

/** The account types kept under login_type in the "game" preferences. */
public enum LoginTypeEnum {
    DEFAULT("default"),
    GUEST("guest");

    private final String value;

    LoginTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
