/*
 * Collects permissions and a request code through chained calls, then start() asks the activity
 * for all of them in one system request.
 */
package permission;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** A runtime permission request; the answer comes back through Activity.onRequestPermissionsResult. */
public class PermissionRequest {
    private final Activity mActivity;
    private final List<String> mPermissions = new ArrayList<>();
    /**
     * Stays 0 unless requestCode() is called. The same code comes back with the answer, so it
     * tells concurrent requests apart.
     */
    private int mRequestCode;

    PermissionRequest(Activity activity) {
        mActivity = activity;
    }

    public PermissionRequest requestCode(int requestCode) {
        mRequestCode = requestCode;
        return this;
    }

    public PermissionRequest permission(String... permissions) {
        for (String permission : permissions) {
            mPermissions.add(permission);
        }
        return this;
    }

    public void start() {
        mActivity.requestPermissions(mPermissions.toArray(new String[0]), mRequestCode);
    }
}
