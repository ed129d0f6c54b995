package com.dalraria.football.data;

/** Result of a WeChat payment for the script's 'receipt' callback, serialised by Gson. */
public class WechatPayCallback {
    public int result;
    public int orderId;
    public int type;

    public static WechatPayCallback createData(int result, int orderId, int type) {
        WechatPayCallback data = new WechatPayCallback();
        data.result = result;
        data.orderId = orderId;
        data.type = type;
        return data;
    }

    public static WechatPayCallback createData(int result, int type) {
        return createData(result, 0, type);
    }
}
