/*
 * A generic edit screen that is started for a result. onCreate reads the title, the starting
 * value, the hint, the input type, the mode and the length limit from the "bundleData" bundle, and
 * initDatas applies them to the views. Mode 1 shows a text field; mode 2 shows a switch whose
 * starting state is parsed from the same value string. Tapping the title's right button returns
 * the edited value as the "resultWrite" string extra with RESULT_OK and closes the screen. The
 * type field is read both at setup and on click, so both places decide the same section.
 */
package com.obvotix.customer.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvotix.customer.R;
import com.obvotix.customer.base.BaseFragmentActivity;
import com.obvotix.customer.ui.view.CustomToast;
import com.obvotix.customer.ui.view.SwitchButton;
import com.obvotix.customer.utils.Logger;

public class CommonWriteActivity extends BaseFragmentActivity { // 公共编辑项

    private static final String TAG = "CommonWriteActivity";
    private LinearLayout ll_singleinput, ll_switch;
    private EditText et_data;
    private TextView tv_alert;
    private SwitchButton bt_swichrecognize;
    private Bundle bundle;
    private String title, showData, alert;
    /**
     * The initial values here are replaced by the bundle values in onCreate whenever a bundle is
     * present.
     */
    private int inputType, type = 0, maxLen = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_inter);

        // Without the bundle nothing can be set up, so the screen shows a toast and finishes
        // before any views are bound.
        bundle = getIntent().getBundleExtra("bundleData");
        if (bundle != null) {

            title = bundle.getString("title", "请填写数据");
            showData = bundle.getString("showData", "");
            alert = bundle.getString("alert", "请输入正确格式的数据");
            // An inputType of -1 keeps the layout's own input type, a maxLen of -1 sets no length
            // limit. A type other than 1 or 2 shows neither section.
            inputType = bundle.getInt("inputType", -1);
            type = bundle.getInt("type", -1);
            maxLen = bundle.getInt("maxLen", -1);

            initStatusBarTint();
            Logger.d(TAG, "initStatusBarTint() called");
            initTitle(null, title, "确定");
            Logger.d(TAG, "initTitle() called");
            initViews();
            Logger.d(TAG, "initView() called");
        } else {
            CustomToast.showToast(context, "数据解析出错");
            finish();
        }
    }


    @Override
    protected void initViews() {

        ll_singleinput = (LinearLayout) findViewById(R.id.ll_singleinput);
        ll_switch = (LinearLayout) findViewById(R.id.ll_switch);
        et_data = (EditText) findViewById(R.id.et_data);
        tv_alert = (TextView) findViewById(R.id.tv_alert);
        initDatas();
    }

    public void initDatas() {
        // Any exception during setup only shows a toast; the screen stays open with whatever views
        // were already filled.
        try {
            et_data.setText(showData);
            if (maxLen != -1) {
                et_data.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLen)});
            }
            tv_alert.setText(alert);
            if (inputType != -1) {
                et_data.setInputType(inputType);
            }
            switch (type) {
                case 1:
                    ll_singleinput.setVisibility(View.VISIBLE);
                    // Sets the starting text again after the text section is made visible.
                    et_data = (EditText) findViewById(R.id.et_data);
                    et_data.setText(showData);
                    break;
                case 2:
                    ll_switch.setVisibility(View.VISIBLE);
                    bt_swichrecognize = (SwitchButton) findViewById(R.id.bt_swichrecognize);
                    // parseBoolean returns true only for "true", ignoring case, so "TRUE" checks
                    // the switch and "", "1" or "yes" leave it off.
                    bt_swichrecognize.setChecked(Boolean.parseBoolean(showData));
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            Logger.e(TAG, "数据初始化失败");
            CustomToast.showToast(context, "数据初始化失败");
        }
    }


    @Override
    protected void handlerMsg(Message msg) {
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent = new Intent();
        // Stays empty when type is neither 1 nor 2, so the caller still gets RESULT_OK with "".
        String resultWrite = "";

        // The empty-username check runs for any clicked view and before the button id is tested,
        // and it blocks returning an empty value for that title.
        if ("用户名".equals(title) && TextUtils.isEmpty(et_data.getText().toString())) {
            CustomToast.showToast(context, "请输入用户名");
            return;
        }

        if (v.getId() == R.id.common_title_right) {
            switch (type) {
                case 1:
                    resultWrite = et_data.getText().toString();
                    break;
                case 2:
                    // Sends the switch back as "true" or "false", the same text form that
                    // parseBoolean reads at setup.
                    resultWrite = bt_swichrecognize.isChecked() + "";
                    break;
                default:
                    break;
            }
            intent.putExtra("resultWrite", resultWrite);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

}
