/*
 * Sets a layout and then calls finish in onCreate, so the activity closes as soon as it is
 * created; handlerMsg ignores every message code, and initViews does nothing.
 */
package com.obvotix.customer.ui;

import android.os.Bundle;
import android.os.Message;

import com.obvotix.customer.R;
import com.obvotix.customer.base.BaseFragmentActivity;

public class FinishActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        finish();
    }

    @Override
    protected void handlerMsg(Message msg) {
        switch (msg.what) {
            case 0:
                break;
            default:
                break;
        }
    }

    @Override
    protected void initViews() {

    }
}
