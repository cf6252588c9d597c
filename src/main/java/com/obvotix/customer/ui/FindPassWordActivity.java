/*
 * Hosts the password-recovery flow as fragments in R.id.framecontent, starting with
 * FindQuestionFragment under the tag "fqFragment". switchContent moves to another step: it hides
 * the current fragment, then adds or shows the next one with a slide animation and records the
 * change on the back stack, so Back returns to the previous step.
 */
package com.obvotix.customer.ui;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.obvotix.customer.R;
import com.obvotix.customer.base.BaseFragment;
import com.obvotix.customer.base.BaseFragmentActivity;
import com.obvotix.customer.ui.fragment.FindQuestionFragment;

public class FindPassWordActivity extends BaseFragmentActivity {
    private final String TAG = "FindPassWordActivity";
    private FragmentManager fmManager;
    /**
     * Holds the fragment last switched to; asking to switch to that same instance again does
     * nothing.
     */
    private Fragment mFragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_findpassword);
        initStatusBarTint();
        // Must be assigned before switchContent, which begins every transaction from it.
        fmManager = getSupportFragmentManager();
        switchContent(null, new FindQuestionFragment(), "fqFragment");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    public void switchContent(BaseFragment from, BaseFragment to, String tag) {
        if (mFragment != to) {
            mFragment = to;
            // A null from marks the first placement: no animation and no back-stack entry, so Back
            // on that first step leaves the activity.
            if (from == null) {
                FragmentTransaction transaction = fmManager.beginTransaction();

                if (!to.isAdded()) {
                    transaction.add(R.id.framecontent, to, tag).commit();
                } else {
                    transaction.show(to).commit();
                }
                return;
            }

            // Enter uses slide-right-in and pop-exit uses slide-right-out; the zero arguments give
            // exit and pop-enter no animation.
            FragmentTransaction transaction = fmManager.beginTransaction().setCustomAnimations(R.anim.activity_slide_right_in, 0, 0, R.anim.activity_slide_right_out);//添加切换动画
            transaction.addToBackStack(null);//加入回退栈
            if (!to.isAdded()) {
                // Hiding instead of replacing keeps the previous fragment and its state, which
                // back-stack pops then show again.
                transaction.hide(from).add(R.id.framecontent, to, tag).commit();
            } else {
                transaction.hide(from).show(to).commit();
            }
        }
    }

    @Override
    protected void handlerMsg(Message msg) {
    }

    @Override
    public void initViews() {
    }
}
