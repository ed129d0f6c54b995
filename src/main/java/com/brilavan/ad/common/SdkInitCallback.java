package com.brilavan.ad.common;

/** Passed to an init agent's initSdk by BaseAdapter.loadAdSource. */
public class SdkInitCallback {
}
