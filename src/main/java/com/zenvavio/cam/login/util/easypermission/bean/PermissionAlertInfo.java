package com.zenvavio.cam.login.util.easypermission.bean;

/**
 * Title and message of the notice shown before the system permission request.
 */
public class PermissionAlertInfo {
    public final String title;
    public final String message;

    public PermissionAlertInfo(String title, String message) {
        this.title = title;
        this.message = message;
    }
}
