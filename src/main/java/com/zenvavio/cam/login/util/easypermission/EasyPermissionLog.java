/*
 * Static logging helpers under the shared tag. Empty or null messages are dropped, and info and
 * debug output appears only when the debug switch is on.
 */
package com.zenvavio.cam.login.util.easypermission;

import android.text.TextUtils;
import android.util.Log;

public class EasyPermissionLog {
    public static void i(String msg) {
        if (TextUtils.isEmpty(msg)) return;
        if (EasyPermissionConfig.isDebug()) {
            Log.i(EasyPermissionConfig.LOG_TAG,msg);
        }
    }

    public static void d(String msg) {
        if (TextUtils.isEmpty(msg)) return;
        if (EasyPermissionConfig.isDebug()) {
            Log.d(EasyPermissionConfig.LOG_TAG,msg);
        }
    }

    /**
     * Errors are logged regardless of the debug switch.
     */
    public static void e(String msg) {
        if (TextUtils.isEmpty(msg)) return;
        Log.e(EasyPermissionConfig.LOG_TAG,msg);
    }
}
