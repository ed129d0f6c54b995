/*
 * All four strings are fixed at construction and can only be read back. Any of them may be empty,
 * because SDKManager passes "" as the code when a platform has no adapter.
 */
package com.brilavan.ad.common;

/** Why an ad failed: the framework's code and text, and the network's own. */
public class ADError {
    private final String code;
    private final String desc;
    private final String platformCode;
    private final String platformMSG;

    public ADError(String code, String desc, String platformCode, String platformMSG) {
        this.code = code;
        this.desc = desc;
        this.platformCode = platformCode;
        this.platformMSG = platformMSG;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public String getPlatformCode() {
        return platformCode;
    }

    public String getPlatformMSG() {
        return platformMSG;
    }
}
