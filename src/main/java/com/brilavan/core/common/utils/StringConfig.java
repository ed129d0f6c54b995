package com.brilavan.core.common.utils;

/** Keys the SDK parts share (MMKV keys, the meta-data key prefix). */
public class StringConfig {
    public static final String dn_group_id = "dn_group_id";
    public static final String dn_plan_id = "dn_plan_id";
    public static final String dn_advertisement_id = "dn_advertisement_id";
    public static final String meta_sdk_b2 = "com.brilavan.sdk.";
}
