/*
 * Pair of calls to show and dismiss a dialog, implemented by callers.
 */
package com.dorbeno.network.listener;

public interface DialogDisplayer {
    void showDialog();

    void dismissDialog();
}
