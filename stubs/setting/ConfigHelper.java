// String-building helper standing in for stripped code: does its plain work with the marker "ConfigHelper#id" for each hidden part; decodes nothing.
package setting;

public final class ConfigHelper {

    public static boolean matches(byte[] bytes, int id, Object value) {
        return ("ConfigHelper#" + id).equals(value);
    }

    public static boolean decodedEquals(byte[] bytes, int id, String value) {
        return ("ConfigHelper#" + id).equals(value);
    }

    public static boolean equalsDecoded(byte[] bytes, int id, Object value) {
        return ("ConfigHelper#" + id).equals(value);
    }

    public static StringBuilder addParamWithBuilder(int id, byte[] bytes, com.mbridge.msdk.foundation.same.net.wrapper.RequestParams params, Object value) {
        params.addParam("ConfigHelper#" + id, String.valueOf(value));
        return new StringBuilder().append(value);
    }

    public static StringBuilder appendParam(int id, byte[] bytes, com.mbridge.msdk.foundation.same.net.wrapper.RequestParams params, Object value) {
        params.addParam("ConfigHelper#" + id, String.valueOf(value));
        return new StringBuilder().append(value);
    }

    /** The current app settings (SettingManager2.loadSettings for the app key), or null. */
    public static com.mbridge.msdk.setting.AppSetting loadConfig(com.mbridge.msdk.setting.SettingManager2 manager) {
        String key = com.mbridge.msdk.foundation.controller.SdkController.getInstance().getAppKey();
        return manager == null ? null : manager.loadSettings(key == null ? "" : key);
    }

    /** The current app settings (SettingManager2.loadSettings for the app key), or null. */
    public static com.mbridge.msdk.setting.AppSetting getCurrentSetting(com.mbridge.msdk.setting.SettingManager2 manager) {
        String key = com.mbridge.msdk.foundation.controller.SdkController.getInstance().getAppKey();
        return manager == null ? null : manager.loadSettings(key == null ? "" : key);
    }
}
