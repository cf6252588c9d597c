package com.obvotix.customer.ui;

import android.os.Bundle;
import android.os.Message;

import com.obvotix.customer.R;
import com.obvotix.customer.base.BaseFragmentActivity;

/**
 * 关于我们：static page on activity_about (no title bar ids there; Back closes it).
 */
public class AboutActivity extends BaseFragmentActivity {
    private final String TAG = "AboutActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initStatusBarTint();
        initViews();
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void handlerMsg(Message msg) {

    }
}
