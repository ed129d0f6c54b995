package com.brilavan.social;

import java.util.HashMap;

/**
 * 社交操作结果: retCode 1 means success, any other value failure; reason says why.
 */
public class SocialResult {
    public int retCode;
    public String reason;

    public SocialResult() {
    }

    public SocialResult(int retCode, String reason) {
        this.retCode = retCode;
        this.reason = reason;
    }

    public int getRetCode() {
        return retCode;
    }

    public String getReason() {
        return reason;
    }

    /** Puts the result's values into map. */
    public void getHashMap(HashMap<String, String> map) {
        map.put("retCode", String.valueOf(retCode));
        if (reason != null) {
            map.put("reason", reason);
        }
    }
}
