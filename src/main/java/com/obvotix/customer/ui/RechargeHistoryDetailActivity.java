/*
 * Shows the payment-detail layout with a status-bar tint and the fixed title "缴费详单". Its view
 * setup, message, user-change and click handlers do nothing yet.
 */
package com.obvotix.customer.ui;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.obvotix.customer.R;
import com.obvotix.customer.base.BaseFragmentChangeUserActivity;
import com.obvotix.customer.utils.Logger;

/**
 * 缴费明细详情
 */

public class RechargeHistoryDetailActivity extends BaseFragmentChangeUserActivity {

    private static final String TAG = "RechargeHistoryDetailActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rechargedetail);
        initStatusBarTint();
        Logger.d(TAG, "initStatusBarTint() called");

        // The title is set before initViews, and nothing else here changes it.
        initTitle(null, "缴费详单", null);
        Logger.d(TAG, "initTitle() called");

        initViews();
        Logger.d(TAG, "initViews() called");

    }

    @Override
    protected void initViews() {

    }

    @Override
    public void changeUserCallback() {

    }

    @Override
    protected void handlerMsg(Message msg) {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The switch has no cases, so clicks only reach the base class handler.
        switch (v.getId()) {

        }
    }
}
