/*
 * Runs the app's main screen: on startup it shows a ShoppingFragment, registers a receiver for an
 * in-app broadcast and, until the user accepts, shows an agreement dialog on every launch. Most
 * buttons start HairStyleActivity with an int "city" extra; many first request camera and storage
 * permissions through PermissionUtil. camClick opens CameraActivity for a result, and
 * onActivityResult then runs face-shape detection on a background AsyncTask and shows a
 * FaceShapeDialog. The static isRun string links these paths: the receiver writes it from each
 * broadcast, and onActivityResult only starts detection if it holds "YES" when the camera returns
 * RESULT_OK. strFaceShape carries the detection result from the worker thread to onPostExecute and
 * to later "DLG" broadcasts.
 */
package com.zenvavio.cam.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.StrictMode;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.ContextThemeWrapper;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.manzercam.swap.SwapHelper;
import com.zenvavio.cam.R;
import com.zenvavio.cam.login.util.SharedSqlite;
import com.zenvavio.cam.Util.SystemHelper;
import com.zenvavio.cam.base.BaseActivity;
import com.zenvavio.cam.base.BaseSharePerence;
import com.zenvavio.cam.camera.CameraActivity;
import com.zenvavio.cam.dialog.AgreeDialog;
import com.zenvavio.cam.dialog.AgreementDialog;
import com.zenvavio.cam.login.util.easypermission.EasyPermission;
import com.zenvavio.cam.login.util.easypermission.EasyPermissionHelper;
import com.zenvavio.cam.hairlist.HairStyleActivity;
import com.zenvavio.cam.ui.fragment.ShoppingFragment;
import com.zenvavio.cam.utils.PermissionUtil;
import com.zenvavio.cam.utils.ToastUtil;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.webianks.easy_feedback.EasyFeedback;
import com.weiteng.hud.SimpleHUD;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

@SuppressLint("WrongConstant")
public class MainActivityQS extends BaseActivity {
    /**
     * Built once, in initDialog, and kept for reuse; the popup menu's agreement entries call
     * initDialog again, which only shows the same instance.
     */
    private AgreeDialog dialog;
    /**
     * Created and registered only in the dialog's onYes, so it stays null until the user has
     * agreed at least once in this instance.
     */
    private IWXAPI iwxapi;
    private static final String TAG = "MainActivityQS";
    private ShoppingFragment mShoppingFragment;

    /**
     * Set in initView from the device locale through isZh; being static, other classes can read it
     * once this activity has started.
     */
    public static boolean isChina = false;
    private FragmentManager fm;
    EasyPermission easyPermission;

    Context mContext1;
    /**
     * Assigned in initView; the receiver and the detection task both use it, so neither can run
     * safely before initView.
     */
    Context mContext; // the one in MainActiviyQS
    /**
     * Static reference to the most recently initialised instance, set in initView; onYes passes it
     * to the network check.
     */
    public static Context currentMainActivityQSContext;
    /**
     * Replaced by a new dialog each time a result is shown, either from the receiver's "DLG" path
     * or from onPostExecute.
     */
    FaceShapeDialog faceshapeDialog;
    private AgreementDialog agreementDialog;

    /**
     * Written by ReceiveBroadCast from the "isFromConfirm" extra and read in onActivityResult,
     * which clears it after a "YES". Static, so the value is shared by every instance of this
     * activity.
     */
    private static String isRun;

    /**
     * Matches on the end of the language code, so "zh" gives true and "en" gives false; the
     * country part of the locale is not consulted.
     */
    public static boolean isZh(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        if (language.endsWith("zh"))
            return true;
        else
            return false;
    }

    private static final int RC_CODE_PERMISSION = 1024;

    /**
     * Shows the "detecting" HUD; called just before the detection task is executed and again from
     * its onPreExecute.
     */
    private void showLoading() {
        SimpleHUD.showLoadingMessage(MainActivityQS.this, getResources().getString(R.string.detecting));
    }

    /**
     * Does not close the HUD itself: it swaps the loading message for the success message, and
     * onPostExecute only calls it when a face shape was found.
     */
    private void dismissLoading() {
        SimpleHUD.showSuccessMessage(MainActivityQS.this, getResources().getString(R.string.detecting_success));
    }

    /**
     * Used both as the storage permission request code and as the CameraActivity request code;
     * onActivityResult does not check requestCode, so its decisions rest on isRun and resultCode
     * alone.
     */
    public static final int REQUESTCODE = 1;
    private final int PERMISSION_ID_ACCESS_STORAGE = 1000;

    /**
     * Inner class, so it reads the enclosing activity's mContext and strFaceShape; it stores every
     * incoming value in isRun, so a "YES" broadcast arms onActivityResult even though this method
     * itself does nothing more for it.
     */
    public class ReceiveBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            isRun = intent.getStringExtra("isFromConfirm");
            // "DLG" reshows the last result from the cached faceshape.jpg, the same file
            // onPostExecute shows, without running detection again.
            if (isRun.equals("DLG")) {
                String imgPath = mContext.getCacheDir().getAbsolutePath();
                imgPath += "/faceshape.jpg";
                if (new File(imgPath).exists()) {
                    Bitmap bm = BitmapFactory.decodeFile(imgPath);
                    // strFaceShape is "" until a detection has filled it, so a "DLG" that arrives
                    // before any detection only gets the toast.
                    if (!strFaceShape.isEmpty()) {
                        faceshapeDialog = new FaceShapeDialog(MainActivityQS.this, strFaceShape, bm);
                        faceshapeDialog.show();
                    } else {
                        Toast.makeText(mContext, "未知错误，请重新检测", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(mContext, "pic missed, try again...", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Requests write and read storage together, but only when write is not yet granted; the answer
     * arrives in onRequestPermissionsResult with REQUESTCODE.
     */
    public static void verifyStoragePermissions(Activity activity) {
        int permission = ActivityCompat.checkSelfPermission(activity.getBaseContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, REQUESTCODE);
        }
    }

    private BroadcastReceiver receiveBroadCast;
    /**
     * The action the receiver's IntentFilter matches; a broadcast with any other action never
     * reaches ReceiveBroadCast.
     */
    public static final String BROADCAST_ACTION_DISC = "com.zenvavio.cam.permissions.my_broadcast";
    /**
     * Passed as the broadcastPermission at registration, so a sender must hold this permission for
     * its broadcast to be delivered.
     */
    public static final String BROADCAST_PERMISSION_DISC = "com.zenvavio.cam.permissions.MY_BROADCAST";
    /**
     * Guards unregisterReceiver in onDestroy; it is set just before registration in initView.
     */
    private boolean isRegistered = false;
    /**
     * "" means no result; doInBackground writes it on the worker thread, while onPostExecute and
     * the receiver read it on the main thread.
     */
    String strFaceShape = "";

    @Override
    protected int getResourceId() {
        // Returns the main layout; getContentViewId returns the same layout.
        return R.layout.activity_main;
    }


    @SuppressLint("NewApi")
    @Override
    public void initView() {
        // fm must be assigned before showFragment, which begins a transaction on it.
        super.initView();
        // permitAll lifts every StrictMode check for the main thread, so disk or network work done
        // there is not flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        fm = getSupportFragmentManager();
        // Index 2 is the only case that adds a fragment; 0 and 1 only commit an empty transaction
        // after hiding.
        showFragment(2);
        mContext = MainActivityQS.this;
        currentMainActivityQSContext = mContext;

        isChina = isZh(mContext);

        receiveBroadCast = new ReceiveBroadCast();
        // Set before the call, so onDestroy will unregister as long as initView reached this
        // point.
        isRegistered = true;
        IntentFilter filter = new IntentFilter();
        filter.addAction(BROADCAST_ACTION_DISC);
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out; together with the permission
        // string and the single action, only this app's matching broadcasts reach the receiver.
        ContextCompat.registerReceiver(this, receiveBroadCast, filter, BROADCAST_PERMISSION_DISC, null, ContextCompat.RECEIVER_NOT_EXPORTED);
        // True until onYes stores false, so the agreement dialog appears on every start until the
        // user agrees.
        if (isFirstRun()) {
            initDialog();
        }

    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_main;
    }

    @Override
    public void initData() {

    }

    /**
     * Reads "1stRun" from preferences named after the package, defaulting to true, so a fresh
     * install counts as a first run.
     */
    boolean isFirstRun() {
        SharedPreferences preferences = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        return preferences.getBoolean("1stRun", true);
    }

    /**
     * The listener is attached only when the dialog is first built; later calls skip the block and
     * just show it.
     */
    private void initDialog() {
        if (dialog == null) {
            dialog = new AgreeDialog(this);
            dialog.setOnClickListener(new AgreeDialog.OnClickListener() {
                @Override
                public void onUserAgree() {
                    // The stored value only gates the dialog; the text shown comes from
                    // SystemHelper.strService. A null value means initialisation did not complete,
                    // and a toast appears instead.
                    if (BaseSharePerence.getInstance().getUserAgree() != null) {
                        agreementDialog = new AgreementDialog(MainActivityQS.this, "用户协议", SystemHelper.strService);
                        agreementDialog.show();
                    } else {
                        ToastUtil.showToast("APP初始化失败");
                    }

                }

                @Override
                public void onPrivacyPolicy() {
                    // Same gate as onUserAgree, using the privacy-policy value and showing
                    // SystemHelper.strPrivate.
                    if (BaseSharePerence.getInstance().getPrivacyPolicy() != null) {
                        agreementDialog = new AgreementDialog(MainActivityQS.this, "隐私政策", SystemHelper.strPrivate);
                        agreementDialog.show();
                    } else {
                        ToastUtil.showToast("APP初始化失败");
                    }
                }

                @Override
                public void onYes() {
                    // Stores "1stRun" as false with apply, which writes in the background, so the
                    // next isFirstRun reads false and the dialog is not shown again.
                    dialog.dismiss();
                    SharedPreferences preferences = getSharedPreferences(getPackageName(), MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean("1stRun", false);
                    editor.apply();
                    // Created with the third argument true and then registered under the same id
                    // string.
                    iwxapi = WXAPIFactory.createWXAPI(MainActivityQS.this, "YOUR_WECHAT_APP_ID", true);
                    iwxapi.registerApp("YOUR_WECHAT_APP_ID");
                    if (!SystemHelper.isNetworkAvailable(currentMainActivityQSContext)) {
                    }
                }

                @Override
                public void onNo() {
                    // Declining ends the process; "1stRun" stays true, so the dialog returns on
                    // the next launch.
                    dialog.dismiss();
                    System.exit(0);
                }
            });
        }
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isRegistered)
            unregisterReceiver(receiveBroadCast);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A SharedSqlite flag, read with default false, opens the camera straight away; it is
        // reset after the launch so the redirect happens once per setting.
        if (SharedSqlite.getInstance().getBooleanValue("NoVIPFromHairListStatus", false)) {
            startActivityForResult(new Intent(this, CameraActivity.class), REQUESTCODE);
            // Zero resources turn off the enter and exit animations for the camera screen.
            overridePendingTransition(0, 0);
            SharedSqlite.getInstance().addValue("NoVIPFromHairListStatus", false);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes results on to EasyPermissionHelper, so requests it started get their answers.
        EasyPermissionHelper.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onBackPressed() {
        // Back ends the whole process instead of finishing the activity, so no earlier screen is
        // returned to.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(1);
    }

    /**
     * Hides any current ShoppingFragment first; for index 2 a new ShoppingFragment is created on
     * each call and added to main_fragment in the same transaction.
     */
    private void showFragment(int index) {
        FragmentTransaction ft = fm.beginTransaction();
        hideFragment(ft);
        switch (index) {
            case 0:
                break;
            case 1:
                break;
            case 2:
                mShoppingFragment = new ShoppingFragment();
                ft.add(R.id.main_fragment, mShoppingFragment);
                break;
        }
        ft.commit();
    }

    private void hideFragment(FragmentTransaction ft) {
        if (mShoppingFragment != null) {
            ft.hide(mShoppingFragment);
        }
    }

    /**
     * Unlike the permission-checked handlers below, this starts HairStyleActivity directly, with
     * code 130300.
     */
    @SuppressLint("SuspiciousIndentation")
    public void shortClick(View view) {
        Intent intent = new Intent(this, HairStyleActivity.class);
        int index = 130300;
        intent.putExtra("city", index);
        startActivity(intent);
    }
    /**
     * Passed to showExsit in every denied branch below.
     */
    private final int SET_PERMISSION_CODE = 0x000E;
    /**
     * The request code PermissionUtil receives for the camera and storage request in each click
     * handler.
     */
    private final int REQUEST_PERMISSION_CODE = 0x000D;

    /**
     * Requests camera and both storage permissions; when granted it opens HairStyleActivity with
     * code 150700. When denied, showExsit shows the need_permission_splash message; its onFailed
     * finishes this activity and onSueccess does nothing.
     */
    @SuppressLint("SuspiciousIndentation")
    public void mediumClick(View view) {
        PermissionUtil.requestPermissions(this,new String[]{ Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE }, REQUEST_PERMISSION_CODE, new PermissionUtil.OnPermissionListener() {
            @Override
            public void onPermissionGranted() {
                Intent intent = new Intent(MainActivityQS.this, HairStyleActivity.class);
                int index = 150700;
                intent.putExtra("city", index);
                MainActivityQS.this.startActivity(intent);
            }

            @Override
            public void onPermissionDenied() {
                PermissionUtil.showExsit(MainActivityQS.this, getString(R.string.need_permission_splash), new PermissionUtil.OnSetListener() {
                    @Override
                    public void onFailed() {
                        finish();
                    }

                    @Override
                    public void onSueccess() {

                    }
                },SET_PERMISSION_CODE);
            }
        });

    }

    /**
     * Same permission flow as mediumClick; the granted path passes code 130100.
     */
    public void longClick(View view) {
        PermissionUtil.requestPermissions(this,new String[]{ Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE }, REQUEST_PERMISSION_CODE, new PermissionUtil.OnPermissionListener() {
            @Override
            public void onPermissionGranted() {
                Intent intent = new Intent(MainActivityQS.this, HairStyleActivity.class);
                int index = 130100;
                intent.putExtra("city", index);
                MainActivityQS.this.startActivity(intent);
            }

            @Override
            public void onPermissionDenied() {
                PermissionUtil.showExsit(MainActivityQS.this, getString(R.string.need_permission_splash), new PermissionUtil.OnSetListener() {
                    @Override
                    public void onFailed() {
                        finish();
                    }

                    @Override
                    public void onSueccess() {

                    }
                },SET_PERMISSION_CODE);
            }
        });

    }

    /**
     * Same permission flow as mediumClick; the granted path passes code 150400.
     */
    public void braidClick(View view) {
        PermissionUtil.requestPermissions(this,new String[]{ Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE }, REQUEST_PERMISSION_CODE, new PermissionUtil.OnPermissionListener() {
            @Override
            public void onPermissionGranted() {
                Intent intent = new Intent(MainActivityQS.this, HairStyleActivity.class);
                int index = 150400;
                intent.putExtra("city", index);
                MainActivityQS.this.startActivity(intent);
            }

            @Override
            public void onPermissionDenied() {
                PermissionUtil.showExsit(MainActivityQS.this, getString(R.string.need_permission_splash), new PermissionUtil.OnSetListener() {
                    @Override
                    public void onFailed() {
                        finish();
                    }

                    @Override
                    public void onSueccess() {

                    }
                },SET_PERMISSION_CODE);
            }
        });
    }

    /**
     * Same permission flow as mediumClick; the granted path passes code 150600.
     */
    public void marryClick(View view) {
        PermissionUtil.requestPermissions(this,new String[]{ Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE }, REQUEST_PERMISSION_CODE, new PermissionUtil.OnPermissionListener() {
            @Override
            public void onPermissionGranted() {
                Intent intent = new Intent(MainActivityQS.this, HairStyleActivity.class);
                int index = 150600;
                intent.putExtra("city", index);
                MainActivityQS.this.startActivity(intent);
            }

            @Override
            public void onPermissionDenied() {
                PermissionUtil.showExsit(MainActivityQS.this, getString(R.string.need_permission_splash), new PermissionUtil.OnSetListener() {
                    @Override
                    public void onFailed() {
                        finish();
                    }

                    @Override
                    public void onSueccess() {

                    }
                },SET_PERMISSION_CODE);
            }
        });
    }

    /**
     * Same permission flow as mediumClick; the granted path passes code 152500.
     */
    public void childClick(View view) {
        PermissionUtil.requestPermissions(this,new String[]{ Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE }, REQUEST_PERMISSION_CODE, new PermissionUtil.OnPermissionListener() {
            @Override
            public void onPermissionGranted() {
                Intent intent = new Intent(MainActivityQS.this, HairStyleActivity.class);
                int index = 152500;
                intent.putExtra("city", index);
                MainActivityQS.this.startActivity(intent);
            }

            @Override
            public void onPermissionDenied() {
                PermissionUtil.showExsit(MainActivityQS.this, getString(R.string.need_permission_splash), new PermissionUtil.OnSetListener() {
                    @Override
                    public void onFailed() {
                        finish();
                    }

                    @Override
                    public void onSueccess() {

                    }
                },SET_PERMISSION_CODE);
            }
        });
    }

    /**
     * Same permission flow as mediumClick; the granted path passes code 150800.
     */
    public void manClick(View view) {
        PermissionUtil.requestPermissions(this,new String[]{ Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE }, REQUEST_PERMISSION_CODE, new PermissionUtil.OnPermissionListener() {
            @Override
            public void onPermissionGranted() {
                Intent intent = new Intent(MainActivityQS.this, HairStyleActivity.class);
                int index = 150800;
                intent.putExtra("city", index);
                MainActivityQS.this.startActivity(intent);
            }

            @Override
            public void onPermissionDenied() {
                PermissionUtil.showExsit(MainActivityQS.this, getString(R.string.need_permission_splash), new PermissionUtil.OnSetListener() {
                    @Override
                    public void onFailed() {
                        finish();
                    }

                    @Override
                    public void onSueccess() {

                    }
                },SET_PERMISSION_CODE);
            }
        });
    }

    /**
     * Same permission flow as mediumClick; the granted path passes code 110100.
     */
    public void asiaRankClick(View view) {
        PermissionUtil.requestPermissions(this,new String[]{ Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE }, REQUEST_PERMISSION_CODE, new PermissionUtil.OnPermissionListener() {
            @Override
            public void onPermissionGranted() {
                Intent intent = new Intent(MainActivityQS.this, HairStyleActivity.class);
                int index = 110100;
                intent.putExtra("city", index);
                MainActivityQS.this.startActivity(intent);
            }

            @Override
            public void onPermissionDenied() {
                PermissionUtil.showExsit(MainActivityQS.this, getString(R.string.need_permission_splash), new PermissionUtil.OnSetListener() {
                    @Override
                    public void onFailed() {
                        finish();
                    }

                    @Override
                    public void onSueccess() {

                    }
                },SET_PERMISSION_CODE);
            }
        });
    }

    /**
     * Same permission flow as mediumClick; the granted path passes code 150900, the same code
     * usaLatestClick and onFirstUSAClick use without asking for permissions.
     */
    public void usaRankClick(View view) {
        PermissionUtil.requestPermissions(this,new String[]{ Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE }, REQUEST_PERMISSION_CODE, new PermissionUtil.OnPermissionListener() {
            @Override
            public void onPermissionGranted() {
                Intent intent = new Intent(MainActivityQS.this, HairStyleActivity.class);
                int index = 150900;
                intent.putExtra("city", index);
                MainActivityQS.this.startActivity(intent);
            }

            @Override
            public void onPermissionDenied() {
                PermissionUtil.showExsit(MainActivityQS.this, getString(R.string.need_permission_splash), new PermissionUtil.OnSetListener() {
                    @Override
                    public void onFailed() {
                        finish();
                    }

                    @Override
                    public void onSueccess() {

                    }
                },SET_PERMISSION_CODE);
            }
        });
    }

    public void MenuClick(View view)
    {
        showPopupMenu(view);
    }

    private void showPopupMenu(View view) {
        // The popup is themed through a ContextThemeWrapper with R.style.YOURSTYLE, so its look
        // comes from that style.
        ContextThemeWrapper wrapper = new ContextThemeWrapper(MainActivityQS.this, R.style.YOURSTYLE);
        PopupMenu popupMenu = new PopupMenu(wrapper, view);
        popupMenu.getMenuInflater().inflate(R.menu.menu_layout, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Items are matched by their literal Chinese titles; a title that matches none of
                // them, such as a translated one, falls through to the feedback branch.
                if (item.getTitle().equals("用户协议")) {
                    // Both agreement entries reopen the first-run dialog, whose own buttons then
                    // open the service or privacy text.
                    initDialog();
                } else if (item.getTitle().equals("隐私政策")) {
                    initDialog();
                } else if (item.getTitle().equals("第三方共享个人信息清单")) {
                    agreementDialog = new AgreementDialog(MainActivityQS.this, "第三方共享个人信息清单", SystemHelper.shareSDK);
                    agreementDialog.show();
                } else {
                    // Any other item opens the feedback screen with system information attached.
                    new EasyFeedback.Builder(MainActivityQS.this)
                            .withEmail("feedback@app.example")
                            .withSystemInfo()
                            .build()
                            .start();
                }
                // Returning false leaves the click unconsumed after the branch above has already
                // acted.
                return false;
            }
        });
        popupMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
            @Override
            public void onDismiss(PopupMenu menu) {
            }
        });
        popupMenu.show();
    }


    /** * Start pick photo activity for result */
    public void camClick(View view) {
        // The result comes back to onActivityResult, which runs detection only when isRun is "YES"
        // and the result is RESULT_OK.
        startActivityForResult(new Intent(this, CameraActivity.class), REQUESTCODE);
        overridePendingTransition(0, 0);
    }

    /**
     * A static overload beside Activity.getString(int): reads key from the "zenvavioStatus.xml"
     * preferences and returns value when the key is absent.
     */
    public static String getString(Context context, String key, String value) {
        SharedPreferences mySharePreferences = context.getSharedPreferences(
                "zenvavioStatus.xml", Context.MODE_PRIVATE);
        return mySharePreferences.getString(key, value);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Returns before anything else when no broadcast has set isRun (or its YES was used), so the
        // EasyPermissionHelper forwarding at the end of this method is skipped too; that
        // forwarding only runs once isRun is non-empty.
        if (isRun == null || isRun.length() == 0)
            return;

        // Only "YES" with a photo taken (RESULT_OK) starts detection, once; any other value skips
        // straight to the permission forwarding.
        if (isRun.equals("YES") && resultCode == RESULT_OK) {
            // Clearing isRun first means a later camera result will not run detection again unless
            // a new broadcast sets "YES".
            isRun = "";
            showLoading();
            // doInBackground runs on a worker thread and onPostExecute on the main thread, so the
            // dialog and toasts are only created in onPostExecute.
            AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    try {
                        // Each copy is skipped when the target file already exists, so a changed
                        // asset never replaces a copy left by an earlier run. Model files go to
                        // the app's internal files directory, the two watermark images to
                        // /sdcard/zenvavio.
                        File sdcardDir = new File(Environment.getExternalStorageDirectory(), "zenvavio");
                        // Model files go under the app's internal files directory, in a "zenvavio"
                        // subfolder that copyAssetsFile creates if needed.
                        File modelDir = new File(mContext.getFilesDir(), "zenvavio");
                        copyAssetsFile("haarcascade_frontalface_alt2.xml", modelDir);
                        copyAssetsFile("haarcascade_mcs_lefteye.xml", modelDir);
                        copyAssetsFile("haarcascade_mcs_righteye.xml", modelDir);
                        copyAssetsFile("Manzercam_landmarks.dat", modelDir);
                        copyAssetsFile("water-mark-en.png", sdcardDir);
                        copyAssetsFile("water-mark-cn.png", sdcardDir);

                        // Takes the absolute paths of the files just copied, so the copies must
                        // come first.
                        SwapHelper.createSwap(new File(modelDir, "haarcascade_frontalface_alt2.xml").getAbsolutePath(),
                                new File(modelDir, "haarcascade_mcs_lefteye.xml").getAbsolutePath(),
                                new File(modelDir, "haarcascade_mcs_righteye.xml").getAbsolutePath(),
                                new File(modelDir, "Manzercam_landmarks.dat").getAbsolutePath());

                        String cachePath = mContext.getCacheDir().getAbsolutePath();

                        String latest_path = cachePath + "/latestImage.jpg";

                        // Decodes latestImage.jpg from the cache directory;
                        // BitmapFactory.decodeFile returns null when the file is missing or
                        // unreadable.
                        Bitmap input_bmp = BitmapFactory.decodeFile(latest_path);

                        // Also given the cache directory path; an empty result means no face shape
                        // was found.
                        strFaceShape = SwapHelper.detFaceShape(input_bmp, cachePath);
                        if (strFaceShape.length() == 0) {
                            return null;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                protected void onPreExecute() {
                    showLoading();
                }

                @Override
                protected void onPostExecute(Void result) {
                    // Shows a result only when both the cached faceshape.jpg exists and
                    // strFaceShape is non-empty; any other case gets the retry toast.
                    String cachePath = mContext.getCacheDir().getAbsolutePath();
                    cachePath += "/faceshape.jpg";
                    File f = new File(cachePath);

                    if (f.exists()) { // found the file faceshape.jpg?
                        Bitmap bm = BitmapFactory.decodeFile(cachePath);

                        if (strFaceShape.length() == 0) {
                            Toast.makeText(mContext, "没有检测出脸型，请重新检测...", Toast.LENGTH_LONG).show();
                        } else {
                            faceshapeDialog = new FaceShapeDialog(MainActivityQS.this, strFaceShape, bm);
                            faceshapeDialog.show();
                        }
                    } else
                    {
                        Toast.makeText(mContext, "没有检测出脸型，请重新检测...", Toast.LENGTH_LONG).show();
                    }

                    // The success HUD replaces the loading one only when a face shape was found;
                    // after a no-face toast the loading HUD is just closed.
                    if (f.exists() && strFaceShape.length() != 0) dismissLoading(); else SimpleHUD.dismiss();
                }
            };
            task.execute();
        }

        // Forwarded for every result that gets past the isRun check, including ones that did not
        // start detection.
        EasyPermissionHelper.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Copies one asset into the given directory; an existing target is never overwritten, so only
     * a missing file is written again.
     */
    private void copyAssetsFile(String filename, File sdcardDir) throws IOException {
        // Create path if it does not exist.
        if (!sdcardDir.exists()) {
            // mkdirs also creates missing parent directories; its return value is not checked, so
            // a failure shows up as an exception when the output stream is opened.
            sdcardDir.mkdirs();
        }

        File dataFile = new File(sdcardDir, filename);
        if (dataFile.exists()) {
            return;            // The Data File already exists, no need to copy.
        }

        InputStream in = getAssets().open(filename);
        FileOutputStream out = new FileOutputStream(dataFile);

        // Copies in 2048-byte chunks; for example a 5000-byte asset is read as 2048, 2048 and 904
        // bytes.
        byte[] buffer = new byte[2048];
        int readBytes = 0;

        // Writing only readBytes keeps the last partial chunk from carrying stale bytes left in
        // the buffer.
        while ((readBytes = in.read(buffer)) != -1)
            out.write(buffer, 0, readBytes);

        // The output stream is closed before the input; neither is closed if an exception is
        // thrown during the copy.
        out.close();
        in.close();
    }

    /**
     * Opens HairStyleActivity without a permission request, with code 152200, the same code
     * onFirstASIAClick uses.
     */
    public void asiaLatestClick(View view) {
        Intent intent = new Intent(this, HairStyleActivity.class);
        int code = 152200;
        intent.putExtra("city", code);
        startActivity(intent);
    }

    /**
     * Opens HairStyleActivity without a permission request, with code 150900.
     */
    public void usaLatestClick(View view) {
        Intent intent = new Intent(this, HairStyleActivity.class);
        int code = 150900;
        intent.putExtra("city", code);
        startActivity(intent);
    }

    /**
     * Same result as asiaLatestClick, available as a separate click handler.
     */
    public void onFirstASIAClick(View view)
    {
        Intent intent = new Intent(this, HairStyleActivity.class);
        int code = 152200;
        intent.putExtra("city", code);
        startActivity(intent);
    }

    /**
     * Same result as usaLatestClick, available as a separate click handler.
     */
    public void onFirstUSAClick(View view)
    {
        Intent intent = new Intent(this, HairStyleActivity.class);
        int code = 150900;
        intent.putExtra("city", code);
        startActivity(intent);
    }
}
