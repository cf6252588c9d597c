/*
 * Creates the app-wide preference, logic and user-info providers when the process starts. It keeps
 * them in static fields so any screen can reach them through this class, and it registers crash
 * reporting.
 */
package com.obvotix.customer;

import android.app.Application;

import com.tencent.bugly.crashreport.CrashReport;
import com.obvotix.customer.provider.PreferenceProvider;
import com.obvotix.customer.provider.UserInfoProvider;
import com.obvotix.customer.provider.XHRLogicProvider;
import com.obvotix.customer.ui.OrderPrePayActivity;

/**
 * 应用初始化类
 */
public class AppAplication extends Application{
    //偏好设置提供者
    public static PreferenceProvider preferenceProvider;
    //逻辑提供者
    public static XHRLogicProvider xhrLogicProvider;
    //用户信息提供者
    public static UserInfoProvider userInfoProvider;
    //留待跳转页面用
    public static OrderPrePayActivity orderPrePayActivity;

    @Override
    public void onCreate() {
        // The static providers stay null until this runs, so nothing may read them before
        // Application.onCreate has been called.
        super.onCreate();
        //初始化数据提供者
        preferenceProvider = new PreferenceProvider(this);
        xhrLogicProvider = new XHRLogicProvider(this);
        userInfoProvider = new UserInfoProvider(this);
        CrashReport.initCrashReport(this);//bugly android端异常收集注册
    }
}
