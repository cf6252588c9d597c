/*
 * Shows a message in the common_toast layout as a short toast centred on screen; the resource
 * overload reads the string first.
 */
package com.dorbeno.common.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dorbeno.common.R;

/**
 * 居中显示的短时自定义Toast（common_toast布局）
 */
public class CustomToast {

    public static void showToast(Context context, String msg) {
        // Inflated without a parent, so the layout root's own layout_ attributes are not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.common_toast, null);
        ((TextView) view.findViewById(R.id.toast_text)).setText(msg);
        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();
    }

    /**
     * resId must be a string resource, since getString resolves it.
     */
    public static void showToast(Context context, int resId) {
        showToast(context, context.getString(resId));
    }
}
