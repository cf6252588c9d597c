/*
 * Splash screen that checks the server for a newer build before handing off to the host app.
 * onCreate reads manifest meta-data for the layout, the app name, and either an entrance activity
 * name or a "logic" class. Each onResume checks storage permission, then checkVersion waits 1800
 * ms and requset queries the server, with this activity as the listener. onSuccess opens
 * DownloadDialog when the server's version code is higher than the installed one; otherwise, and
 * on error or when offline, redirectTo hands off and finishes. Back presses are swallowed.
 */
package com.dorbeno.upgrade;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.util.Consumer;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dorbeno.network.api.result.BaseSoupResult;
import com.dorbeno.network.http.HttpManager;
import com.dorbeno.network.listener.HttpListener;
import com.dorbeno.network.listener.TokenSuppler;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class WelcomeActivity extends AppCompatActivity implements HttpListener<BaseSoupResult> {

    /**
     * Passed to DownloadDialog as the address copied to the clipboard.
     */
    private static final String DOWNLOAD_ADDR = "http://downloads.example/App/";
    private SharedPreferences preferences;
    /**
     * Filled in requset and returned as the base URL by the token supplier.
     */
    String sp_upgradeAddr;
    Context ctx;
    private String appName;
    /**
     * mainEntranceActivity, logic 二者二择一
     */
    private String mainEntranceActivity;
    /**
     * Created by reflection from the "logic" meta-data, and used only when no MainEntranceActivity
     * is configured.
     */
    Consumer<Context> consumer;
    boolean isCheckScheduled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = this;
        initView();
        preferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        preferences.edit().apply();
    }

    protected void initView(){
        try {
            ApplicationInfo applicationInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String layoutName = applicationInfo.metaData.getString("UpgradeLayoutID");
             mainEntranceActivity = applicationInfo.metaData.getString("MainEntranceActivity");
            appName = applicationInfo.metaData.getString("UpgradeAppName");
            if (!TextUtils.isEmpty(layoutName)) {
                try {
                    // getIdentifier returns 0 for an unknown name; setContentView(0) then throws,
                    // and the catch falls back to the default layout.
                    int layoutId =  getResources().getIdentifier(layoutName, "layout",this.getPackageName());
                    setContentView(layoutId);
                } catch (Exception e) {
                    setContentView(R.layout.upgrade_activity_welcome);
                    e.printStackTrace();
                }
            }else{
                setContentView(R.layout.upgrade_activity_welcome);
                RelativeLayout rl = (RelativeLayout) findViewById(R.id.upgrade_rl);
                if (rl != null) {
                    TextView tv_name = (TextView) findViewById(R.id.upgrade_tv_name);
                    ImageView imageView = (ImageView) findViewById(R.id.upgrade_iv_logo);
                    // The app name and icon are shown unless splash.jpg decodes to a bitmap. A
                    // missing asset leaves them visible, and so does a failed decode, which also
                    // gives an empty background.
                    tv_name.setText(getString(packageInfo.applicationInfo.labelRes));
                    imageView.setImageDrawable(getPackageManager().getApplicationIcon(applicationInfo));
                    try {
                        InputStream splash = getAssets().open( "splash.jpg");
                        Bitmap bitmap = BitmapFactory.decodeStream(splash);
                        splash.close();
                        rl.setBackground(new BitmapDrawable(bitmap));
                        if (bitmap != null) {
                            tv_name.setVisibility(View.GONE);
                            imageView.setVisibility(View.GONE);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            }
            // 用动态加载的方式获取logic类
            String logic = applicationInfo.metaData.getString("logic");
            if (!TextUtils.isEmpty(logic)) {
                // The class needs a public no-argument constructor and must implement Consumer.
                // Any failure is caught below and leaves consumer null.
                consumer = (Consumer<Context>) Class.forName(logic).newInstance();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from the permission settings screen re-checks and,
        // once access is granted, starts the version check; checkVersion schedules it only once.
        checkPermission();
    }

    private void redirectTo(){
        // An entrance activity takes priority over the consumer; with neither set, the activity
        // simply finishes.
        if (!TextUtils.isEmpty(mainEntranceActivity)) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(this,mainEntranceActivity));
            startActivity(intent);
        } else {
            if (consumer != null) {
                consumer.accept(ctx);
            }
        }
        finish();
    }
    @Override
    public void onBackPressed() {
    }
    public void checkVersion(){
        // The check starts 1800 ms later, keeping the splash visible at least that long. Later
        // resumes schedule no second check, which would redirect a second time.
        if (isCheckScheduled) {
            return;
        }
        isCheckScheduled = true;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                requset();
            }
        },1800);


    }

    private void requset() {
        if(isNetAvailable(ctx)) {
            // Sends the app name and the installed version code, as text, to the server.
            CheckVersion<VersionBean> checkVersion = new CheckVersion<>(appName, getVersionCode());
            // Falls back to a fixed base URL when no "upgrade_address" preference is stored.
            sp_upgradeAddr = preferences.getString("upgrade_address", "http://203.0.113.10:8600/");
            // The supplier only provides the base URL; supply() returns no token, and accept
            // ignores what it receives.
            HttpManager.getInstance().setTokenSuppler(new TokenSuppler<String>() {
                @Override
                public void accept(String t) {

                }

                @Override
                public String baseURL() {
                    return sp_upgradeAddr;
                }

                @Override
                public String supply() {
                    return null;
                }
            }).sequentialRequset(WelcomeActivity.this, checkVersion);
        }else{
            // With no network, the version check is skipped and the app opens directly.
            redirectTo();
        }
    }

    public void downloadApkVersionDialog(VersionBean versionBean){
        DownloadDialog downloadDialog = new DownloadDialog(ctx,R.style.upgrade_updateversion_dialog,versionBean,DOWNLOAD_ADDR);
        // DownloadDialog calls this only when its download fails and the dialog is not mandatory.
        downloadDialog.setRedirectlistener(new DownloadDialog.Redirect(){
            @Override
            public void redirect() {
                redirectTo();
            }
        });
        downloadDialog.show();
    }

    public void checkPermission(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            // 应用权限申请
            AndPermission.with(this).runtime().permission(Permission.Group.STORAGE) .onDenied(new Action<List<String>>() {
                @Override
                public void onAction(List<String> data) {
                    new AlertDialog.Builder(WelcomeActivity.this)
                            .setCancelable(false)
                            .setTitle(getString(R.string.upgrade_permissionConfirm))
                            .setMessage(getString(R.string.upgrade_storage_permissionDenied))
                            .setNegativeButton(getString(R.string.upgrade_cancle), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            })
                            .setPositiveButton(getString(R.string.upgrade_sure),  new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    AndPermission.permissionSetting(WelcomeActivity.this).execute();
                                }
                            })
                            .create().show();
                }
            }).onGranted(new Action<List<String>>() {
                @Override
                public void onAction(List<String> permissions) {
                    checkVersion();
                }
            }).start();//进行权限授权申请。

        }else{
            // Before Android 6.0, permissions are granted at install time, so the check starts
            // right away.
            checkVersion();
        }
    }

    @Override
    public void onCompleted(String serverType) {

    }
    /**
     * Returns the installed versionCode as text, or "0" if the package lookup fails.
     */
    public String getVersionCode(){
        PackageManager manager = this.getPackageManager();
        String code = "0";
        try {
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            code = info.versionCode + "";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return code;
    }
    @Override
    public void onSuccess(BaseSoupResult baseSoupResult) {
        // A null result or null Data shows no dialog and goes straight on.
        if (baseSoupResult != null && baseSoupResult.Data != null) {

            VersionBean versionBean = JSON.parseObject(baseSoupResult.Data, VersionBean.class);
            // Compares with the int overload; for example, a server code "13" against an installed
            // 12 opens the dialog, while 12 or lower hands off.
            if (versionBean != null && versionBean.getVersionCode() > getVersionCode(ctx)) {
                downloadApkVersionDialog(versionBean);
            } else {
                redirectTo();

            }

        } else {
            redirectTo();
        }
    }
    /**
     * Returns the installed versionCode as an int, or 0 if the package cannot be found.
     */
    public static int getVersionCode(Context context)
    {
        PackageManager pm = context.getPackageManager();
        int versionCode = 0;
        try {
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionCode = pi.versionCode;
        }   catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionCode;
    }
    @Override
    public void onError(Throwable e, String errorMsg) {
        // Any request failure hands off to the host app without offering an update.
        redirectTo();
    }

    /**
     * 判断网络连接是否可用
     *
     * @param context
     * @return
     */
    public static boolean isNetAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        } else {
            NetworkInfo[] infos = manager.getAllNetworkInfo();
            if (infos != null) {
                for (int i = 0; i < infos.length; i++) {
                    if (infos[i].getState() == NetworkInfo.State.CONNECTED) {
                        if (infos[i].getType() == ConnectivityManager.TYPE_WIFI) {
                            return true;
                        }
                        if (infos[i].getType() == ConnectivityManager.TYPE_MOBILE) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }



}
