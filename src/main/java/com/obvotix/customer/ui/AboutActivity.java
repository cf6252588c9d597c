package com.obvotix.customer.ui;

import android.os.Bundle;
import android.os.Message;

import com.obvotix.customer.R;
import com.obvotix.customer.base.BaseFragmentActivity;

/**
 * 关于我们：the static about page (activity_more), with the title bar.
 */
public class AboutActivity extends BaseFragmentActivity {
    private final String TAG = "AboutActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);
        initStatusBarTint();
        initViews();
        initTitle(null, "关于我们", "");
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void handlerMsg(Message msg) {

    }
}
