package com.zenvavio.cam.utils;

import android.widget.Toast;

import com.zenvavio.cam.MyApplication;

/** Toasts from anywhere, on the application context. */
public class ToastUtil {
    private static Toast textToast;

    public static void showToast(String msg) {
        Toast.makeText(MyApplication.Companion.getAppContext(), msg, Toast.LENGTH_LONG).show();
    }

    /** Reuses one toast, so quick repeated calls replace the text instead of queueing toasts. */
    public static void showTextToast(String msg, boolean shortTime) {
        if (textToast != null) textToast.cancel();
        textToast = Toast.makeText(MyApplication.Companion.getAppContext(), msg, shortTime ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
        textToast.show();
    }
}
