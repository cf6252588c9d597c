/*
 * Shows one of three payment-history fragments in the frame fl_orderpayrecord, chosen by the
 * intent extra "whichFragment". initViews picks the first fragment and the two header texts.
 * replaceFragment swaps the fragment and redraws the title from the title and title_right fields.
 * clickRight then toggles between the use-record and pay-record views by comparing title_right
 * with the two resource strings.
 */
package com.obvotix.customer.ui;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.obvotix.customer.R;
import com.obvotix.customer.base.BaseFragmentChangeUserActivity;
import com.obvotix.customer.ui.fragment.DeductFeeHistoryFragment;
import com.obvotix.customer.ui.fragment.RechargeHistoryFragment;
import com.obvotix.customer.ui.fragment.RemotePayHistoryFragment;
import com.obvotix.customer.utils.Logger;

public class PayRecordActivity extends BaseFragmentChangeUserActivity {

    private static final String TAG = "PayRecordActivity";

    private FragmentManager fmManager;
    private DeductFeeHistoryFragment deductFeeHistoryFragment;
    private RechargeHistoryFragment rechargeHistoryFragment;
    private RemotePayHistoryFragment remotePayHistoryFragment;
    /**
     * Both strings are loaded from resources in initViews. clickRight compares title_right against
     * them, so initViews must run before any header click.
     */
    private String USE_RECORD;
    private String PAY_RECORD;
    private String title;
    /**
     * For "whichFragment" 3 this stays null, so clickRight matches neither branch and the remote
     * history cannot be toggled.
     */
    private String title_right;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_orderprepayrecord);

        initStatusBarTint();
        Logger.d(TAG, "initStatusBarTint() called");

        initViews();
        Logger.d(TAG, "initViews() called");

        Logger.d(TAG, "initTitle() called");
        initHeadBarView(false);

    }

    @Override
    protected void onResume() {
        super.onResume();
        initHeadDataInfo();
    }

    @Override
    public void initViews() {
        USE_RECORD = getResources().getString(R.string.use_record);
        PAY_RECORD = getResources().getString(R.string.pay_record);
        fmManager = getSupportFragmentManager();
        // A missing extra defaults to 1. A value outside 1 to 3 adds no fragment and leaves title
        // null.
        if (getIntent().getIntExtra("whichFragment", 1) == 1) { //进入使用
            deductFeeHistoryFragment = new DeductFeeHistoryFragment();
            title = USE_RECORD;
            title_right = PAY_RECORD;
            replaceFragment(deductFeeHistoryFragment);
        } else if (getIntent().getIntExtra("whichFragment", 1) == 2) { //进入缴费记录
            rechargeHistoryFragment = new RechargeHistoryFragment();
            title = PAY_RECORD;
            title_right = USE_RECORD;
            replaceFragment(rechargeHistoryFragment);
        } else if (getIntent().getIntExtra("whichFragment", 1) == 3) { //进入远程业务
            remotePayHistoryFragment = new RemotePayHistoryFragment();
            title = getResources().getString(R.string.pay_remote_record);
            replaceFragment(remotePayHistoryFragment);
        }
    }

    /**
     * The title is redrawn from the current fields, so callers must set title and title_right
     * before calling. The fragment tag is its class name.
     */
    public void replaceFragment(Fragment fragment) {
        fmManager.beginTransaction()
                .replace(R.id.fl_orderpayrecord, fragment, fragment.getClass().getName())
                .commit();
        initTitle(null, title, title_right);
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
        switch (v.getId()) {

        }
    }

    @Override
    public void clickRight(View v) {
        // Example: opened with extra 1, title_right is PAY_RECORD. A tap takes the second branch,
        // shows the recharge fragment and makes title_right USE_RECORD, so the next tap goes back.
        // Each fragment is created once and reused.
        if (USE_RECORD.equals(title_right)) {
            title_right = PAY_RECORD;
            title = USE_RECORD;
            if (deductFeeHistoryFragment == null) { deductFeeHistoryFragment = new DeductFeeHistoryFragment(); }
            replaceFragment(deductFeeHistoryFragment);
        } else if (PAY_RECORD.equals(title_right)) {
            title_right = USE_RECORD;
            title = PAY_RECORD;
            if (rechargeHistoryFragment == null) { rechargeHistoryFragment = new RechargeHistoryFragment(); }
            replaceFragment(rechargeHistoryFragment);
        }
    }
}
