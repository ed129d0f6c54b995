// String-building helper standing in for stripped code: does its plain work with the marker "ConfigHelper#id" for each hidden part; decodes nothing.
package config;

public final class ConfigHelper {

    public static StringBuilder paramBuilder(int id, byte[] bytes, com.mbridge.msdk.foundation.same.net.wrapper.RequestParams params, Object value) {
        params.addParam("ConfigHelper#" + id, String.valueOf(value));
        return new StringBuilder().append(value);
    }

    /** The current app settings (SettingManager2.loadSettings for the app key), or null. */
    public static com.mbridge.msdk.setting.AppSetting load(com.mbridge.msdk.setting.SettingManager2 manager) {
        String key = com.mbridge.msdk.foundation.controller.SdkController.getInstance().getAppKey();
        return manager == null ? null : manager.loadSettings(key == null ? "" : key);
    }

    /** The current app settings (SettingManager2.loadSettings for the app key), or null. */
    public static com.mbridge.msdk.setting.AppSetting loadConfig(com.mbridge.msdk.setting.SettingManager2 manager) {
        String key = com.mbridge.msdk.foundation.controller.SdkController.getInstance().getAppKey();
        return manager == null ? null : manager.loadSettings(key == null ? "" : key);
    }

    /** The current app settings (SettingManager2.loadSettings for the app key), or null. */
    public static com.mbridge.msdk.setting.AppSetting settingsOf(com.mbridge.msdk.setting.SettingManager2 manager) {
        return load(manager);
    }
}
