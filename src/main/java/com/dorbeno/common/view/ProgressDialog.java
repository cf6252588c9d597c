/*
 * A centered, back-cancelable loading dialog with one line of text, which dismisses itself six
 * seconds after being shown. showProgressDialog picks the message, shows the dialog and posts the
 * delayed dismissal on the text view. Through DialogDisplayer, showDialog creates a separate
 * ProgressDialog kept in the dialog field, and dismissDialog closes that instance rather than this
 * one.
 */
package com.dorbeno.common.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dorbeno.common.R;
import com.dorbeno.common.interf.DialogDisplayer;

public class ProgressDialog extends AlertDialog implements DialogDisplayer {
    private TextView tv_progress_text;
    Context context;
    ProgressDialog dialog;
    private Runnable action;
    public ProgressDialog(Context context) {
        super(context, R.style.common_util_TransparentDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_util_progress);// 自己定义了一个布局
        Window window = this.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.CENTER;
        window.setAttributes(wl);
        setCancelable(true);// 可以按back消失
        setCanceledOnTouchOutside(false);// 点击其他地方不消失
        tv_progress_text = (TextView) findViewById(R.id.tv_progress_text);
    }

    public TextView getProgressText() {
        return tv_progress_text;
    }

    private void show(String text) {
        // The first super.show triggers onCreate, which finds tv_progress_text, so the text is set
        // afterwards.
        super.show();
        if (tv_progress_text != null) {
            tv_progress_text.setText(text);
        }
    }

    public void showProgressDialog(Object desc) {
        // The default message is used when desc is null or neither a String nor an Integer.
        String text = "正在加载……";
        if (desc != null) {
            if (desc instanceof String) {
                text = (String) desc;
            } else if (desc instanceof Integer) {
                // An Integer is treated as a string resource id.
                text = context.getResources().getString(
                        (int) desc);
            }
        }
        show(text);
       action = new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        };
        // Dismisses after 6000 ms. Each call posts a new Runnable and overwrites the reference
        // kept in action.
        tv_progress_text.postDelayed(action, 6000);
    }

    @Override
    public void showDialog(Context activity, Object... tips) {
        dialog = new ProgressDialog(activity);
        // Only the first tip is used, and an empty tips array throws
        // ArrayIndexOutOfBoundsException.
        dialog.showProgressDialog(tips[0]);

    }

    @Override
    public void dismissDialog() {
        if (dialog != null)
            dialog.dismiss();
        // Cleared so that a repeated call does nothing.
        dialog = null;
    }
}
