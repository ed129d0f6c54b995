package com.mbridge.msdk.foundation.tools;

import com.mbridge.msdk.foundation.download.download.H5DownLoadManager;

/** The local copy of a template zip URL ("" when it is not downloaded). */
public final class ZipUrlHelper {
    private ZipUrlHelper() {
    }

    public static String resolve(String zipUrl) {
        String path = zipUrl == null ? null : H5DownLoadManager.getInstance().getH5ResAddress(zipUrl);
        return path == null ? "" : path;
    }
}
