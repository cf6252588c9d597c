/*
 * Runs app startup behind a splash image. The image fades in over 800 ms, then storage and camera
 * permissions are requested where the platform needs them, and a worker thread asks the server for
 * a newer version. The outcome comes back through the handler. VERSION_STATE opens an update
 * dialog that downloads the APK with FinalHttp and shows progress. PLEASE_REDIRECT runs
 * redirectTo, which may upload device details and then opens the next screen from the first-launch
 * and server-address preferences before closing the splash.
 */
package com.obvotix.customer.ui;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvotix.customer.AppAplication;
import com.obvotix.customer.AppManager;
import com.obvotix.customer.R;
import com.obvotix.customer.base.BaseFragmentActivity;
import com.obvotix.customer.ui.view.CustomToast;
import com.obvotix.customer.utils.DateUtil;
import com.obvotix.customer.utils.FileUtil;
import com.obvotix.customer.utils.Logger;
import com.obvotix.customer.utils.StringUtil;

import java.io.File;
import java.util.Date;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

public class WelcomeActivity extends BaseFragmentActivity {
    private static final String TAG = "WelcomeActivity";

    /**
     * Handler message codes: VERSION_STATE carries update details, and PLEASE_REDIRECT continues
     * to the next screen.
     */
    private static final int VERSION_STATE = 998, PLEASE_REDIRECT = 999;
    private ImageView iv;
    private AlphaAnimation start_anima;
    /**
     * Handle of the current download, replaced on each confirm click.
     */
    HttpHandler<File> httpHandler;
    private ClipboardManager clipboardService;

    @Override
    protected void initViews() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resets these two preference flags on every launch, before anything else runs.
        AppAplication.preferenceProvider.setDataLoadFirst(true);
        AppAplication.preferenceProvider.setHeadImgState(false);

        setContentView(R.layout.activity_welcome);
        iv = (ImageView) findViewById(R.id.iv_laucher);
        initAnimation();
    }

    private void redirectTo() {
        // The stored flag is whatever the last upload returned, so a failed upload is tried again
        // on a later redirect.
        if (!AppAplication.preferenceProvider.getIsUploadInfo()) {
            uploadMobileInfos();
        }
        // First launch goes to the guide pages. Otherwise, with no saved server address,
        // CascadeTreeActivity opens with the welcomePager extra and CLEAR_TOP; with an address,
        // MainActivity opens. finish then takes the splash off the back stack.
        if (!AppAplication.preferenceProvider.getFirstTime()) {//不是首次启动
            if (StringUtil.isNullOrEmpty(AppAplication.preferenceProvider.getServerAddress())) {
                Intent intent = new Intent(context, CascadeTreeActivity.class);
                intent.putExtra("welcomePager", true);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            } else {
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
            }
        } else {//是首次启动
            startActivity(new Intent(getApplicationContext(), WelcomePagerActivity.class));
        }
        finish();
    }

    //上传手机信息
    public void uploadMobileInfos() {
        // Values are read on the calling thread and kept final so the worker runnable can capture
        // them.
        final String brands = Build.BRAND;//品牌
        final String model = Build.MODEL;//型号
        final String version = "Android " + Build.VERSION.RELEASE;//系统版本
        boolean isSupportBlue = getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
        // The label depends only on whether the Bluetooth LE feature is present.
        final String blueVer = isSupportBlue ? "4.0及以上" : "4.0及以下";//蓝牙版本
        final String sdkVer = Build.VERSION.SDK_INT + "";//sdk版本
        //手机标示
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        final String cpuInfo = AppManager.getCpuInfo();
        final String memoryInfo = AppManager.getMemInfo();
        final String softName = context.getString(R.string.app_name);//软件名
        final String firstLoginDate = DateUtil.getFormatTimeStringForFriendManager(new Date());//第一次登陆软件时间
        final String resolution = mScreenWidth + "*" + mScreenHeight;//分辨率

        // The network upload runs off the calling thread, and its result is stored from the
        // worker.
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean isSubmit = AppAplication.xhrLogicProvider
                        .uploadMobileInfos(softName, brands, model, version, firstLoginDate, memoryInfo, cpuInfo, "telephonyManager.getDeviceId()", sdkVer, blueVer, resolution);
                AppAplication.preferenceProvider.setIsUploadInfo(isSubmit);
            }
        }).start();
    }

    //检测版本更新 typeId: 1,强制更新 2,提示更新
    public void checkVersion() {
        // Every outcome posts one message. Type 1 or 2 posts VERSION_STATE; any other type, a null
        // map or any exception posts PLEASE_REDIRECT, so startup always continues.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    int appVersion = AppManager.getVersionCode(context);
                    Map<String, Object> versionMap = AppAplication.xhrLogicProvider.getNewVersion(appVersion);
                    if (versionMap != null) {
                        // The cast needs an Integer under "typeId"; any other type, or a missing
                        // key, throws and falls to the redirect in the catch.
                        int json_typeId = (int) versionMap.get("typeId");
                        String json_path = versionMap.get("path").toString();
                        String json_updateInfo = versionMap.get("updateInfo").toString();
                        String json_versionName = versionMap.get("versionName").toString();
                        // Both update types send the same bundle and differ only in isNeed (true
                        // for type 1, false for type 2); the message object also carries the
                        // download path.
                        if (json_typeId == 1) {//json_typeId: 1,强制更新 2,提示更新
                            Bundle bundle = new Bundle();
                            bundle.putString("updateInfo", json_updateInfo);
                            bundle.putString("path", json_path);
                            bundle.putString("versionName", json_versionName);
                            bundle.putBoolean("isNeed", true);
                            Message msg = handler.obtainMessage(VERSION_STATE, json_path);
                            msg.setData(bundle);
                            msg.sendToTarget();
                        } else if (json_typeId == 2) {
                            Bundle bundle = new Bundle();
                            bundle.putString("updateInfo", json_updateInfo);
                            bundle.putString("path", json_path);
                            bundle.putString("versionName", json_versionName);
                            bundle.putBoolean("isNeed", false);
                            Message msg = handler.obtainMessage(VERSION_STATE, json_path);
                            msg.setData(bundle);
                            msg.sendToTarget();
                        } else {
                            handler.obtainMessage(PLEASE_REDIRECT).sendToTarget();
                        }
                    } else {
                        handler.obtainMessage(PLEASE_REDIRECT).sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.obtainMessage(PLEASE_REDIRECT).sendToTarget();
                }
            }
        }).start();
    }

    //下载新版本
    public void downloadApkVersionDialog(Bundle bundle) {
        // Fetched here so the click listener below can place text on the clipboard.
        clipboardService = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        final String url = bundle.getString("path");
        String updateInfo = bundle.getString("updateInfo");
        String versionName = bundle.getString("versionName");
        boolean isNeed = bundle.getBoolean("isNeed");

        final Dialog dialog = new Dialog(context, R.style.common_dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.download_apk_dialog, null);

        final TextView tvUpdateInfo = (TextView) view.findViewById(R.id.tv_updateinfo);
        final TextView tv_pbtext = (TextView) view.findViewById(R.id.tv_pbtext);
        TextView tvServerVersionName = (TextView) view.findViewById(R.id.tv_server_versionname);
        // Tapping the update text copies a fixed web page address to the clipboard and tells the
        // user to paste it into a browser.
        tvUpdateInfo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomToast.showToast(context, "已复制连接,请粘贴到浏览器");
                ClipData clipData = ClipData.newPlainText("text", "http://soft.example/app/index.html");//赋值剪贴板数据
                //把clip对象放在剪贴板中
                clipboardService.setPrimaryClip(clipData);
            }
        });
        tvServerVersionName.setText("当前最新版本:" + versionName);
        tv_pbtext.setText(String.format(getString(R.string.download_progress), "0%"));
        // ';' in the server text marks line breaks, so "a;b" shows as two lines.
        tvUpdateInfo.setText(updateInfo.replace(";", "\n"));
        // The dialog cannot be dismissed by back or outside taps, so only its buttons leave it.
        dialog.setCancelable(false);
        final ProgressBar pb_download = (ProgressBar) view.findViewById(R.id.pb_download);
        final Button btn_confir = (Button) view.findViewById(R.id.btn_confir);
        Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);
        // A forced update hides cancel, leaving download as the only action.
        if (isNeed) {
            btnCancel.setVisibility(View.GONE);
        }
        /**
         * 0 初始化未添加类容到页面上
         * 1 下载中
         * 2 下载完成
         * 3 下载失败
         */
        final int[] updateFlag = {0};

        btn_confir.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled while downloading so a second tap cannot start another download;
                // success and failure both enable it again.
                btn_confir.setEnabled(false);
                tv_pbtext.setVisibility(View.VISIBLE);
                pb_download.setVisibility(View.VISIBLE);
                // Deletes whatever is at the temp storage path, then appends the app's Chinese
                // name and ".apk" to form the target file.
                String apkPath = FileUtil.getLocalStorageDir(FileUtil.LocalDirType.TEMP);
                FileUtil.deleteFile(new File(apkPath));
                apkPath += context.getString(R.string.app_name_cn) + ".apk";
                httpHandler = null;
                FinalHttp fh = new FinalHttp();
                httpHandler = fh.download(url, apkPath, new AjaxCallBack<File>() {
                    @Override
                    public void onLoading(long count, long current) {
                        updateFlag[0] = 1;
                        // Rounds up, so current 1 of count 3 gives 33.3 and shows 34%.
                        int progress = (int) Math.ceil((double) current / count * 100);
                        pb_download.setProgress(progress);
                        tv_pbtext.setText("下载进度:" + progress + "%");
                        Logger.d("finalHttpDownloadNewVersion", "下载进度:" + current + "/" + count);
                    }

                    @Override
                    public void onSuccess(File t) {
                        Logger.d("finalHttpDownloadNewVersion", "新版本下载完毕");
                        updateFlag[0] = 2;
                        btn_confir.setEnabled(true);
                        FileUtil.install(t, context);
                        finish();
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        Logger.d(TAG, "下载未成功");
                        updateFlag[0] = 3;
                        btn_confir.setEnabled(true);
                        if (isNeed) {
                            CustomToast.showToast(context, "下载失败，请重新下载");
                        } else {
                            redirectTo();
                        }
                    }
                });

            }
        });

        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // In forced mode the app exits unless the download already finished; in optional
                // mode the redirect is posted and the dialog closed.
                if (isNeed) {
                    if (updateFlag[0] != 2) {
                        AppManager.getAppManager().AppExit(context);
                    }
                }else{
                    handler.obtainMessage(PLEASE_REDIRECT).sendToTarget();
                    dialog.dismiss();
                }
            }
        });
        dialog.setContentView(view);

        dialog.show();
    }

    private void initAnimation() {
        // Fades from transparent to opaque over 800 ms; the permission check, and with it the
        // version check, starts only when the fade ends.
        start_anima = new AlphaAnimation(0.0f, 1.0f);
        start_anima.setDuration(800);
        iv.startAnimation(start_anima);
        start_anima.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                requestPermission();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void handlerMsg(Message msg) {
        // Both codes come from checkVersion's worker thread or the cancel button, so the dialog
        // and the navigation run here through the handler.
        switch (msg.what) {
            case VERSION_STATE:
                if (msg.getData() != null) {
                    downloadApkVersionDialog(msg.getData());
                }
                break;
            case PLEASE_REDIRECT:
                redirectTo();
                break;
        }
    }

    private void requestPermission(){
        // Runtime permissions exist from API 23 (M); on older versions they are granted at
        // install, so the version check starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int checkPermission1 = checkSelfPermission(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int checkPermission2 = checkSelfPermission(
                    Manifest.permission.READ_EXTERNAL_STORAGE);
            int checkPermission3 = checkSelfPermission(
                    Manifest.permission.CAMERA);
            // If any of the three is missing, all three are requested with code 10001; only when
            // all are granted does the version check start here.
            if(checkPermission1 != PackageManager.PERMISSION_GRANTED
                    || checkPermission2 != PackageManager.PERMISSION_GRANTED
                    || checkPermission3 != PackageManager.PERMISSION_GRANTED){
                CustomToast.showToast(this,"请打开读写SD卡权限，否则不能使用");
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.CAMERA},10001);
            }else{
                checkVersion();
            }
        }else{
            checkVersion();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(10001 == requestCode){
            // Only the first result, for WRITE_EXTERNAL_STORAGE, is inspected. On denial a toast
            // is shown and no version check or redirect follows.
            if(grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED){
                CustomToast.showToast(this,"请打开读写SD卡权限，否则不能使用");
            }else{
                checkVersion();
            }
        }
    }
}
