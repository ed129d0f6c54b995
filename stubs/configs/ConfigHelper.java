// Accessor standing in for stripped code: the current app settings; decodes nothing.
package configs;

public final class ConfigHelper {

    /** The current app settings (SettingManager2.loadSettings for the app key), or null. */
    public static com.mbridge.msdk.setting.AppSetting getSetting(com.mbridge.msdk.setting.SettingManager2 manager) {
        String key = com.mbridge.msdk.foundation.controller.SdkController.getInstance().getAppKey();
        return manager == null ? null : manager.loadSettings(key == null ? "" : key);
    }
}
