package com.mbridge.msdk.dycreator.wrapper;

/** The ad format a dynamic view is created for. */
public enum DyAdType {
    REWARD
}
