/*
 * Request object filled by chained setters and run by requestPermission. It either reports access
 * at once, or stores itself in EasyPermissionHelper.pending under requestCode and asks the system
 * from the front activity. The answer arrives later through
 * EasyPermissionHelper.onRequestPermissionsResult, which finds this request by the same code. If
 * two waiting requests share one code, pending keeps only the later.
 */
package com.zenvavio.cam.login.util.easypermission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.zenvavio.cam.login.util.easypermission.bean.PermissionAlertInfo;

/**
 * One permission request, built with chained setters and run by requestPermission() on the
 * activity in front (tracked by EasyPermissionHelper).
 */
public class EasyPermission {
    int requestCode;
    PermissionAlertInfo alertInfo;
    boolean autoOpenAppDetails;
    /**
     * Empty by default: hasPermission over no permissions returns true, so a request without
     * mPerms reports access immediately.
     */
    String[] perms = new String[0];
    EasyPermissionResult result;

    public static EasyPermission build() {
        return new EasyPermission();
    }

    public EasyPermission mRequestCode(int requestCode) { this.requestCode = requestCode; return this; }
    public EasyPermission mAlertInfo(PermissionAlertInfo alertInfo) { this.alertInfo = alertInfo; return this; }
    public EasyPermission setAutoOpenAppDetails(boolean auto) { this.autoOpenAppDetails = auto; return this; }
    public EasyPermission mPerms(String... perms) { this.perms = perms; return this; }
    public EasyPermission mResult(EasyPermissionResult result) { this.result = result; return this; }

    public boolean hasPermission(String... permissions) {
        Context context = EasyPermissionHelper.getInstance().getContext();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    /** Reports access at once if every permission is held; otherwise shows the notice, then asks. */
    public EasyPermission requestPermission() {
        if (hasPermission(perms)) {
            if (result != null) result.onPermissionsAccess(requestCode);
            return this;
        }
        EasyPermissionHelper helper = EasyPermissionHelper.getInstance();
        Activity activity = helper.getTopActivity();
        // Without a front activity nothing is registered and result gets no call.
        if (activity == null) {
            EasyPermissionLog.e("no activity to ask from");
            return this;
        }
        // Registered before asking so the system's answer can be routed back by code.
        helper.pending.put(requestCode, this);
        Runnable ask = () -> ActivityCompat.requestPermissions(activity, perms, requestCode);
        if (alertInfo == null) {
            ask.run();
        } else {
            // Cancelling the notice drops the pending entry and reports every requested permission
            // as refused, without asking the system.
            helper.showDialog(activity, alertInfo.title, alertInfo.message, null, null, ask, () -> {
                helper.pending.remove(requestCode);
                if (result != null) result.onPermissionsDismiss(requestCode, java.util.Arrays.asList(perms));
            });
        }
        return this;
    }
}
