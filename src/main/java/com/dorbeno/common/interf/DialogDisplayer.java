/*
 * Progress indicator shown while a device request awaits its reply.
 */
package com.dorbeno.common.interf;

import android.content.Context;

public interface DialogDisplayer {

    void showDialog(Context context, Object... args);

    void dismissDialog();

}
