/*
 * Static entry points for runtime permissions. with() starts a chained PermissionRequest for an
 * activity, and hasPermanentlyDenied() checks a list of denials. settingDialog() leads to the
 * app's system details page, where a denied permission can still be switched on by hand.
 */
package permission;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import java.util.List;

/** Entry of the permission helper: builds requests, tells permanent denials, opens app settings. */
public class PermissionHelper {
    public static PermissionRequest with(Activity activity) {
        return new PermissionRequest(activity);
    }

    /** True when one of the denied permissions may no longer be asked for. */
    public static boolean hasPermanentlyDenied(Activity activity, List<String> deniedPermissions) {
        // A permission counts as permanently denied when it is still not granted and the system
        // says no rationale should be shown. The first such permission ends the loop, and an empty
        // list gives false.
        for (String permission : deniedPermissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED
                    && !activity.shouldShowRequestPermissionRationale(permission)) {
                return true;
            }
        }
        return false;
    }

    public static SettingDialog settingDialog(Activity activity) {
        return new SettingDialog(activity);
    }

    public static class SettingDialog {
        private final Activity mActivity;

        SettingDialog(Activity activity) {
            mActivity = activity;
        }

        public void openSettings() {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", mActivity.getPackageName(), null));
            mActivity.startActivity(intent);
        }
    }
}
