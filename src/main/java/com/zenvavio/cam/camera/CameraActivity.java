/*
 * Has no layout: it runs two activity-result launchers in turn, the camera permission first when
 * it is missing, then the system camera writing to a FileProvider uri. Both launchers are
 * registered as field initializers, before the activity starts, as the Activity Result API
 * requires.
 */
package com.zenvavio.cam.camera;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.zenvavio.cam.ui.activity.MainActivityQS;

import java.io.File;

/**
 * Takes a photo through the system camera into cacheDir/latestImage.jpg. On success it sends the
 * "isFromConfirm"="YES" broadcast the screens wait for, then returns RESULT_OK; otherwise it
 * returns RESULT_CANCELED.
 */
public class CameraActivity extends ComponentActivity {

    private final ActivityResultLauncher<Uri> takePicture = registerForActivityResult(
            new ActivityResultContracts.TakePicture(), this::onPictureTaken);
    private final ActivityResultLauncher<String> askCamera = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(), granted -> {
                if (granted) takePhoto();
                else finishWith(RESULT_CANCELED);
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) return; // the camera is already open
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            takePhoto();
        } else {
            askCamera.launch(Manifest.permission.CAMERA);
        }
    }

    private void takePhoto() {
        File photo = new File(getCacheDir(), "latestImage.jpg");
        // getUriForFile needs a FileProvider under the authority <package>.fileprovider whose
        // paths cover the cache folder; each photo overwrites the previous latestImage.jpg.
        takePicture.launch(FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", photo));
    }

    private void onPictureTaken(Boolean saved) {
        // Success needs both a true result from the camera and the file on disk; a null or false
        // result, as when the user backs out of the camera, cancels.
        if (!Boolean.TRUE.equals(saved) || !new File(getCacheDir(), "latestImage.jpg").exists()) {
            finishWith(RESULT_CANCELED);
            return;
        }
        // setPackage keeps the broadcast inside this app, and only receivers holding
        // BROADCAST_PERMISSION_DISC get it.
        Intent confirm = new Intent(MainActivityQS.BROADCAST_ACTION_DISC).setPackage(getPackageName());
        confirm.putExtra("isFromConfirm", "YES");
        sendBroadcast(confirm, MainActivityQS.BROADCAST_PERMISSION_DISC);
        finishWith(RESULT_OK);
    }

    private void finishWith(int result) {
        setResult(result);
        finish();
    }
}
