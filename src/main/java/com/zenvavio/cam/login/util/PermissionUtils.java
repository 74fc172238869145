/*
 * Checks storage access and reports the outcome through a PermissionCallback. If config.xml is
 * missing under the app's global path, it reports granted without any check. On Android 11 and
 * later it tests all-files access; if that is missing, it shows an image dialog whose confirm
 * button opens the system settings page for this package, and it reports denial at once rather
 * than after the user's choice. On older versions it asks for read and write external storage
 * through EasyPermission, whose result callbacks forward to the caller's callback.
 */
package com.zenvavio.cam.login.util;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import com.zenvavio.cam.R;
import com.zenvavio.cam.login.config.Constants;
import com.zenvavio.cam.login.util.easypermission.EasyPermission;
import com.zenvavio.cam.login.util.easypermission.EasyPermissionResult;
import com.zenvavio.cam.login.util.easypermission.bean.PermissionAlertInfo;

import java.io.File;
import java.util.List;

public class PermissionUtils {

    /**
     * Request code carried by the storage request and returned in each EasyPermission result
     * callback.
     */
    private static final int RC_CODE_PERMISSION = 1001;

    /**
     * Static, so the most recent request builder is shared by every PermissionUtils instance.
     */
    static EasyPermission easyPermission;



    public void requestStoragePermission(Context context, PermissionUtils.PermissionCallback callback){
        File permissionFile = new File(Constants.APP_FILE_GLOBLE_PATH, "config.xml");

        // The permission check runs only when config.xml exists; otherwise the caller proceeds as
        // if access were granted.
        if (!permissionFile.exists()) {
            callback.onPermissionGranted();
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) { //android 11

            //判断是否有全部权限
            if (!Environment.isExternalStorageManager()) {

                // Decoded here so the same bitmap can be shown in the dialog and then recycled by
                // whichever button the user presses.
                Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.persmission_img);


                showCheckPermissionDialog(context, bmp,new PermissionPhotoDialog.OnDialogClickListener() {
                    @Override
                    public void confirm() {
                        // Opens the per-app all-files access settings screen; the package: URI
                        // selects this app.
                        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                        Uri uri = Uri.parse("package:" + context.getPackageName());
                        intent.setData(uri);
                        context.startActivity(intent);
                        bmp.recycle();

                    }

                    @Override
                    public void cancel() {

                        bmp.recycle();
                    }
                });
                // Called right after the dialog is shown, so the caller sees denied even if the
                // user later grants access from settings.
                callback.onPermissionDenied();
            } else {

                callback.onPermissionGranted();
            }
        } else {


            // Both permissions must already be held to skip the request.
            if(EasyPermission.build().hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                callback.onPermissionGranted();
                return;
            }
            PermissionAlertInfo cameraAlertInfo = new PermissionAlertInfo(
                    "【发型酷酷】需要申请存储权限","APP需要申请存储权限，以便存储扫描后的设备数据，仅在本地操作，不会上传到云端，拒绝或取消授权将影响以上功能，不影响使用其他服务"
            );



            easyPermission = EasyPermission.build()
                    .mRequestCode(RC_CODE_PERMISSION)
                    .mAlertInfo(cameraAlertInfo)
                    .setAutoOpenAppDetails(true)
                    .mPerms(
                            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .mResult(new EasyPermissionResult() {
                        @Override
                        public void onPermissionsAccess(int requestCode) {
                            super.onPermissionsAccess(requestCode);
                            // On this branch, granted is reported only through these result
                            // callbacks, after the user answers the system prompt.
                            callback.onPermissionGranted();
                        }

                        @Override
                        public void onPermissionsDismiss(int requestCode, List<String> rejectPerms) {
                            super.onPermissionsDismiss(requestCode, rejectPerms);
                            callback.onPermissionDenied();
                        }

                        @Override
                        public boolean onDismissAsk(int requestCode, List<String> rejectPerms) {
                            return super.onDismissAsk(requestCode, rejectPerms);
                        }

                        @Override
                        public void openAppDetails() {
                            super.openAppDetails();
                        }
                    })
                    .requestPermission();

        }



    }


    //显示警告弹窗
    public void showCheckPermissionDialog(Context context, Bitmap bitmap,PermissionPhotoDialog.OnDialogClickListener onDialogClickListener) {

        // Shows the bitmap as the dialog body, with cancel and confirm buttons wired to the given
        // listener.
        new PermissionPhotoDialog.Builder(context).setMessage(bitmap)
                .setCancelBtn("取消")
                .setConfirmBtn("开启")
                .setOnDialogClickListener(onDialogClickListener)
                .createSetBtnTextColor(false)
                .show();

    }

    /**
     * Implemented by callers of requestStoragePermission to continue once storage access is
     * resolved.
     */
    public interface PermissionCallback {
        void onPermissionGranted();
        void onPermissionDenied();
    }


}
