package com.obvotix.customer.ui.view;

import android.content.Context;

/**
 * Short toast in the app's own look (common_toast), centred on the screen: the form library's
 * toast serves both.
 */
public class CustomToast {

    public static void showToast(Context context, String msg) {
        com.dorbeno.common.utils.CustomToast.showToast(context, msg);
    }
}
