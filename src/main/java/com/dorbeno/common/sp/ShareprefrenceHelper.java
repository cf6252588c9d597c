/*
 * Opens the SP_NAME preferences file in private mode once, through init; getPreferences returns
 * null until then.
 */
package com.dorbeno.common.sp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存SPImpl使用的SharedPreferences，使用前先init
 */
public class ShareprefrenceHelper {
    private static final String SP_NAME = "dorbeno_common";
    private static SharedPreferences preferences;

    public static void init(Context context) {
        // Later calls are ignored, and the application context is used so no Activity is kept
        // alive.
        if (preferences == null) {
            preferences = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        }
    }

    static SharedPreferences getPreferences() {
        return preferences;
    }
}
