package com.zenvavio.cam.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Runtime permission requests with a callback, and the "go to settings" prompt after a denial. */
public class PermissionUtil {

    public interface OnPermissionListener {
        void onPermissionGranted();

        void onPermissionDenied();
    }

    public interface OnSetListener {
        void onFailed();

        void onSueccess();
    }

    /**
     * Calls back at once when every permission is held; otherwise asks through a headless fragment
     * that receives the answer. Storage permissions are no longer granted to apps from Android 13 on,
     * so there they are not asked for.
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode, OnPermissionListener listener) {
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            boolean obsolete = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                    && (p.equals(Manifest.permission.READ_EXTERNAL_STORAGE) || p.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE));
            if (!obsolete && ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) missing.add(p);
        }
        if (missing.isEmpty()) {
            listener.onPermissionGranted();
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.permissions = missing.toArray(new String[0]);
        fragment.listener = listener;
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                .add(fragment, "permission_" + requestCode).commitAllowingStateLoss();
    }

    /** Explains why the permission is needed; "去设置" opens the app's settings page, "取消" gives up. */
    public static void showExsit(final Activity activity, String msg, final OnSetListener listener, final int requestCode) {
        new AlertDialog.Builder(activity)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("去设置", (dialog, which) -> {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", activity.getPackageName(), null));
                    activity.startActivityForResult(intent, requestCode);
                    listener.onSueccess();
                })
                .setNegativeButton("取消", (dialog, which) -> listener.onFailed())
                .show();
    }

    public static class RequestFragment extends Fragment {
        String[] permissions;
        OnPermissionListener listener;
        private final ActivityResultLauncher<String[]> launcher = registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(), this::onResult);

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (permissions == null) { // recreated by the system without a caller: nothing to answer
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            launcher.launch(permissions);
        }

        private void onResult(Map<String, Boolean> results) {
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (listener == null) return;
            if (results.containsValue(false) || results.isEmpty()) listener.onPermissionDenied();
            else listener.onPermissionGranted();
        }
    }
}
