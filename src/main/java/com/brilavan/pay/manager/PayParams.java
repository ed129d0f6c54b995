/*
 * Holds one order's pay parameters as typed fields and converts them to and from a string map
 * keyed by field name. The map constructor parses the numeric entries with toInt, falling back to
 * 0 for price and type and to 1 for payTimes, and keeps a copy of the whole input in map.
 * PayParams2HashMap writes the same nine keys back, with numbers as decimal strings. The result
 * fields (reason, payResult) and the purchase-goods fields are set only through setters and take
 * part in neither conversion.
 */
package com.brilavan.pay.manager;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * One order's pay parameters and, once paid or failed, its result (payResult 0 ok, 1 failed, 2 cancelled).
 * It turns into a HashMap and back (PayParams2HashMap / PayParams(HashMap)) under its field names;
 * {@link #getMap()} keeps the map it was made from.
 */
public class PayParams {
    private String tradeId;
    private String payId;
    private int payPrice;
    private int payType;
    private String payDesc;
    /**
     * Starts as "" rather than null, and the map constructor keeps that by turning a missing
     * payCode entry into "".
     */
    private String payCode = "";
    private String customData;
    private String userdata;
    private String reason;
    /**
     * Stays -1, outside the 0–2 result codes, until setPayResult is called; neither map conversion
     * reads or writes it.
     */
    private int payResult = -1;
    /**
     * Defaults to 1 both here and in the map constructor when the entry is missing or not an
     * integer.
     */
    private int payTimes = 1;
    private String purchaseGoodsCurrencyType;
    private double purchaseGoodsPrice;
    private float giftCoinPercent;
    /**
     * Empty for an object made with the no-arg constructor; the map constructor replaces it with
     * its own copy of the input.
     */
    private Map<String, Object> map = new HashMap<>();

    public PayParams() {
    }

    public PayParams(HashMap<String, String> values) {
        // The input is copied first, so getMap also returns keys that have no field here, and
        // later changes to the caller's map do not show through.
        map = new HashMap<>(values);
        tradeId = values.get("tradeId");
        payId = values.get("payId");
        // For example, "600" gives 600, while "6.00" fails Integer.parseInt and gives 0.
        payPrice = toInt(values.get("payPrice"), 0);
        payType = toInt(values.get("payType"), 0);
        payDesc = values.get("payDesc");
        // A missing or null payCode becomes "", so getPayCode does not return null for objects
        // built from a map.
        payCode = values.get("payCode") == null ? "" : values.get("payCode");
        customData = values.get("customData");
        userdata = values.get("userdata");
        payTimes = toInt(values.get("payTimes"), 1);
    }

    /**
     * Null or "" returns def before any parsing, and text that is not a decimal int (including
     * values beyond int range) returns def through the caught NumberFormatException. For example,
     * toInt("3", 1) is 3 and toInt("x", 1) is 1.
     */
    private static int toInt(String value, int def) {
        if (TextUtils.isEmpty(value)) {
            return def;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /**
     * Null String fields become null map values, while the three int fields are always written as
     * strings. Passing the result to the map constructor restores these nine fields, except that a
     * null payCode comes back as "".
     */
    public static HashMap<String, String> PayParams2HashMap(PayParams params) {
        HashMap<String, String> values = new HashMap<>();
        values.put("tradeId", params.tradeId);
        values.put("payId", params.payId);
        values.put("payPrice", String.valueOf(params.payPrice));
        values.put("payType", String.valueOf(params.payType));
        values.put("payDesc", params.payDesc);
        values.put("payCode", params.payCode);
        values.put("customData", params.customData);
        values.put("userdata", params.userdata);
        values.put("payTimes", String.valueOf(params.payTimes));
        return values;
    }

    public String getTradeId() { return tradeId; }

    public void setTradeId(String tradeId) { this.tradeId = tradeId; }

    public String getPayId() { return payId; }

    public void setPayId(String payId) { this.payId = payId; }

    public int getPayPrice() { return payPrice; }

    public void setPayPrice(int payPrice) { this.payPrice = payPrice; }

    public int getPayType() { return payType; }

    public void setPayType(int payType) { this.payType = payType; }

    public String getPayDesc() { return payDesc; }

    public void setPayDesc(String payDesc) { this.payDesc = payDesc; }

    public String getPayCode() { return payCode; }

    public void setPayCode(String payCode) { this.payCode = payCode; }

    public String getCustomData() { return customData; }

    public void setCustomData(String customData) { this.customData = customData; }

    public String getUserdata() { return userdata; }

    public void setUserdata(String userdata) { this.userdata = userdata; }

    public String getReason() { return reason; }

    public void setReason(String reason) { this.reason = reason; }

    public int getPayResult() { return payResult; }

    public void setPayResult(int payResult) { this.payResult = payResult; }

    public void setPayTimes(int payTimes) { this.payTimes = payTimes; }

    public String getPurchaseGoodsCurrencyType() { return purchaseGoodsCurrencyType; }

    public void setPurchaseGoodsCurrencyType(String type) { this.purchaseGoodsCurrencyType = type; }

    public double getPurchaseGoodsPrice() { return purchaseGoodsPrice; }

    public void setPurchaseGoodsPrice(double price) { this.purchaseGoodsPrice = price; }

    public float getGiftCoinPercent() { return giftCoinPercent; }

    public Map<String, Object> getMap() { return map; }
}
