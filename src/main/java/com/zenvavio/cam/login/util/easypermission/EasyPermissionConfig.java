/*
 * Holds the log tag and a process-wide debug switch, off by default, that gates non-error logging.
 */
package com.zenvavio.cam.login.util.easypermission;

public class EasyPermissionConfig {

    public static final String LOG_TAG = "EasyPermissionLog";


    private static boolean DEBUG = false;
    public static boolean isDebug() {
        return DEBUG;
    }
    public static void setDebug(boolean debug) {
        DEBUG = debug;
    }
}
