/*
 * Singleton that routes permission answers, and init must get the Application first so the front
 * activity is tracked. EasyPermission puts itself into pending. The activity forwards
 * onRequestPermissionsResult, which removes the entry and reports access or a refusal. When
 * refused permissions can no longer be asked and the request allows it, it offers the settings
 * page instead. A request sent there waits in waitingForSettings until the activity forwards
 * onActivityResult, which checks the permissions again.
 */
package com.zenvavio.cam.login.util.easypermission;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.zenvavio.cam.R;
import com.zenvavio.cam.login.util.easypermission.bean.EasyAppSettingDialogStyle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the application, follows the activity in front, keeps the pending requests and routes
 * the system's answers (forwarded by the activity) back to each request's EasyPermissionResult.
 */
public class EasyPermissionHelper {
    private static final EasyPermissionHelper INSTANCE = new EasyPermissionHelper();

    private Application application;
    private Activity topActivity;
    private EasyAppSettingDialogStyle dialogStyle = new EasyAppSettingDialogStyle(EasyAppSettingDialogStyle.DialogStyle.STYLE_CUSTOM);
    final Map<Integer, EasyPermission> pending = new HashMap<>();
    /**
     * Set only when the settings page is opened, and cleared when a result with its code arrives.
     */
    private EasyPermission waitingForSettings;

    public static EasyPermissionHelper getInstance() {
        return INSTANCE;
    }

    public void init(Application app) {
        application = app;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity a, Bundle b) { topActivity = a; }
            @Override public void onActivityStarted(Activity a) { }
            @Override public void onActivityResumed(Activity a) { topActivity = a; }
            @Override public void onActivityPaused(Activity a) { }
            @Override public void onActivityStopped(Activity a) { }
            @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            // Clears only when the recorded activity itself ends, so destroying a background
            // activity keeps the front one.
            @Override public void onActivityDestroyed(Activity a) { if (topActivity == a) topActivity = null; }
        });
    }

    public void setDialogStyle(EasyAppSettingDialogStyle style) {
        dialogStyle = style;
    }

    Context getContext() {
        // Falls back to the application; before init and with no activity this is null.
        return topActivity != null ? topActivity : application;
    }

    Activity getTopActivity() {
        return topActivity;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Activity activity) {
        // Removing the entry means a repeated answer for the same code is ignored.
        EasyPermission request = pending.remove(requestCode);
        if (request == null || request.result == null) return;
        List<String> rejected = new ArrayList<>();
        boolean canAskAgain = false;
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                rejected.add(permissions[i]);
                // True if any refused permission can still be asked for again: with CAMERA refused
                // for good and READ_EXTERNAL_STORAGE refused once, it is true and the plain
                // refusal branch runs.
                canAskAgain |= ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i]);
            }
        }
        if (rejected.isEmpty()) {
            request.result.onPermissionsAccess(requestCode);
        } else if (!canAskAgain && request.autoOpenAppDetails && !request.result.onDismissAsk(requestCode, rejected)) {
            showDialog(activity, null, activity.getString(R.string.setting_alert_message),
                    dialogStyle.cancelText, dialogStyle.confirmText, () -> {
                        request.result.openAppDetails();
                        // Saved before leaving so onActivityResult can match the returning request
                        // code.
                        waitingForSettings = request;
                        activity.startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.parse("package:" + activity.getPackageName())), request.requestCode);
                    }, () -> request.result.onPermissionsDismiss(requestCode, rejected));
        } else {
            request.result.onPermissionsDismiss(requestCode, rejected);
        }
    }

    /** Back from the settings page: reports whether the permissions are now held. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        EasyPermission request = waitingForSettings;
        // A different code leaves the waiting request in place.
        if (request == null || request.requestCode != requestCode) return;
        waitingForSettings = null;
        if (request.hasPermission(request.perms)) {
            request.result.onPermissionsAccess(requestCode);
        } else {
            List<String> rejected = new ArrayList<>();
            // Lists only the permissions still missing, e.g. CAMERA when just the microphone was
            // granted in settings.
            for (String p : request.perms) if (!request.hasPermission(p)) rejected.add(p);
            request.result.onPermissionsDismiss(requestCode, rejected);
        }
    }

    /** A dialog in the configured style; null texts fall back to the settings-alert strings. */
    void showDialog(Activity activity, String title, String message, String cancel, String confirm,
                    Runnable onConfirm, Runnable onCancel) {
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_info_middle, null);
        TextView tvTitle = view.findViewById(R.id.tvAlertTitle);
        TextView tvMessage = view.findViewById(R.id.tvAlertMessage);
        TextView btnCancel = view.findViewById(R.id.btnCancel);
        TextView btnConfirm = view.findViewById(R.id.btnConfirm);
        // A null title hides the view instead of showing empty text.
        tvTitle.setVisibility(title == null ? View.GONE : View.VISIBLE);
        tvTitle.setText(title);
        tvTitle.setGravity(dialogStyle.titleGravity);
        tvTitle.setTextSize(dialogStyle.titleSize);
        // Color.parseColor throws IllegalArgumentException on a string it cannot read, so the
        // style's colors must look like "#333333".
        tvTitle.setTextColor(Color.parseColor(dialogStyle.titleColor));
        tvMessage.setText(message);
        tvMessage.setTextSize(dialogStyle.messageSize);
        tvMessage.setTextColor(Color.parseColor(dialogStyle.messageColor));
        btnCancel.setText(cancel != null ? cancel : activity.getString(R.string.setting_alert_button_cancel));
        btnConfirm.setText(confirm != null ? confirm : activity.getString(R.string.setting_alert_button_confirm));
        btnCancel.setTextSize(dialogStyle.buttonTextSize);
        btnConfirm.setTextSize(dialogStyle.buttonTextSize);
        btnConfirm.setTextColor(Color.parseColor(dialogStyle.buttonThemeColor));
        // Not cancelable, so the dialog closes only through a button, and each button runs its
        // callback after dismissing.
        AlertDialog dialog = new AlertDialog.Builder(activity).setView(view).setCancelable(false).create();
        btnCancel.setOnClickListener(v -> { dialog.dismiss(); onCancel.run(); });
        btnConfirm.setOnClickListener(v -> { dialog.dismiss(); onConfirm.run(); });
        dialog.show();
    }
}
