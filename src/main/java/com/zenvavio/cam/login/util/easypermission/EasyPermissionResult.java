package com.zenvavio.cam.login.util.easypermission;

import java.util.List;

/**
 * Outcome of an EasyPermission request; override the cases you need.
 */
public class EasyPermissionResult {
    /** All requested permissions are held. */
    public void onPermissionsAccess(int requestCode) {
        EasyPermissionLog.d("onPermissionsAccess " + requestCode);
    }

    /** Some permissions were refused. */
    public void onPermissionsDismiss(int requestCode, List<String> rejectPerms) {
        EasyPermissionLog.d("onPermissionsDismiss " + requestCode + " " + rejectPerms);
    }

    /**
     * Called when refused permissions can no longer be asked for; return true to handle it
     * yourself, false to let the helper offer the app's settings page (if auto-open is on).
     */
    public boolean onDismissAsk(int requestCode, List<String> rejectPerms) {
        return false;
    }

    /** The user chose to open the app's settings page. */
    public void openAppDetails() {
        EasyPermissionLog.d("openAppDetails");
    }
}
