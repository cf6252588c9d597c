/*
 * Shows the about-us screen: onCreate only sets the layout, status bar tint and title, and the
 * view, message and click hooks add nothing to the base class.
 */
package com.obvotix.customer.ui;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.obvotix.customer.R;
import com.obvotix.customer.base.BaseFragmentActivity;

public class MoreActivity extends BaseFragmentActivity {
    private final String TAG = "MoreActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);
        initStatusBarTint();
        initViews();
        initTitle(null,"关于我们","");

    }

    /**
     * No views are bound; everything shown comes from the layout and the title.
     */
    @Override
    public void initViews() {

    }

    @Override
    protected void handlerMsg(Message msg) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
    }


}
