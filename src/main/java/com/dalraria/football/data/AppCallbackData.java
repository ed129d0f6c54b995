package com.dalraria.football.data;

/** Payload of a natvieCallJs callback to the script, serialised by Gson. */
public class AppCallbackData {
    public String code;
    public String type;
    public String extra;

    public static AppCallbackData createData(String code, String type, String extra) {
        AppCallbackData data = new AppCallbackData();
        data.code = code;
        data.type = type;
        data.extra = extra;
        return data;
    }
}
