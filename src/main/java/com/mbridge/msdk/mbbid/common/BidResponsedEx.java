package com.mbridge.msdk.mbbid.common;

import com.mbridge.msdk.mbbid.out.BidResponsed;

import org.json.JSONObject;

/** A bid answer parsed from the bid server's data object, with the unit it is for. */
public class BidResponsedEx extends BidResponsed {
    public static final String KEY_BID_ID = "bid";
    public static final String KEY_TOKEN = "token";
    public static final String KEY_PRICE = "price";
    public static final String KEY_CUR = "cur";

    private String unitId;

    public String getUnitId() { return unitId; }

    /** Null when there is no data or no token. */
    public static BidResponsedEx parseBidResponsedEx(JSONObject data, String unitId) {
        if (data == null) return null;
        String token = data.optString(KEY_TOKEN);
        if (token.isEmpty()) return null;
        BidResponsedEx ex = new BidResponsedEx();
        ex.bidId = data.optString(KEY_BID_ID);
        ex.bidToken = token;
        ex.price = data.optString(KEY_PRICE);
        ex.cur = data.optString(KEY_CUR);
        ex.unitId = unitId;
        return ex;
    }
}
