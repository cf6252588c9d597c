/*
 * Lazily created singleton that stores and reads strings in the preferences held by
 * ShareprefrenceHelper. ShareprefrenceHelper.init must run before putString or getString.
 */
package com.dorbeno.common.sp;

/**
 * SharedPreferences读写（需先调用ShareprefrenceHelper.init）
 */
public class SPImpl {
    private static SPImpl instance;

    private SPImpl() {
    }

    public static synchronized SPImpl getSPInstance() {
        if (instance == null) {
            instance = new SPImpl();
        }
        return instance;
    }

    public void putString(String key, String value) {
        // apply saves to disk in the background, but getString sees the new value at once.
        ShareprefrenceHelper.getPreferences().edit().putString(key, value).apply();
    }

    /**
     * 未保存时返回空串
     */
    public String getString(String key) {
        return ShareprefrenceHelper.getPreferences().getString(key, "");
    }
}
