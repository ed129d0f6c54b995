/*
 * Reports the granted or denied permissions of a request by its code.
 */
package permission;

import java.util.List;

public interface PermissionCallback {
    void onSucceed(int requestCode, List<String> grantPermissions);

    void onFailed(int requestCode, List<String> deniedPermissions);
}
