/*
 * Each method forwards to the android.util.Log call of the same level, but only while
 * Common.openlog is true; otherwise the call returns without logging.
 */
package com.obvotix.customer.utils;

import android.util.Log;

/**
 * 日志输出，由 Common.openlog 控制是否输出
 */
public class Logger {

    public static void v(String tag, String msg) {
        if (Common.openlog) {
            Log.v(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (Common.openlog) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (Common.openlog) {
            Log.i(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (Common.openlog) {
            Log.e(tag, msg);
        }
    }

    /**
     * The throwable is passed through so Log.e prints its stack trace after the message.
     */
    public static void e(String tag, String msg, Throwable tr) {
        if (Common.openlog) {
            Log.e(tag, msg, tr);
        }
    }
}
