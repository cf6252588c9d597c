/*
 * Runs a registration form that checks phone, password, user code, optional ID card and security
 * answer before sending anything. Checks run in a fixed order, and the first failure shows one
 * toast and stops. excuteRegist sends the request on a worker thread and posts REGIST_SUCCESS or
 * Common.ERROR to handlerMsg. The security-question spinner is filled only after CommonTypeService
 * posts COMMONTYPE_LOADED to the handler; the question types are then read from MultiTypeDao under
 * "RegistType". On success the credentials go to preferences, accounts may be stored through
 * UsersInfoDao, and MainActivity opens.
 */
package com.obvotix.customer.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.obvotix.customer.AppAplication;
import com.obvotix.customer.R;
import com.obvotix.customer.base.BaseFragmentActivity;
import com.obvotix.customer.bean.MultiTypeBean;
import com.obvotix.customer.bean.UsersInfoBean;
import com.obvotix.customer.db.MultiTypeDao;
import com.obvotix.customer.db.UsersInfoDao;
import com.obvotix.customer.service.CommonTypeService;
import com.obvotix.customer.ui.view.CustomToast;
import com.obvotix.customer.ui.view.CustomerSpinner;
import com.obvotix.customer.utils.Common;
import com.obvotix.customer.utils.HttpResponseBean;
import com.obvotix.customer.utils.StringUtil;

import java.util.ArrayList;

/**
 * 注册界面
 */

public class RegisterActivity extends BaseFragmentActivity {
    private final String TAG = RegisterActivity.class.getSimpleName();

    private MultiTypeDao multiTypeDao;
    private TextView tv_changearea, regist;// changsearea 切换地区
    private EditText et_registphone, // 注册手机号
            et_password, // 注册密码
            et_password_confirm, // 确认密码
            et_usercode, // 用户编号
            et_identitycard, // 身份证号
            et_answer;

    private CustomerSpinner sp_question;
    private ArrayAdapter<String> adapter;
    /**
     * Holds the question types in the same order as the spinner entries. It stays null until
     * COMMONTYPE_LOADED is handled, and the touch listener relies on that to block the spinner.
     */
    public ArrayList<MultiTypeBean> list;

    /**
     * The handler's switch tells messages apart by this code, so it must differ from Common.ERROR
     * and CommonTypeService.COMMONTYPE_LOADED.
     */
    private final static int REGIST_SUCCESS = 8954;

    /**
     * Starts at 1, so registration can go ahead before any question is picked. It becomes 0 when
     * no question types load, which blocks registration. Otherwise it becomes the type id of the
     * selected question.
     */
    private int registType = 1;

    private UsersInfoDao usersInfoDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        AppAplication.preferenceProvider.setNeedValidate(false);
        // Both DAOs are opened here and released in onDestroy. The worker thread's initUsersInfo
        // writes through usersInfoDao.
        usersInfoDao = new UsersInfoDao(context);
        multiTypeDao = new MultiTypeDao(context);

        initStatusBarTint();
        initTitle(null, "注册", "");
        initViews();
        initDatas();
    }

    @Override
    public void initViews() {
        regist = (TextView) findViewById(R.id.regist);
        tv_changearea = (TextView) findViewById(R.id.tv_changearea);
        et_registphone = (EditText) findViewById(R.id.et_registphone);
        et_identitycard = (EditText) findViewById(R.id.et_identitycard);
        et_usercode = (EditText) findViewById(R.id.et_usercode);
        et_password = (EditText) findViewById(R.id.et_password);
        et_password_confirm = (EditText) findViewById(R.id.et_password_confirm);
        et_answer = (EditText) findViewById(R.id.et_answer);
        sp_question = (CustomerSpinner) findViewById(R.id.sp_question);

        regist.setOnClickListener(this);
        tv_changearea.setOnClickListener(this);
    }

    public void initDatas() {
        CommonTypeService commonTypeService = CommonTypeService.getInstance(context);
        // The handler is passed in so that handlerMsg can fill the spinner when COMMONTYPE_LOADED
        // arrives.
        commonTypeService.initCommonTypes(handler);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        usersInfoDao.release();
        multiTypeDao.release();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.regist: // 注册验证
                String identitycard = et_identitycard.getText().toString();
                String password = et_password.getText().toString();
                String passwordConfirm = et_password_confirm.getText().toString();
                String usercode = et_usercode.getText().toString();
                String registphone = et_registphone.getText().toString();
                String answerString = et_answer.getText().toString();

                // The phone is checked first. An empty value and a badly formed number get
                // different toasts.
                if (StringUtil.isNullOrEmpty(registphone)) {

                    CustomToast.showToast(context, "请输入手机号");
                    return;
                } else if (!StringUtil.validateMobile(registphone)) {

                    CustomToast.showToast(context, "请输入正确的手机号");
                    return;
                }

                // The equality check comes before the character and length checks, so a mismatch
                // is reported first. Only a minimum of 6 characters is enforced. Example: "abc12"
                // has 5 characters and gets the 6-12 toast.
                if (StringUtil.isNullOrEmpty(password)) { // 密码验证

                    CustomToast.showToast(context, "请输入密码");
                    return;

                } else if (!password.equals(passwordConfirm)) {

                    CustomToast.showToast(context, "两次输入密码不一致");
                    return;

                } else if (!StringUtil.validateAZInt(password)) {

                    CustomToast.showToast(context, "密码由字母和数字组成");
                    return;
                } else if (password.length() < 6) {

                    CustomToast.showToast(context, "请输入6-12位新密码");
                    return;
                } else if (StringUtil.isNullOrEmpty(passwordConfirm)) {

                    CustomToast.showToast(context, "请输入确认密码");
                    return;
                } else if (!password.equals(passwordConfirm)) {

                    CustomToast.showToast(context, "两次输入密码不一致");
                    return;
                } else if (!StringUtil.validateAZInt(passwordConfirm)) {

                    CustomToast.showToast(context, "密码由字母和数字组成");
                    return;
                } else if (passwordConfirm.length() < 6) {

                    CustomToast.showToast(context, "请输入6-12位的新密码");
                    return;
                }

                // 0 is set only when the loaded question list was empty.
                if (registType == 0) { // 注册类型为0

                    CustomToast.showToast(context, "密保类型未设置，请重新获取设置");
                    return;
                }

                // The ID card is optional. Empty input skips these checks, and any other input
                // must pass validateAZInt and have at least 6 characters.
                if (!StringUtil.isNullOrEmpty(identitycard)) { // 身份证号
                    if (!StringUtil.validateAZInt(identitycard)) {

                        CustomToast.showToast(context, "请输入正确的身份证号");
                        return;
                    } else if (identitycard.length() < 6) {

                        CustomToast.showToast(context, "身份证号错误,请重新填写");
                        return;
                    }
                }

                if (StringUtil.isNullOrEmpty(usercode)) {

                    CustomToast.showToast(context, "请输入用户编号");
                    return;
                }

                if (StringUtil.isNullOrEmpty(answerString)) { // 密保答案

                    CustomToast.showToast(context, "请输入密保答案");
                    return;
                }

                // registType is passed as it is at the moment of the click, so a later spinner
                // change does not affect this request.
                excuteRegist(identitycard, password, usercode, registphone, registType, answerString); // 执行注册
                // Disabled until the handler receives REGIST_SUCCESS or ERROR, so repeated taps
                // cannot start a second registration while one is running.
                regist.setEnabled(false);

                break;
            case R.id.tv_changearea: // 切换地区

                startActivity(new Intent(context, CascadeTreeActivity.class));

                break;
            default:
                break;
        }
    }

    /**
     * The network call runs on a worker thread and reports back through the handler. Every path,
     * including an exception, posts exactly one of REGIST_SUCCESS or ERROR, and both cases
     * re-enable the register button.
     */
    public void excuteRegist(final String identitycard,
                             final String password,
                             final String usercode,
                             final String registphone,
                             final int registType,
                             final String answerString) {
        // The parameters are finals so the worker can capture them. Server result 1 means success,
        // 2 means the account is already registered, and any other value posts the server's
        // message or a default text.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 注册操作
                try {
                    HttpResponseBean registRes = AppAplication.xhrLogicProvider.regist(identitycard,
                            usercode,
                            password,
                            registphone,
                            registType,
                            answerString);

                    if (registRes != null) {

                        if (registRes.getResult() == 1) {
                            // 注册成功
                            AppAplication.preferenceProvider.setRegistPhone(registphone);
                            // The phone, password and ID card are stored before the success
                            // message is posted. If a later step throws, these values stay stored
                            // even though ERROR is posted.
                            AppAplication.preferenceProvider.setPassWord(password);
                            AppAplication.preferenceProvider.setIdentityCard(identitycard);
                            // When Common.debug is true, the current user code is not set and the
                            // account list is not fetched.
                            if (!Common.debug) { // 如果不是调试模式，调取接口获取账户信息

                                AppAplication.userInfoProvider.setCurrentUserCode(usercode);
                                // This second network call also runs on the worker thread. A null
                                // or empty list writes no accounts.
                                ArrayList<UsersInfoBean> usersInfoList = AppAplication.xhrLogicProvider.getAccountList();
                                if (usersInfoList != null && usersInfoList.size() > 0) {
                                    initUsersInfo(usersInfoList);
                                }
                            }
                            // The message is posted after the account writes, so the accounts are
                            // stored before handlerMsg opens MainActivity.
                            handler.obtainMessage(REGIST_SUCCESS).sendToTarget();
                        } else if (registRes.getResult() == 2) { // 2为账号已经注册
                            handler.obtainMessage(Common.ERROR,
                                    "该用户已经注册").sendToTarget();

                        } else {

                            // An empty server message falls back to the default failure text.
                            if (StringUtil.isNullOrEmpty(registRes.getMsg())) {
                                handler.obtainMessage(Common.ERROR, "注册失败").sendToTarget();
                            } else {

                                handler.obtainMessage(Common.ERROR, registRes.getMsg()).sendToTarget();
                            }

                        }

                    } else {
                        handler.obtainMessage(Common.ERROR, "注册失败").sendToTarget();
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                    // An exception from either network call, or from a DAO write, ends here with
                    // one ERROR message.
                    handler.obtainMessage(Common.ERROR, "注册失败").sendToTarget();
                }
            }
        }).start();
    }

    /**
     * Called on the worker thread. It hands each account to usersInfoDao.createOrUpdate in list
     * order.
     */
    public void initUsersInfo(ArrayList<UsersInfoBean> accounts) {
        if (accounts != null && accounts.size() > 0) {
            for (UsersInfoBean account : accounts) {

                usersInfoDao.createOrUpdate(account);
            }
        }
    }

    @Override
    protected void handlerMsg(Message msg) {
        switch (msg.what) {

            // The button is re-enabled before the screen closes. CLEAR_TOP closes any activities
            // above an existing MainActivity in the task, and finish then ends this screen.
            case REGIST_SUCCESS:
                CustomToast.showToast(context, "注册成功，正在登录...");
                regist.setEnabled(true);
                Intent mainIntent = new Intent(context, MainActivity.class);
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mainIntent);
                finish();
                break;

            case CommonTypeService.COMMONTYPE_LOADED: // 设置密保问题

                // The DAO result is cast to ArrayList, so queryByModelType must return one for
                // this cast to succeed.
                list = (ArrayList<MultiTypeBean>) multiTypeDao.queryByModelType("RegistType"); // 从数据库获取注册密保问题类型

                if (list != null && list.size() > 0) {

                    // typeNames is built in list order, so spinner position and list index match.
                    ArrayList<String> typeNames = new ArrayList<String>();
                    for (int i = 0; i < list.size(); i++) {

                        typeNames.add(list.get(i).getTypeName());
                    }

                    adapter = new ArrayAdapter<String>(context,
                            R.layout.register_spinner_item,
                            typeNames);

                    sp_question.setTitle("选择密保问题");
                    sp_question.setMetics(mScreenHeight, mScreenWidth);
                    sp_question.setList(typeNames);
                    sp_question.setAdapter(adapter);

                } else {

                    // No types loaded, so the registType check in onClick rejects any registration
                    // attempt.
                    registType = 0;
                }

                // Returning true consumes the touch, so the spinner cannot open while the list is
                // null or empty. Returning false lets the touch through.
                sp_question.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {

                        if (list == null || list.size() == 0) {

                            CustomToast.showToast(context, "信息未获取，请确保网络连接");
                            return true;
                        }
                        return false;
                    }
                });
                sp_question.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                        // Position i indexes list directly, because typeNames was built in the
                        // same order.
                        registType = list.get(i).getTypeId();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });
                break;

            // Only the button is re-enabled here. The text carried in msg.obj is not read in this
            // method.
            case Common.ERROR: // 注册失败
                regist.setEnabled(true);
                break;
        }
    }
}
