/*
 * Edits the "dosage" preference. initViews shows the saved value, or "5" when none is saved, and
 * the save button stores the new text only when it is one to four digits. After a successful save
 * the screen closes.
 */
package com.obvotix.customer.ui;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.obvotix.customer.AppAplication;
import com.obvotix.customer.R;
import com.obvotix.customer.base.BaseFragmentActivity;
import com.obvotix.customer.ui.view.CustomToast;
import com.obvotix.customer.utils.StringUtil;

public class DosageSettingActivity extends BaseFragmentActivity {
    private EditText et_setting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dosage_setting);
        initStatusBarTint();
        initTitle(null, "用量设置", "");
        initViews();

    }

    @Override
    protected void handlerMsg(Message msg) {
    }

    @Override
    public void initViews() {
        et_setting = (EditText) findViewById(R.id.et_setting);
        String dosage = AppAplication.preferenceProvider.getString("dosage", "5");
        et_setting.setText(dosage);

        findViewById(R.id.btn_setting).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_setting:
                String settingNum = et_setting.getText().toString();
                // An empty field gets its own prompt before the digit check runs.
                if (StringUtil.isNullOrEmpty(settingNum)) {
                    CustomToast.showToast(context, "请输入设置值");
                    return;
                }
                // 只接受1到4位数字
                if (settingNum.matches("\\d{1,4}")) {
                    // The text is stored exactly as typed, so "0012" is saved with its leading
                    // zeros, while "12345" or "1.5" is rejected with the error toast.
                    AppAplication.preferenceProvider.putString("dosage", settingNum);
                    CustomToast.showToast(context, "设置成功！");
                    finish();
                } else {
                    CustomToast.showToast(context, "输入有误！");
                }

                break;
            default:
                break;
        }
    }
}
