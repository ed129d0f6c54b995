/*
 * Reports the ROM name and version taken from the object BaseDeviceChannelInfo.getChannelInfo
 * returns. getRomInfo copies both into a new RomInfo on each call, while getRomOs asks for the
 * name alone.
 */
package com.brilavan.core.common.utils;

import com.brilavan.core.common.utils.device_info.BaseDeviceChannelInfo;

/** The device's ROM: its brand's OS name and version. */
public class RomUtils {
    public static class RomInfo {
        public String name;
        /**
         * Both fields are public and mutable, so a caller can change a returned RomInfo.
         */
        public String version;

        public String getName() { return name; }
        public String getVersion() { return version; }
    }

    public static RomInfo getRomInfo() {
        BaseDeviceChannelInfo channel = BaseDeviceChannelInfo.getChannelInfo();
        RomInfo info = new RomInfo();
        info.name = channel.getSystemName();
        info.version = channel.getSystemVersion();
        return info;
    }

    public static String getRomOs() {
        return BaseDeviceChannelInfo.getChannelInfo().getSystemName();
    }
}
