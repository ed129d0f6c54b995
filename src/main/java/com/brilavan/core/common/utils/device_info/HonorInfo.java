/*
 * Device info for this vendor: the system name and the system version are both read as device
 * properties, each under its own key from StringDecoder.
 */
package com.brilavan.core.common.utils.device_info;

import com.brilavan.core.common.utils.DeviceUtil;

import decoder.StringDecoder;

/**
 * @Description:荣耀手机获取系统信息类
 */
public class HonorInfo extends BaseDeviceChannelInfo {
    @Override
    public String getSystemName() {
        return DeviceUtil.getProperty(StringDecoder.decode(9, new byte[]{}));
    }

    @Override
    public String getSystemVersion() {
        return DeviceUtil.getProperty(StringDecoder.decode(115, new byte[]{}));
    }
}
