/*
 * Shows the account settings screen and routes each tapped row to a dialog, another activity or a
 * value editor whose result is saved in `AppAplication.preferenceProvider`. `onCreateView`
 * inflates and wires the view once, `onResume` refreshes the user, pay-type and server labels, and
 * `onClick` dispatches taps. Most of this is gated by the data-load-first preference flag. While
 * that flag is true, `onResume` skips the user labels and `onClick` sends most taps to login.
 * Picking an account in the switch dialog sets that flag, and the dialog reuses the `datas`
 * account list that `onResume` loads.
 */
package com.obvotix.customer.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvotix.customer.AppAplication;
import com.obvotix.customer.R;
import com.obvotix.customer.base.BaseFragment;
import com.obvotix.customer.bean.UsersInfoBean;
import com.obvotix.customer.db.UsersInfoDao;
import com.obvotix.customer.ui.AboutActivity;
import com.obvotix.customer.ui.AccountManageActivity;
import com.obvotix.customer.ui.CascadeTreeActivity;
import com.obvotix.customer.ui.CommonWriteActivity;
import com.obvotix.customer.ui.LoginActivity;
import com.obvotix.customer.ui.MainActivity;
import com.obvotix.customer.ui.UserInfoActivity;
import com.obvotix.customer.ui.adapter.AccountAdapter;
import com.obvotix.customer.ui.view.CustomToast;
import com.obvotix.customer.utils.Common;
import com.obvotix.customer.utils.Logger;
import com.obvotix.customer.utils.StringUtil;

import java.util.ArrayList;

public class MainSettingFragment extends BaseFragment {
    /**
     * log tag
     */
    private static final String TAG = "MainContactFragment";
    /**
     * 字轮界面的请求码
     */
    public static final int ZILUN_REQUEST_CODE = 666;
    /**
     * 自动识别配置界面的请求码
     */
    public static final int RECOGNIZE_REQUEST_CODE = 667;

    /**
     * 根视图的内容
     */
    private View rootView;
    /**
     * `tv_currentusercode` shows the current user name and opens the account switch dialog when
     * tapped. `tv_paytype` shows the label mapped from the pay type.
     */
    private TextView tv_currentusercode, tv_paytype;
    /**
     * 个人中心，切换多用户操作，识别设置
     */
    private RelativeLayout layout_person_center_set, layout_meterreadaccount, layout_update_recognize;
    /**
     * 验证登录时间段，改变服务器地址，关于我们
     */
    private RelativeLayout layout_validatelogintime, layout_changearea, layout_aboutus;
    /**
     * `tv_servername` shows only the second and third dash-separated parts of the stored server
     * name.
     */
    private TextView tv_validatelogintime, tv_servername;

    /**
     * This one `Bundle` is reused for every editor launch. `onClick` clears it first so that keys
     * such as `maxLen` from the digit editor do not carry over to the auto-recognize editor.
     */
    private Bundle bundle = new Bundle();
    /**
     * 主页面
     */
    private MainActivity mainActivity;

    /**
     * Holds the accounts stored under the registration phone. `onResume` fills it, the switch
     * dialog reloads it when empty, and `onDestroy` clears it and sets it to null.
     */
    private ArrayList<UsersInfoBean> datas;
    private UsersInfoDao usersInfoDao;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Log.v(TAG, "onCreateView ");
        // `rootView` survives view recreation, so inflation, the `MainActivity` cast, DAO creation
        // and listener wiring happen only on the first call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_setting, null);
            mainActivity=(MainActivity)getActivity();
            usersInfoDao=new UsersInfoDao(context);
            initTitle(rootView, null, "设置管理", null);
            initView();
        }
        // A view can have only one parent, so the cached root is detached from its old container
        // before it is returned. Otherwise adding it again would throw `IllegalStateException`.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    public void initView() {
        layout_meterreadaccount = (RelativeLayout) rootView.findViewById(R.id.layout_meterreadaccount);
        layout_aboutus = (RelativeLayout) rootView.findViewById(R.id.layout_aboutus);
        layout_person_center_set = (RelativeLayout) rootView.findViewById(R.id.layout_person_center_set);
        layout_update_recognize = (RelativeLayout) rootView.findViewById(R.id.layout_update_recognize);
        layout_validatelogintime = (RelativeLayout) rootView.findViewById(R.id.layout_validatelogintime);
        layout_changearea=(RelativeLayout)rootView.findViewById(R.id.layout_changearea);
        tv_currentusercode = (TextView) rootView.findViewById(R.id.tv_currentusercode);
        tv_paytype = (TextView) rootView.findViewById(R.id.tv_paytype);
        tv_servername=(TextView)rootView.findViewById(R.id.tv_servername);
        tv_validatelogintime = (TextView) rootView.findViewById(R.id.tv_validatelogintime);
        // The label is built from the stored minutes; for example, a stored 10 gives "无操作后10分钟验证".
        tv_validatelogintime.setText("无操作后" + AppAplication.preferenceProvider.getValidateLoginTime() + "分钟验证");

        tv_currentusercode.setOnClickListener(this);
        layout_meterreadaccount.setOnClickListener(this);
        layout_update_recognize.setOnClickListener(this);
        layout_person_center_set.setOnClickListener(this);
        layout_validatelogintime.setOnClickListener(this);
        layout_changearea.setOnClickListener(this);
        layout_aboutus.setOnClickListener(this);
        // These two rows are not kept in fields; they only need their click listeners.
        rootView.findViewById(R.id.layout_zilun).setOnClickListener(this);
        rootView.findViewById(R.id.layout_autorecognize).setOnClickListener(this);
    }

    @Override
    protected void handlerMsg(Message msg) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // The account list and user labels refresh only while the data-load-first flag is false.
        // The server label below is refreshed every time.
        if(!AppAplication.preferenceProvider.getDataLoadFirst()) {
            if(datas!=null&&datas.size()>0){
                datas.clear();
            }
            datas=(ArrayList<UsersInfoBean>)usersInfoDao.queryByRegistPhone(AppAplication.preferenceProvider.getRegistPhone());
            tv_currentusercode.setText(AppAplication.userInfoProvider.getCurrentUserName());
            // Known pay types map to fixed labels, and any other value shows an empty label. The
            // account switch handler repeats the same mapping.
            if(AppAplication.userInfoProvider.getPayType()==Common.PAYTYPE_AFTERPAY){
                tv_paytype.setText("后付费");
            }else if(AppAplication.userInfoProvider.getPayType()==Common.PAYTYPE_PREPAY){
                tv_paytype.setText("账户预存");
            }else if(AppAplication.userInfoProvider.getPayType()==Common.PAYTYPE_REMOTEPREPAY){
                tv_paytype.setText("远程预付费");
            }else{
                tv_paytype.setText("");
            }
        }
        if(StringUtil.isNullOrEmpty(AppAplication.preferenceProvider.getServerName())){
            tv_servername.setText("");
        }else {
            // The stored name needs at least three dash-separated parts. The first part is dropped
            // and any part past the third is ignored; for example, "x-y-z-w" shows "y-z".
            String[] serverNameParts = AppAplication.preferenceProvider.getServerName().split("-");
            tv_servername.setText(serverNameParts[1]+"-"+serverNameParts[2]);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.d(TAG, "onActivityResult called. requestCode=" + requestCode
                + ", resultCode=" + resultCode);

        // Cancelled or failed editors change nothing. A null `data` or any other exception here
        // falls into the outer catch and shows "设置失败".
        if (resultCode == Activity.RESULT_OK) {
            try {
                String retValue = data.getStringExtra("resultWrite");
                // An empty returned value is ignored for both request codes.
                if (!StringUtil.isNullOrEmpty(retValue)) {
                    switch (requestCode) {
                        case ZILUN_REQUEST_CODE:
                            AppAplication.preferenceProvider.setCharacterDigit(retValue);
                            CustomToast.showToast(context, "字轮个数设置为" + retValue);
                            break;
                        case RECOGNIZE_REQUEST_CODE:
                            try {
                                // `parseBoolean` gives true only for "true" in any letter case;
                                // every other string disables auto-read.
                                boolean isEnable = Boolean.parseBoolean(retValue);
                                AppAplication.preferenceProvider.setAutoRead(isEnable);
                                if (isEnable) {
                                    CustomToast.showToast(context, "自动识别已启用");
                                } else {
                                    CustomToast.showToast(context, "自动识别已禁用");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                }
            } catch (Exception e) {
                CustomToast.showToast(context, "设置失败");
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The title-left tap and the area change are handled before the data-load-first check, so
        // they work even without loaded user data.
        if (v.getId() == R.id.common_title_left) {
            mainActivity.finishMainActivity();
            return;
        }
        if(v.getId() == R.id.layout_changearea){
            Intent intent=new Intent(context,CascadeTreeActivity.class);
            intent.putExtra("needReinit",true);
            startActivity(intent);
            return ;
        }

        // When user data is not loaded, every remaining action goes to login instead. `CLEAR_TOP`
        // with `SINGLE_TOP` reuses an existing `LoginActivity` in the task and removes the
        // activities above it.
        if(AppAplication.preferenceProvider.getDataLoadFirst()){
            CustomToast.showToast(context, "未获取到您的个人信息，请重新登录");
            Intent intent=new Intent(context,LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
            getActivity().startActivity(intent);
            return;
        }

        bundle.clear();
        switch (v.getId()) {
            case R.id.layout_validatelogintime:// 前台界面无操作，验证输入密码的时间间隔
                validateLoginTimeDialog();
                break;
            case R.id.layout_person_center_set:// 个人中心设置
                startActivity(new Intent(context, UserInfoActivity.class));
                break;
            case R.id.layout_meterreadaccount:// 切换多用户操作
                Intent intent=new Intent(context, AccountManageActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            // Both the recognize row and the user name label open the same account switch dialog.
            case R.id.layout_update_recognize:// 修改
                showChangeUserCodeDialog();
                break;
            case R.id.tv_currentusercode:// 修改
                showChangeUserCodeDialog();
                break;
            case R.id.layout_zilun:// 字轮个数
                bundle.putString("title", "字轮个数");
                bundle.putString("showData", AppAplication.preferenceProvider.getCharacterDigit());
                bundle.putString("alert", "请输入表盘字轮的个数");
                // A max length of 1 with numeric input limits the digit count to a single digit, 0
                // to 9.
                bundle.putInt("maxLen", 1);
                bundle.putInt("inputType", android.text.InputType.TYPE_CLASS_NUMBER);
                bundle.putInt("type", 1);
                startActivityForResult(new Intent(context, CommonWriteActivity.class).putExtra("bundleData", bundle), ZILUN_REQUEST_CODE);
                break;
            case R.id.layout_autorecognize:// 自动识别
                bundle.putString("title", "自动识别");
                // The current flag is sent as the string "true" or "false", and the edited value
                // comes back the same way to `RECOGNIZE_REQUEST_CODE`.
                bundle.putString("showData", "" + AppAplication.preferenceProvider.getAutoRead());
                bundle.putInt("type", 2);
                startActivityForResult(new Intent(context, CommonWriteActivity.class).putExtra("bundleData", bundle), RECOGNIZE_REQUEST_CODE);
                break;
            case R.id.layout_aboutus:// 关于
                startActivity(new Intent(context, AboutActivity.class));
                break;
        }
    }

    /**
     * 弹出切换用户的对话框
     */
    public void showChangeUserCodeDialog() {
        final Dialog dialog = new Dialog(context, R.style.common_dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.changeaccount_dialog, null);
        Button btn_confirm = (Button) view.findViewById(R.id.btn_confir);
        Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
        ListView lv_account=(ListView)view.findViewById(R.id.lv_account);
         // A null list is replaced with an empty one without querying, so the dialog shows no
         // accounts after `onDestroy` has nulled it. An existing but empty list is reloaded from
         // the DAO.
         if(datas==null){
             datas=new ArrayList<>();
         }else{
             if(datas.size()==0){
                 datas=(ArrayList<UsersInfoBean>) usersInfoDao.queryByRegistPhone(AppAplication.preferenceProvider.getRegistPhone());
             }
         }
        lv_account.setAdapter(new AccountAdapter(context,datas));
        lv_account.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The list has no header row here, so the tapped position indexes `datas`
                // directly.
                UsersInfoBean  usersInfoBean=datas.get(i);
                //dataloadfirst置为true
                AppAplication.preferenceProvider.setDataLoadFirst(true);
                // The selected account becomes the current user, and the labels are updated here
                // because `onResume` skips them while the flag just set is true.
                AppAplication.userInfoProvider.initUserInfoBean(usersInfoBean);
                tv_currentusercode.setText(usersInfoBean.getUserName());
                if(AppAplication.userInfoProvider.getPayType()==Common.PAYTYPE_AFTERPAY){
                    tv_paytype.setText("后付费");
                }else if(AppAplication.userInfoProvider.getPayType()==Common.PAYTYPE_PREPAY){
                    tv_paytype.setText("账户预存");
                }else if(AppAplication.userInfoProvider.getPayType()==Common.PAYTYPE_REMOTEPREPAY){
                    tv_paytype.setText("远程预付费");
                }else{
                    tv_paytype.setText("");
                }
                dialog.dismiss();
            }
        });
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm only shows a toast and closes the dialog; the switch itself happens on
                // item tap.
                CustomToast.showToast(context, "已收到确定信息");
                dialog.dismiss();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // The dialog is sized to half the screen height and 80% of its width; for example, a
        // 1920×1080 screen gives 960 by 864.
        params.height = (int) (mScreenHeight * 0.5);
        params.width = (int) (mScreenWidth * 0.8);
        dialog.getWindow().setAttributes(params);
        dialog.show();
    }

    /**
     * 输入验证时间的Dialog
     */
    public void validateLoginTimeDialog() {
        final Dialog validatePassWordDialog = new Dialog(context, R.style.common_dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.builder_validatelogintime_dialog, null);
        final EditText et_data = (EditText) view.findViewById(R.id.et_data);
        et_data.setText("");
        Button btn_confirm = (Button) view.findViewById(R.id.btn_confir);
        Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);

        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 验证时间需在5~60分钟之间
                if (!StringUtil.isNullOrEmpty(et_data.getText().toString())) {
                    int time = Integer.parseInt(et_data.getText().toString());
                    // The accepted range is 5 to 60 inclusive; for example, 4 is rejected with a
                    // toast and 5 is saved.
                    if(time<5||time>60){
                        CustomToast.showToast(context, "请设置无操作验证时间在5~60分钟之间");
                        return;
                    }
                    AppAplication.preferenceProvider.setValidateLoginTime(time);
                    // The label is re-read from the provider, so it shows the stored value.
                    tv_validatelogintime.setText("无操作后" + AppAplication.preferenceProvider.getValidateLoginTime() + "分钟验证");
                    validatePassWordDialog.dismiss();
                }
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validatePassWordDialog.dismiss();
            }
        });
        validatePassWordDialog.setContentView(view);
        validatePassWordDialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After this, the switch dialog starts from an empty list because of the null branch in
        // `showChangeUserCodeDialog`.
        if(datas!=null){
            datas.clear();
            datas=null;
        }
    }
}
