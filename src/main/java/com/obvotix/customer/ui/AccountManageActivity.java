package com.obvotix.customer.ui;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.obvotix.customer.R;
import com.obvotix.customer.base.BaseFragmentActivity;
import com.obvotix.customer.ui.fragment.AccountManageFragment;
import com.obvotix.customer.ui.fragment.AddAccountFragment;

/**
 * 缴费账户管理：hosts AccountManageFragment and AddAccountFragment in R.id.framecontent.
 */
public class AccountManageActivity extends BaseFragmentActivity {
    private final String TAG = "AccountManageActivity";
    private FragmentManager fmManager;
    private AccountManageFragment accountManageFragment;
    private AddAccountFragment addAccountFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_findpassword);
        initStatusBarTint();
        fmManager = getSupportFragmentManager();
        accountManageFragment = new AccountManageFragment();
        addAccountFragment = new AddAccountFragment();
        fmManager.beginTransaction().add(R.id.framecontent, accountManageFragment, "amFragment").commit();
    }

    /**
     * Slides the add page in over the list; the add page's left title pops it (the Back key
     * closes the whole screen, as on every BaseFragmentActivity).
     */
    public void toAddAccountFragment() {
        FragmentTransaction transaction = fmManager.beginTransaction().setCustomAnimations(R.anim.activity_slide_right_in, 0, 0, R.anim.activity_slide_right_out);
        transaction.addToBackStack(null);
        if (!addAccountFragment.isAdded()) {
            transaction.hide(accountManageFragment).add(R.id.framecontent, addAccountFragment, "aaFragment").commit();
        } else {
            transaction.hide(accountManageFragment).show(addAccountFragment).commit();
        }
    }

    /**
     * Back to the list after a bind: undoes the add transaction, so the list is shown again and
     * reloads in onHiddenChanged.
     */
    public void toAccountManagerFragment() {
        fmManager.popBackStack();
    }

    @Override
    protected void handlerMsg(Message msg) {
    }

    @Override
    protected void initViews() {
    }
}
