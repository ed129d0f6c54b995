package com.brilavan.ad.common;

import com.brilavan.ad.nat.NativeData;

/** The game's look-up of native (feed) ads: the loaded native data of a position. */
public class ADHelper {
    private static ADHelper instance;

    public static synchronized ADHelper getInstance() {
        if (instance == null) {
            instance = new ADHelper();
        }
        return instance;
    }

    /** The native data of the position's loaded ad, or null when none is loaded. */
    public NativeData getNativeData(String positionName) {
        for (ADParam param : SDKManager.getInstance().getAdParams(positionName)) {
            if (param.getStatus() == ADParam.ADItemStaus_LoadSuccess && param.getNativeData() != null) {
                return param.getNativeData();
            }
        }
        return null;
    }
}
