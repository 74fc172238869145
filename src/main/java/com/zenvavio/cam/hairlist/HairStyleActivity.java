/*
 * Builds the hairstyle screen and runs face-swap jobs that render a chosen hairstyle onto the
 * user's latest photo. onCreate decides toolbar visibility and the static FaceShape filter from
 * intent extras, stored values and the subscription or app-store checks, then hosts a
 * GifListFragment that the switch rebuilds on every toggle. A face swap starts either from the
 * unzip callback or from a matching broadcast. Each path loads the target image and then its
 * segmentation image with Glide, copies asset files to external storage, calls
 * SwapHelper.sartSwapFace in an AsyncTask, and shares the resulting file. The swap inputs and
 * results live in static and instance fields shared by both paths.
 */
package com.zenvavio.cam.hairlist;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.manzercam.swap.SwapHelper;
import com.zenvavio.cam.MyApplication;
import com.zenvavio.cam.R;
import com.zenvavio.cam.login.util.SharedSqlite;
import com.zenvavio.cam.Util.SystemHelper;
import com.zenvavio.cam.login.config.Constants;
import com.zenvavio.cam.sharetest.normal_share.ShareBean;
import com.zenvavio.cam.sharetest.normal_share.ShareUtils;
import com.zenvavio.cam.utils.ToastUtil;
import com.weiteng.hud.SimpleHUD;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Most state is static, so every instance of this activity and any outside reader see the same
 * values; the latest onCreate overwrites them.
 */
public class HairStyleActivity extends AppCompatActivity {

    private static final String TAG = "HairStyleActivity";
    private SwitchCompat mSwitchCompat;
    /**
     * Holds the fragment currently in R.id.fragment_holder, reassigned each time the switch
     * rebuilds the list.
     */
    public static Fragment fragment;
    /**
     * Decimal string of the "city" intent extra, "0" when the extra is absent.
     */
    public static String city = "";
    /**
     * Copy of the "AIMatch" extra; 1 selects the branch that always shows the toolbar.
     */
    public static int iAImatch = 0;
    /**
     * Last "isFromConfirm" extra seen by the broadcast receiver; may be null.
     */
    public static String isRun;
    /**
     * Empty string when no face-shape filter applies, otherwise the decimal extra or the stored
     * "faceshape" value.
     */
    public static String FaceShape = "";

    /**
     * Points at the activity itself, not the application; the loading HUD, Glide calls, asset
     * access and share calls all go through it.
     */
    public static Context mContext;
    public static Context currentAppContext;
    /**
     * Inputs to the swap: dstBitmap and dstSegBitmap come from the two Glide loads, and srcBitMap
     * is decoded from latestImage.jpg in the cache directory.
     */
    private static Bitmap dstBitmap, dstSegBitmap,srcBitMap;

    /**
     * Path returned by sartSwapFace; an empty value after a run is read as failure by
     * onPostExecute.
     */
    String convPath;

    public BroadcastReceiver receiveBroadCast;
    /**
     * Not read inside this class; getExpansionAPKFileName takes its version code as a parameter
     * instead.
     */
    public static int VERSIONCODE = 8;
    /**
     * The receiver only accepts this action, and senders must hold the permission named below.
     */
    private static final String BROADCAST_ACTION_DISC = "com.zenvavio.cam.permissions.my_broadcast";
    private static final String BROADCAST_PERMISSION_DISC = "com.zenvavio.cam.permissions.MY_BROADCAST";

    /**
     * The order of steps matters here: the layout must be set before any findViewById call, and
     * the receiver is registered only after the network check passes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        setContentView(R.layout.activity_main_sec);

        // With no network the method returns here, so the toolbar, switch, fragment and receiver
        // are never set up; onDestroy therefore null-checks receiveBroadCast.
        if (!SystemHelper.isNetworkAvailable(mContext))
            return;
        // Toolbar rule: it is visible when AIMatch is 1. Otherwise, under the app-store check or
        // an active subscription, it is visible only if a "faceshape" value is stored; in every
        // other case it is hidden.
        iAImatch = getIntent().getIntExtra("AIMatch", 0);
        if (iAImatch == 1) {
            //如果是智能发型
            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            toolbar.setVisibility(View.VISIBLE);

        } else {
            // isAppstoreCheck is tested before isVIP, so isVIP is never consulted while the
            // app-store check holds.
            if (isAppstoreCheck()) {
                if (SharedSqlite.getInstance().getStringValue("faceshape", "").length() == 0) {
                    Toolbar toolbar = findViewById(R.id.toolbar);
                    setSupportActionBar(toolbar);
                    toolbar.setVisibility(View.GONE);
                } else {
                    Toolbar toolbar = findViewById(R.id.toolbar);
                    setSupportActionBar(toolbar);
                    toolbar.setVisibility(View.VISIBLE);
                }

            } else {





                // isVIP re-parses the stored subscription date on every call; it is called again
                // further down when FaceShape is set.
                if (isVIP()) {
                    //是VIP
                    if (SharedSqlite.getInstance().getStringValue("faceshape", "").length() == 0) {
                        Toolbar toolbar = findViewById(R.id.toolbar);
                        setSupportActionBar(toolbar);
                        toolbar.setVisibility(View.GONE);
                    } else {
                        Toolbar toolbar = findViewById(R.id.toolbar);
                        setSupportActionBar(toolbar);
                        toolbar.setVisibility(View.VISIBLE);
                    }

                } else {
                    //不是VIP
                    Toolbar toolbar = findViewById(R.id.toolbar);
                    setSupportActionBar(toolbar);
                    toolbar.setVisibility(View.GONE);
                }


            }
        }
        // The switch starts checked, but FaceShape is still set by the intent and subscription
        // logic below, not by this initial state.
        mSwitchCompat = findViewById(R.id.sc_switch_compat);
        mSwitchCompat.setChecked(true);

        final FragmentManager fm = getSupportFragmentManager();
        // Looking up the holder first reuses the fragment the manager restores after recreation,
        // so a second GifListFragment is not stacked on top of it.
        fragment = fm.findFragmentById(R.id.fragment_holder);
        if (fragment == null) {
            fragment = new GifListFragment();
            fm.beginTransaction().add(R.id.fragment_holder, fragment).commit();
        }

        // Each toggle sets FaceShape (the stored value when on, "" when off), shows an on or off
        // toast, and then swaps in a fresh GifListFragment so the list is rebuilt after FaceShape
        // changes.
        mSwitchCompat.setOnCheckedChangeListener((buttonView, isChecked) -> {
            fragment= null;
            if(isChecked){
                FaceShape = SharedSqlite.getInstance().getStringValue("faceshape", "");
                ToastUtil.showTextToast("打开智能推荐", true);

            }else{
                FaceShape = "";
                ToastUtil.showTextToast("关闭智能推荐", true);
            }
            // replace is used instead of add, so only one list fragment sits in the holder after
            // any number of toggles.
            fragment = new GifListFragment();
            fm.beginTransaction().replace(R.id.fragment_holder, fragment).commit();
        });




        // Both extras default to 0. For example, a faceshape extra of 3 becomes FaceShape "3",
        // while 0 falls through to the stored or empty value.
        int cityCode = getIntent().getIntExtra("city", 0);
        int shape = getIntent().getIntExtra("faceshape", 0);

        city = Integer.toString(cityCode);
        // The inner empty check returns s in both cases, so FaceShape simply becomes the stored
        // "faceshape" string when either check passes, and "" otherwise.
        if (shape == 0) {
            if (isAppstoreCheck()) {
                String s = SharedSqlite.getInstance().getStringValue("faceshape", "");

                if (s.length() == 0) {
                    FaceShape = "";
                } else {
                    FaceShape = s;
                }
            } else {
                if (isVIP()) {
                    String s = SharedSqlite.getInstance().getStringValue("faceshape", "");
                    if (s.length() == 0) {
                        FaceShape = "";
                    } else {
                        FaceShape = s;
                    }
                } else {
                    FaceShape = "";
                }
            }
        } else {
            FaceShape = Integer.toString(shape);
        }

        receiveBroadCast = new ReceiveBroadCast();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BROADCAST_ACTION_DISC);
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from within the app, and the
        // permission argument adds a further check on the sender.
        ContextCompat.registerReceiver(this, receiveBroadCast,intentFilter,BROADCAST_PERMISSION_DISC,null, ContextCompat.RECEIVER_NOT_EXPORTED);



        currentAppContext = this.getApplicationContext();

        // When the stored "isNotShare" flag is true, the share flow opens at startup with the
        // bundled shareapp image and true as its third argument, unlike the false passed after a
        // swap.
        if (SharedSqlite.getInstance().getBooleanValue("isNotShare", false)) {
            ShareBean shareBean = new ShareBean();
            shareBean.setShareBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.shareapp));
            ShareUtils.INSTANCE.init((Activity) mContext, shareBean, true, null).share();

        }


    }

    /**
     * 设置 基本item  Switch color
     *
     * @param switchCompat 该item
     */
    public static void setSwitchColor(SwitchCompat switchCompat) {
        // 滑块圆圈的颜色

        DrawableCompat.setTintList((switchCompat).getThumbDrawable(),
                new ColorStateList(new int[][]{
                        new int[]{android.R.attr.state_checked},
                        new int[]{}
                }, new int[]{
                        0xFFFF6633, 0xFFF1F1F1
                })

        );

        //滑块轨道的颜色
        DrawableCompat.setTintList((switchCompat).getTrackDrawable(),
                new ColorStateList(new int[][]{
                        new int[]{android.R.attr.state_checked},
                        new int[]{}
                }, new int[]{
                        -1, 0x80FFFFFF
                })
        );

    }

    /***
     * 获取当前时间，格式yyyy-MM-dd HH:mm:ss等
     *
     * @param pattern
     * @return 年-月-日 时：分：秒 等等
     */
    public static String getDateNow(String pattern) {

        // The two branches are identical. The pattern is applied to the current time in the
        // default locale and time zone, and an invalid pattern makes the SimpleDateFormat
        // constructor throw IllegalArgumentException.
        String dateNowStr = "";
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Date dateNow = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            sdf.setLenient(false);
            dateNowStr = sdf.format(dateNow);
            return dateNowStr;
        } else {
            Date dateNow = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            sdf.setLenient(false);
            dateNowStr = sdf.format(dateNow);
            return dateNowStr;
        }

    }

    /***
     * 获取两个日期的月差 TimeIsOut
     *
     * @param timeDown   订阅的开始时间
     * @param monthCount 将timeDown加上monthCount月
     * @return true 为时间已过, false 为未过期
     */
    public static boolean getTimeIsOutMonthly(String timeDown, int monthCount) {
        // Both branches do the same thing. timeDown must match yyyy-MM-dd HH:mm:ss exactly,
        // because lenient parsing is off.
        long time2 = 0;  //比较时间 Down
        long time3 = 0;  //比较时间 present

        try {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                sdf.setLenient(false);
                Date date = sdf.parse(timeDown);
                time2 = date.getTime();
                Calendar calendar = Calendar.getInstance();
                // Instead of adding months to timeDown, this moves "now" back by monthCount months
                // and compares the two instants.
                calendar.add(Calendar.MONTH, -monthCount);
                Date date1 = calendar.getTime();
                time3 = date1.getTime();
            } else {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                sdf.setLenient(false);
                Date date = sdf.parse(timeDown);
                time2 = date.getTime();
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.MONTH, -monthCount);
                Date date1 = calendar.getTime();
                time3 = date1.getTime();
            }
        } catch (ParseException w) {
            Log.e("DateModule", "ParseException");
            return false;
        }

        // Expired when timeDown is earlier than now minus monthCount months. For example, a start
        // 40 days ago with monthCount 1 compares against a point about 30 days ago, which is
        // later, so the result is true. A parse failure returns false, meaning not expired.
        return time3 > time2;
    }


    /***
     * 获取两个日期的天差 TimeIsOut
     *
     * @param timeDown  订阅的开始时间
     * @param weekCount 将timeDown加上weekCount天
     * @return true 为时间已过, false 为未过期
     */
    public static boolean getTimeIsOutWeekly(String timeDown, int weekCount) {
        long time2 = 0;  //比较时间 Down
        long time3 = 0;  //比较时间 present

        try {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                sdf.setLenient(false);
                Date date = sdf.parse(timeDown);
                time2 = date.getTime();
                Calendar calendar = Calendar.getInstance();
                // Despite the parameter name, the shift is in days: weekCount 7 moves "now" back 7
                // days.
                calendar.add(Calendar.DAY_OF_MONTH, -weekCount);

                Date date1 = calendar.getTime();
                time3 = date1.getTime();
            } else {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                sdf.setLenient(false);
                Date date = sdf.parse(timeDown);
                time2 = date.getTime();
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.DAY_OF_MONTH, -weekCount);
                Date date1 = calendar.getTime();
                time3 = date1.getTime();
            }
        } catch (ParseException w) {
            Log.e("DateModule", "ParseException");
            return false;
        }

        // A start 10 days ago with weekCount 7 gives now minus 7 days, which is later than the
        // start, so the result is true (expired).
        return time3 > time2;
    }

    /***
     * 获取两个日期的天差 TimeIsOut
     *
     * @param timeDown  开始时间
     * @param weekCount 将timeDown加上weekCount天
     * @return true 为未过期, false 为时间已过或解析失败
     */
    public static boolean getAppStoreTimeIsOutWeekly(String timeDown, int weekCount) {
        // The same parse-and-shift as getTimeIsOutWeekly, but the result is inverted and a parse
        // failure returns false instead of counting as valid.
        long time2 = 0;  //比较时间 Down
        long time3 = 0;  //比较时间 present

        try {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                sdf.setLenient(false);
                Date date = sdf.parse(timeDown);
                time2 = date.getTime();
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.DAY_OF_MONTH, -weekCount);

                Date date1 = calendar.getTime();
                time3 = date1.getTime();
            } else {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                sdf.setLenient(false);
                Date date = sdf.parse(timeDown);
                time2 = date.getTime();
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.DAY_OF_MONTH, -weekCount);
                Date date1 = calendar.getTime();
                time3 = date1.getTime();
            }
        } catch (ParseException w) {
            Log.e("DateModule", "ParseException");
            return false;
        }

        // True while the start lies within the last weekCount days. For example, a start 2 days
        // ago with weekCount 7 gives true, and one 10 days ago gives false.
        return time3 <= time2;
    }



    /**
     * In try mode the stored "isAppStoreCheck" int, which defaults to 3, must be positive.
     * Otherwise the same key is read as a date string and must fall within
     * MyApplication.iAppstoreDay days.
     */
    boolean isAppstoreCheck(){
        if(MyApplication.isTry==true){
            if(SharedSqlite.getInstance().getIntValue("isAppStoreCheck",3)>0){
                return true;
            }else{
                return false;
            }
        }else{
            if(getAppStoreTimeIsOutWeekly(SharedSqlite.getInstance().getStringValue("isAppStoreCheck","3"),MyApplication.iAppstoreDay)){
                return true;
            }else{
                return false;
            }
        }
    }



    /**
     * Without the stored "isSub" flag the result is false. Otherwise the "monthly" value picks the
     * window measured from "creatData": "7" means 7 days, "1" means 1 month, "6" means 6 months,
     * and any other value, including empty, means 12 months.
     */
    boolean isVIP(){
        if(SharedSqlite.getInstance().getBooleanValue("isSub",false)==false){
            return false;
        }else{
            String creatData=SharedSqlite.getInstance().getStringValue("creatData","");
            String monthly=SharedSqlite.getInstance().getStringValue("monthly","");

            // The expiry helpers return false when creatData fails to parse, so an unparsable date
            // makes this method return true.
            if(monthly.equals("7")){
                if(getTimeIsOutWeekly(creatData,7)){
                    return false;
                }else{
                    return true;
                }
            }else if(monthly.equals("1")){
                if(getTimeIsOutMonthly(creatData,1)){
                return false;
                }else{
                    return true;
                }
            } else if(monthly.equals("6")){
                if(getTimeIsOutMonthly(creatData,6)){
                    return false;
                }else{
                    return true;
                }
            }else{
                // The fallback branch also covers unknown "monthly" values, which are treated as a
                // yearly plan.
                if(getTimeIsOutMonthly(creatData,12)){
                    return false;
                }else{
                    return true;
                }
            }



        }




    }





    /**
     * Both HUD helpers go through the static mContext, so they use whichever activity instance ran
     * onCreate last.
     */
    private void showLoading() {
        SimpleHUD.showLoadingMessage(HairStyleActivity.mContext, HairStyleActivity.mContext.getResources().getString(R.string.virtual_hairstyle));
    }



    /**
     * Shows the success HUD with the finished message; a failed run uses SimpleHUD.dismiss
     * instead.
     */
    private void dismissLoading() {
        SimpleHUD.showSuccessMessage(HairStyleActivity.mContext, HairStyleActivity.mContext.getResources().getString(R.string.virtual_hairstyle_finished));
    }


    /**
     * Creates the target directory if needed and copies the named asset into it.
     */
    private void copyAssetsFile(String fileName, File file) throws IOException {
        if (!file.exists()) {
            file.mkdirs();
        }

        File outFile = new File(file, fileName);
        // An existing file is kept as is, so the assets are copied at most once across runs.
        if (!outFile.exists()) {
            InputStream inStream = mContext.getAssets().open(fileName);
            FileOutputStream outStream = new FileOutputStream(outFile);
            // Copies in 2048-byte chunks until read returns -1 at end of stream.
            byte[] byteBuf = new byte[2048];
            int length = 0;
            while ((length = inStream.read(byteBuf)) != -1) {
                outStream.write(byteBuf, 0, length);
            }
            outStream.close();
            inStream.close();
        }
    }


    /**
     * Called with the extraction folder once UnZipFileTask succeeds; it logs the extracted file
     * names and then runs the same load-and-swap pipeline as the receiver, without showing the
     * loading HUD first.
     */
    private UnZipFileCallback callback = new UnZipFileCallback() {
        @Override
        public void onUnZipFileSuccess(String filePath) {
            Log.i(TAG, "onUnZipFileSuccess:" + filePath);
            File file = new File(filePath);
            File[] files = file.listFiles();
            // listFiles returns null when the path is not a readable directory; stopping here also
            // skips the swap.
            if (files == null) {
                return;
            }
            for (int i = 0; i < files.length; ++i) {
                Log.i(TAG, "fileName:" + files[i].getName());

            }
            RequestOptions options = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            // The target load must finish before the segmentation load begins, and the swap runs
            // only inside the second callback, so both bitmaps are set before the task reads them.
            Glide.with(mContext).asBitmap()
                    .load(GifApadper.mDstUri)
                    .apply(options)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            dstBitmap = resource;
                            //now get the segmentation bitmap
                            RequestOptions options = new RequestOptions()
                                    .diskCacheStrategy(DiskCacheStrategy.ALL);
                            // The segmentation bitmap comes from GifApadper.mSegUri and is handed
                            // to sartSwapFace next to dstBitmap.
                            Glide.with(mContext).asBitmap()
                                    .load(GifApadper.mSegUri)
                                    .apply(options)
                                    .into(new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(Bitmap seg, Transition<? super Bitmap> transition) {
                                            dstSegBitmap = seg;

                                            // The asset copies and the swap run on a background
                                            // thread, while onPostExecute shows the result on the
                                            // UI thread.
                                            AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
                                                @Override
                                                protected void onPreExecute() {
                                                    super.onPreExecute();
                                                }

                                                @Override
                                                protected Void doInBackground(Void... voids) {
                                                    try {
                                                        String folderpath = mContext.getCacheDir().getAbsolutePath();
                                                        File modelfile = new File(Environment.getExternalStorageDirectory(), "zenvavio");
                                                        copyAssetsFile("Manzercam_landmarks.dat", modelfile);
                                                        copyAssetsFile("water-mark-en.png", modelfile);
                                                        copyAssetsFile("water-mark-cn.png", modelfile);
                                                        // convPath is cleared before the swap, so an empty
                                                        // result from sartSwapFace reads as failure.
                                                        convPath = "";
                                                        srcBitMap = BitmapFactory.decodeFile(folderpath + "/latestImage.jpg");
                                                        boolean isLanguageZH = isZh(mContext);

                                                        // The model and data paths are fixed strings under
                                                        // /sdcard/zenvavio, and the cache directory is
                                                        // passed as the output folder. The result is the
                                                        // path of the rendered image.
                                                        convPath = SwapHelper.sartSwapFace(srcBitMap, dstBitmap, dstSegBitmap, "/sdcard/zenvavio" + "/Manzercam.h5", "/sdcard/zenvavio" + "/Manzercam.dat", folderpath, isLanguageZH);


                                                    } catch (IOException e) {
                                                        e.printStackTrace();
                                                    }

                                                    return null;
                                                }

                                                @Override
                                                protected void onPostExecute(Void aVoid) {
                                                    // On failure the HUD is dismissed and a toast asks
                                                    // the user to retake the photo following the
                                                    // shooting guide. On success the finished HUD is
                                                    // shown and the output image is decoded and shared.
                                                    if (TextUtils.isEmpty(convPath)) SimpleHUD.dismiss(); else dismissLoading();
                                                    if(TextUtils.isEmpty(convPath)){
                                                        Toast.makeText(mContext, "虚拟发型失败，请按【拍照攻略】进行拍照", Toast.LENGTH_LONG).show();

                                                    }else{
                                                        ShareBean shareBean = new ShareBean();
                                                        shareBean.setShareBitmap(BitmapFactory.decodeFile(convPath));
                                                        ShareUtils.INSTANCE.init((Activity) mContext, shareBean, false, null).share();
                                                    }


                                                }
                                            };
                                            task.execute();
                                        }
                                    });


                        }
                    });
        }

        // Failure is only logged here; no HUD or toast is shown.
        @Override
        public void onUnZipFileFail(String errMsg) {
            Log.i(TAG, "onUnZipFileFail:" + errMsg);
        }
    };


    /**
     * Reads the configuration locale, which the platform marks as deprecated in favour of
     * getLocales.
     */
    public static boolean isZh(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        // Compares the language code only. "zh" gives true and "en" gives false, whatever the
        // region.
        if (language.endsWith("zh"))
            return true;
        else
            return false;
    }


    /**
     * An inner class, so it can use the activity's copyAssetsFile and HUD helpers; it is
     * registered in onCreate and unregistered in onDestroy.
     */
    public class ReceiveBroadCast extends BroadcastReceiver {


        @Override
        public void onReceive(Context context, Intent intent) {
            // "YES".equals handles a missing extra: null never matches, so the swap does not run.
            isRun = intent.getStringExtra("isFromConfirm");
            if ("YES".equals(isRun)) {
                RequestOptions options = new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.ALL);
                Glide.with(mContext).asBitmap()
                        .load(GifApadper.mDstUri)
                        .apply(options)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                dstBitmap = resource;
                                //now get the segmentation bitmap
                                RequestOptions options = new RequestOptions()
                                        .diskCacheStrategy(DiskCacheStrategy.ALL);
                                Glide.with(mContext).asBitmap()
                                        .load(GifApadper.mSegUri)
                                        .apply(options)
                                        .into(new SimpleTarget<Bitmap>() {
                                            @Override
                                            public void onResourceReady(Bitmap seg, Transition<? super Bitmap> transition) {
                                                dstSegBitmap = seg;

                                                AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
                                                    @Override
                                                    protected void onPreExecute() {
                                                        super.onPreExecute();
                                                        // Unlike the unzip path, this one shows the loading
                                                        // HUD before work starts, so the dismiss call later
                                                        // closes a HUD that is actually showing.
                                                        showLoading();
                                                    }

                                                    @Override
                                                    protected Void doInBackground(Void... voids) {
                                                        try {
                                                            String folderpath = mContext.getCacheDir().getAbsolutePath();
                                                            File modelfile = new File(Environment.getExternalStorageDirectory(), "zenvavio");
                                                            copyAssetsFile("Manzercam_landmarks.dat", modelfile);
                                                            copyAssetsFile("water-mark-en.png", modelfile);
                                                            copyAssetsFile("water-mark-cn.png", modelfile);
                                                            convPath = "";
                                                            srcBitMap = BitmapFactory.decodeFile(folderpath + "/latestImage.jpg");

                                                            boolean isLanguageZH = isZh(mContext);
                                                            convPath = SwapHelper.sartSwapFace(srcBitMap, dstBitmap, dstSegBitmap, "/sdcard/zenvavio" + "/Manzercam.h5", "/sdcard/zenvavio" + "/Manzercam.dat", folderpath, isLanguageZH);


                                                        } catch (IOException e) {
                                                            e.printStackTrace();
                                                        }

                                                        return null;
                                                    }

                                                    @Override
                                                    protected void onPostExecute(Void aVoid) {
                                                        if(TextUtils.isEmpty(convPath)){
                                                            Toast.makeText(mContext, "虚拟发型失败，请按【拍照攻略】进行拍照", Toast.LENGTH_LONG).show();

                                                        }else{
                                                            ShareBean shareBean = new ShareBean();
                                                            shareBean.setShareBitmap(BitmapFactory.decodeFile(convPath));
                                                            ShareUtils.INSTANCE.init((Activity) mContext, shareBean, false, null).share();
                                                        }
                                                        // Here the HUD is closed after the toast or share
                                                        // call, the reverse of the order used in the unzip
                                                        // callback.
                                                        if (TextUtils.isEmpty(convPath)) SimpleHUD.dismiss(); else dismissLoading();

                                                    }
                                                };
                                                task.execute();
                                            }
                                        });


                            }
                        });

            }

        }
    }

    /**
     * super.onDestroy runs first, and then the receiver is removed and the swap engine released.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is null when onCreate returned early without a network, and unregistering a
        // receiver that was never registered would throw IllegalArgumentException.
        if (receiveBroadCast != null)
            unregisterReceiver(receiveBroadCast);
        // Called on every destroy, including when no swap was ever started.
        SwapHelper.destorySwap();
    }


    /**
     * UnZipFileTask calls onUnZipFileFail from its background thread and onUnZipFileSuccess on the
     * UI thread after a successful run.
     */
    public interface UnZipFileCallback {
        void onUnZipFileSuccess(String filePath);

        void onUnZipFileFail(String err);
    }

    /**
     * An inner class because it uses the activity's TAG; the context, output folder and callback
     * are fixed at construction.
     */
    public class UnZipFileTask extends AsyncTask<Void, Void, Boolean> {
        private Context context;
        private String outputFilePath;
        private UnZipFileCallback callback;

        public UnZipFileTask(Context context, String outputFilePath, UnZipFileCallback callback) {
            this.context = context;
            this.outputFilePath = outputFilePath;
            this.callback = callback;
        }


        /**
         * Builds an expansion file name such as "main.8.<package>.obb" for main=true and
         * versionCode 8; false gives the "patch." prefix instead.
         */
        public String getExpansionAPKFileName(Context context, boolean main, int versionCode) {
            StringBuilder builder = new StringBuilder();
            builder.append(main ? "main." : "patch.");
            builder.append(versionCode);
            builder.append(".");
            builder.append(context.getPackageName());
            builder.append(".obb");
            return builder.toString();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            String strDownloadFile = Constants.finalDownloadPath;
            // If the downloaded file is missing the task returns false without calling the
            // callback, so listeners get neither success nor failure.
            boolean fExist = new File(strDownloadFile).exists();
            if (fExist == false) {
                Log.i(TAG, "obb file not exists,may be deleted.");
                return false;
            }
            try {
                ExtensionsFileUtil.unZipObbFile(context, outputFilePath);
                Log.i(TAG, "obb file is unziping......");
            } catch (IOException e) {
                e.printStackTrace();
                // The failure callback runs here on the worker thread, not in onPostExecute.
                callback.onUnZipFileFail(e.getMessage());
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Success is reported only for true; the false cases have already been handled or stay
            // silent.
            if (result) {
                callback.onUnZipFileSuccess(outputFilePath);
            }
        }
    }
}
