package com.brilavan.pay.manager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * The order entry PayManager calls: it makes the PayParams of an order and hands it to PayManagerImpl.
 * (Its native side is not in this app; these are plain Java.)
 */
public class PayManagerNative {
    private PayManagerNative() {
    }

    public static void setTradeIdListener(PayManagerImpl.TradeIdListener listener) {
        PayManagerImpl.getInstance().setTradeIdListener(listener);
    }

    /** The phone operator that bills: none, the pay channels here are not operator billing. */
    public static int getPayOperator() {
        return 0;
    }

    /** The market channel: none. */
    public static int getMarketType() {
        return 0;
    }

    public static int getDefaultPayType() {
        return PayManagerImpl.getInstance().getDefaultPayType();
    }

    public static void addPayResultCallback(PayManagerImpl.PayCallback callback) {
        PayManagerImpl.getInstance().addPayResultCallback(callback);
    }

    public static void orderPay(String payId, int price, int payType, String userdata, String customData) {
        PayParams params = new PayParams();
        params.setPayId(payId);
        params.setPayPrice(price);
        params.setPayType(payType);
        params.setUserdata(userdata);
        params.setCustomData(customData);
        PayManagerImpl.getInstance().pay(params);
    }

    /** An order as a JSON object of its values. */
    public static void orderPayObj(String json) {
        HashMap<String, String> values = new HashMap<>();
        try {
            JSONObject obj = new JSONObject(json);
            for (Iterator<String> keys = obj.keys(); keys.hasNext(); ) {
                String key = keys.next();
                values.put(key, obj.optString(key));
            }
        } catch (JSONException e) {
            return;
        }
        PayManagerImpl.getInstance().pay(new PayParams(values));
    }
}
