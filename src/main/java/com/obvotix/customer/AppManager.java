/*
 * Tracks registered activities in a shared stack: callers add them with addActivity and remove
 * them with finishActivity, and AppExit finishes every one still held and then kills the process.
 * Static helpers also read the installed version code and the CPU and memory lines from /proc. The
 * stack is created together with the instance, so getAppManager must run before any instance
 * method; the static helpers need no instance.
 */
package com.obvotix.customer;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Stack;

/**
 * 应用程序Activity管理类：用于Activity管理和应用程序退出
 */
public class AppManager {
    /**
     * Holds strong references, so an activity never passed to finishActivity stays reachable until
     * AppExit.
     */
    private static Stack<Activity> activityStack;
    private static AppManager instance;

    private AppManager() {
    }

    /**
     * 单一实例
     */
    public static synchronized AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
            activityStack = new Stack<Activity>();
        }
        return instance;
    }

    /**
     * 添加Activity到堆栈
     */
    public synchronized void addActivity(Activity activity) {
        // Duplicates are kept: an activity added twice appears twice, and finishActivity removes
        // only its first entry.
        activityStack.add(activity);
    }

    /**
     * 结束指定的Activity
     */
    public synchronized void finishActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
            // An activity already finishing is not finished again, so a second call for it only
            // touches the stack.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * 结束所有Activity
     */
    private synchronized void finishAllActivity() {
        for (Activity activity : activityStack) {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        // Cleared after the loop, never during it.
        activityStack.clear();
    }

    /**
     * 退出应用程序
     */
    public void AppExit(Context context) {
        finishAllActivity();
        // Ends the process at once, so code after AppExit does not run.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * 当前应用版本号
     */
    public static int getVersionCode(Context context) {
        // Stays 0 if the package lookup fails.
        int code = 0;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            code = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return code;
    }

    /**
     * CPU型号（/proc/cpuinfo）
     */
    public static String getCpuInfo() {
        String text = readProcFile("/proc/cpuinfo");
        for (String line : text.split("\n")) {
            // The first line in file order starting with any of the three keys wins; for example
            // "model name : ARMv7 Processor rev 4" gives "ARMv7 Processor rev 4".
            if (line.startsWith("Hardware") || line.startsWith("model name") || line.startsWith("Processor")) {
                int i = line.indexOf(':');
                if (i >= 0) {
                    return line.substring(i + 1).trim();
                }
            }
        }
        // With no matching line the whole text is returned, trimmed; an unreadable file gives an
        // empty string.
        return text.trim();
    }

    /**
     * 总内存（/proc/meminfo 第一行）
     */
    public static String getMemInfo() {
        String text = readProcFile("/proc/meminfo");
        int end = text.indexOf('\n');
        // For example, "MemTotal:   3825584 kB" gives "3825584 kB"; the unit is kept.
        String first = end >= 0 ? text.substring(0, end) : text;
        int i = first.indexOf(':');
        return (i >= 0 ? first.substring(i + 1) : first).trim();
    }

    private static String readProcFile(String path) {
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(path));
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines are joined again with '\n', which is what the callers split on.
                sb.append(line).append('\n');
            }
        } catch (IOException e) {
            // Errors are only printed; the lines read so far are returned, or an empty string if
            // the file never opened.
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sb.toString();
    }
}
