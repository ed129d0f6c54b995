/*
 * Default device info: reports Build.BRAND as the system name and reads the system version from a
 * device property whose key comes from StringDecoder.
 */
package com.brilavan.core.common.utils.device_info;

import android.os.Build;

import com.brilavan.core.common.utils.DeviceUtil;

import decoder.StringDecoder;

/**
 * @Description:非厂商手机获取系统信息类（默认）
 */
public class DefInfo extends BaseDeviceChannelInfo {
    @Override
    public String getSystemName() {
        return Build.BRAND;
    }

    @Override
    public String getSystemVersion() {
        return DeviceUtil.getProperty(StringDecoder.decode(240, new byte[]{}));
    }
}
