/*
 * Handles sign-in with a phone number and password. login() checks the input on the UI thread,
 * shows a progress dialog, disables the button, then calls the login provider on a worker thread.
 * On success the worker fetches the account list and each account's dosage details, stores them
 * through the DAOs, and posts Common.SUCCESS, so handlerMsg opens MainActivity and finishes this
 * screen; failures post Common.ERROR. Each of ERROR, SUCCESS and LOAD_DATA_COMPLETE goes through
 * resetUiView, which closes the dialog and re-enables the button. The preference provider holds
 * the phone and password, and the previous phone decides whether cached user data is cleared.
 */
package com.obvotix.customer.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvotix.customer.AppAplication;
import com.obvotix.customer.R;
import com.obvotix.customer.base.BaseFragmentActivity;
import com.obvotix.customer.bean.DosageBean;
import com.obvotix.customer.bean.UsersInfoBean;
import com.obvotix.customer.db.DosageDao;
import com.obvotix.customer.db.MultiTypeDao;
import com.obvotix.customer.db.UsersInfoDao;
import com.obvotix.customer.service.CommonTypeService;
import com.obvotix.customer.ui.view.CustomToast;
import com.obvotix.customer.ui.view.ProgressLoadingDialog;
import com.obvotix.customer.utils.Common;
import com.obvotix.customer.utils.Logger;
import com.obvotix.customer.utils.StringUtil;

import java.util.ArrayList;

/**
 * 登陆界面
 */
public class LoginActivity extends BaseFragmentActivity {
    private final String TAG = "LoginActivity";
    private EditText et_registphone, et_password;
    private ImageView iv_pass_see;
    private Button login_inter;
    private TextView tv_forget_password, tv_nouser, tv_changearea;

    private final static int DISMISS_PROGRESSLOADINGDIALOG = 561;
    private UsersInfoDao usersInfoDao;
    private DosageDao dosageDao;
    private MultiTypeDao multiTypeDao;
    ProgressLoadingDialog progressLoadingDialog;

    private String[] commonTypeArgs = new String[]{"FeedBackType", "RegistType", "FaultType"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        AppAplication.preferenceProvider.setNeedValidate(false);
        initStatusBarTint();
        // The DAOs are built here, before any login, because the login worker writes accounts and
        // dosage rows through them.
        usersInfoDao = new UsersInfoDao(context);
        multiTypeDao = new MultiTypeDao(context);
        dosageDao = new DosageDao(context);
        initViews();
        initTitle();
        initDatas();
    }

    @Override
    public void initViews() {
        login_inter = (Button) findViewById(R.id.login_inter);
        login_inter.setOnClickListener(this);
        tv_nouser = (TextView) findViewById(R.id.tv_nouser);
        tv_nouser.setOnClickListener(this);
        tv_changearea = (TextView) findViewById(R.id.tv_changearea);
        tv_changearea.setOnClickListener(this);
        iv_pass_see = (ImageView) findViewById(R.id.iv_pass_see);
        iv_pass_see.setOnClickListener(this);
        et_password = (EditText) findViewById(R.id.et_password);
        et_registphone = (EditText) findViewById(R.id.et_registphone);
        tv_forget_password = (TextView) findViewById(R.id.tv_forget_password);
        tv_forget_password.setOnClickListener(this);
    }

    public void initDatas() {
        // The request is given this activity's handler, so any message the service posts with it
        // arrives in handlerMsg.
        CommonTypeService.getInstance(context).initCommonTypes(handler);
    }

    @Override
    protected void handlerMsg(Message msg) {
        // All three outcomes restore the UI; only SUCCESS also opens MainActivity with CLEAR_TOP
        // and calls finish(), removing this screen from the back stack.
        switch (msg.what) {
            case Common.ERROR:
                resetUiView();
                break;
            case Common.SUCCESS:
                resetUiView();
                Intent it = new Intent(context, MainActivity.class);
                it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(it);
                finish();
                break;
            case Common.LOAD_DATA_COMPLETE:
                resetUiView();
                break;
        }
    }

    public void resetUiView() {
        // The dialog is dismissed only when it is still showing, so a message that arrives after
        // the 4-second timeout has already closed it still re-enables the button.
        if (progressLoadingDialog.isShowing()) {
            progressLoadingDialog.dismiss();
        }
        login_inter.setEnabled(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.login_inter:
                login();
                break;
            case R.id.iv_pass_see:
                // HideReturnsTransformationMethod means the password is currently shown as plain
                // text, so a tap masks it; any other method, including the password mask, switches
                // to plain text.
                if (et_password.getTransformationMethod() instanceof HideReturnsTransformationMethod) {
                    et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                break;
            case R.id.tv_nouser:
                Intent itRegist = new Intent(context, RegisterActivity.class);
                itRegist.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(itRegist);
                break;
            case R.id.tv_forget_password:
                Intent findIntent = new Intent(context, FindPassWordActivity.class);
                findIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                findIntent.putExtra("findType", 0);
                startActivity(findIntent);
                break;

            case R.id.tv_changearea:
                Intent itChangeArea = new Intent(context, CascadeTreeActivity.class);
                startActivity(itChangeArea);
                break;
        }
    }

    public void login() {
        final String password = et_password.getText().toString();
        final String registphone = et_registphone.getText().toString();
        // Checks run in this order and stop at the first failure, each with its own toast: empty
        // phone, bad mobile format, empty password, non-alphanumeric password, then fewer than 6
        // characters; for example a valid phone with password "abc12" passes every check except
        // the length check.
        if (StringUtil.isNullOrEmpty(registphone)) {
            CustomToast.showToast(context, "请输入手机号");
            return;
        } else if (!StringUtil.validateMobile(registphone)) {
            CustomToast.showToast(context, "请输入正确的手机号");
            return;
        } else if (StringUtil.isNullOrEmpty(password)) {
            CustomToast.showToast(context, "请输入密码");
            return;
        } else if (!StringUtil.validateAZInt(password)) {
            CustomToast.showToast(context, "密码由字母和数字组成");
            return;
        } else if (password.length() < 6) {
            CustomToast.showToast(context, "请输入6-12位新密码");
            return;
        }
        progressLoadingDialog = new ProgressLoadingDialog(context, R.style.Translucent_NoTitle_Transe, R.layout.common_white_dialog, "正在登陆，请稍后...");
        progressLoadingDialog.setCanceledOnTouchOutside(false);
        progressLoadingDialog.show();
        // The button stays disabled while the worker runs, so a second tap cannot start another
        // login thread.
        login_inter.setEnabled(false);
        // After 4000 ms the dialog is closed if it is still open, but the button is left disabled;
        // it is enabled again only when a handler message reaches resetUiView.
        login_inter.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (login_inter != null && progressLoadingDialog != null && progressLoadingDialog.isShowing()) {
                    login_inter.setEnabled(false);
                    progressLoadingDialog.dismiss();
                }
            }
        }, 4000);

        //前一次登陆的手机号，须在保存本次手机号之前读取
        final String preferPhone = AppAplication.preferenceProvider.getRegistPhone();
        // Phone and password are saved before the network call, so they stay stored even when the
        // login fails.
        AppAplication.preferenceProvider.setRegistPhone(registphone);
        AppAplication.preferenceProvider.setPassWord(password);

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Result codes: 1 is success, -2 means wrong credentials, 99999 means a
                    // network failure, and -1 means authentication failed; any other value posts
                    // no ERROR message, and only the final dismiss message is sent.
                    int loginResult = AppAplication.xhrLogicProvider.login(registphone, password);
                    if (loginResult == 1) {
                        //手机号和前一次登陆成功的手机号不同则清空
                        if (!registphone.equals(preferPhone)) {
                            // A phone that differs from the last login wipes the stored
                            // preferences and the current user; the same phone only clears the
                            // data-load-first flag.
                            AppAplication.preferenceProvider.clearProvider();
                            AppAplication.userInfoProvider.clearCurrentUser();
                        } else {
                            AppAplication.preferenceProvider.setDataLoadFirst(false);
                        }
                        // Phone and password are written again after the branch, so they are
                        // present even if clearProvider has just removed them.
                        AppAplication.preferenceProvider.setRegistPhone(registphone);
                        AppAplication.preferenceProvider.setPassWord(password);
                        //登陆成功后请求一次个人信息
                        AppAplication.xhrLogicProvider.getRegistInfo("", "", "", 2);
                        final ArrayList<UsersInfoBean> list = AppAplication.xhrLogicProvider.getAccountList();
                        if (list != null && list.size() > 0) {
                            initUsersInfo(list);
                            // The first account in the list becomes the current user; all accounts
                            // are saved first through initUsersInfo, on this worker thread.
                            AppAplication.userInfoProvider.initUserInfoBean(list.get(0));
                        }
                        //登陆成功获取账户列表等完成时，执行用量信息
                        ArrayList<DosageBean> dataList = new ArrayList<DosageBean>();
                        if (list != null) {
                            for (UsersInfoBean user : list) {
                                // Dosage details are fetched for each account with its user code,
                                // null and 24, then merged into one list; an account that returns
                                // null or an empty list adds nothing.
                                ArrayList<DosageBean> doList = AppAplication.xhrLogicProvider.getArrearageDetail(user.getUserCode(), null, 24);
                                if (doList != null && doList.size() > 0) {
                                    dataList.addAll(doList);
                                }
                            }
                        }
                        if (dataList.size() > 0) {
                            // This runs only with a non-empty list, so stored dosage rows are
                            // replaced only when new rows arrived.
                            initArrearageDetail(dataList);
                        }
                        // SUCCESS is posted only after every save above has finished.
                        handler.obtainMessage(Common.SUCCESS).sendToTarget();
                        AppAplication.preferenceProvider.setDataLoadFirst(false);
                    } else if (loginResult == -2) {
                        // Each failure sets the data-load-first flag and sends its message text as
                        // msg.obj with Common.ERROR.
                        AppAplication.preferenceProvider.setDataLoadFirst(true);
                        handler.obtainMessage(Common.ERROR, "用户名或密码错误").sendToTarget();
                    } else if (loginResult == 99999) {
                        AppAplication.preferenceProvider.setDataLoadFirst(true);
                        handler.obtainMessage(Common.ERROR, "登录失败，请检查网络连接").sendToTarget();
                    } else if (loginResult == -1) {
                        AppAplication.preferenceProvider.setDataLoadFirst(true);
                        handler.obtainMessage(Common.ERROR, "身份认证失败").sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.e(TAG, "登陆失败");
                    AppAplication.preferenceProvider.setDataLoadFirst(true);
                    // Any exception, including one thrown by the saves above, is reported in the
                    // same way as a network failure.
                    handler.obtainMessage(Common.ERROR, "登录失败，请检查网络连接").sendToTarget();
                }
                // This message is sent after every attempt, after the outcome message, whether or
                // not an exception occurred.
                handler.sendEmptyMessage(DISMISS_PROGRESSLOADINGDIALOG);
            }
        }).start();
    }

    public void initArrearageDetail(ArrayList<DosageBean> dataList) {
        // All stored dosage rows are deleted first, so afterwards the table holds only this batch.
        dosageDao.deleteAll();
        if (dataList != null && dataList.size() > 0) {
            for (DosageBean dosageBean : dataList) {
                dosageDao.createOrUpdate(dosageBean);
            }
        }
    }

    public void initUsersInfo(ArrayList<UsersInfoBean> list) {
        if (list != null && list.size() > 0) {
            for (UsersInfoBean users : list) {
                // Each account is inserted or updated; nothing is deleted here, so stored accounts
                // that are missing from the list are kept.
                usersInfoDao.createOrUpdate(users);
            }
        }
    }

}
