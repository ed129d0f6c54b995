/*
 * Device info for this vendor. The system name is a fixed string from StringDecoder. The system
 * version is read from one device property and is replaced by a second property, under another
 * decoded key, when the first equals a particular decoded value.
 */
package com.brilavan.core.common.utils.device_info;

import android.text.TextUtils;

import com.brilavan.core.common.utils.DeviceUtil;

import decoder.StringDecoder;

/**
 * @Description:VIVO手机获取系统信息类
 */
public class VivoInfo extends BaseDeviceChannelInfo {
    @Override
    public String getSystemName() {
        return StringDecoder.decode(19, new byte[]{});
    }

    @Override
    public String getSystemVersion() {
        String key = StringDecoder.decode(80, new byte[]{});
        String version = DeviceUtil.getProperty(StringDecoder.decode(170, new byte[]{}));
        if (TextUtils.equals(StringDecoder.decode(28, new byte[]{}), version)) {
            version = DeviceUtil.getProperty(key);
        }
        return version;
    }
}
