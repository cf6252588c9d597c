/*
 * Lets an implementer show a message string, for example via CustomToast.
 */
package com.dorbeno.network.listener;

public interface ToastDisplayer {
    void showToast(String msg);
}
