package com.obvotix.customer.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.obvotix.customer.R;

/**
 * Loading dialog with the given theme and layout. The layout holds a TextView tv_loading_text
 * that shows the message.
 */
public class ProgressLoadingDialog extends Dialog {

    private TextView tv_loading_text;

    public ProgressLoadingDialog(Context context, int theme, int layoutResId, String text) {
        super(context, theme);
        setContentView(layoutResId);
        tv_loading_text = (TextView) findViewById(R.id.tv_loading_text);
        setText(text);
    }

    public void setText(String text) {
        tv_loading_text.setText(text);
    }
}
