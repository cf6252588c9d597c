/*
 * Most checks here return false for null instead of throwing. The extension checks lowercase the
 * name before matching. generator keeps its last ID in a static field and updates it under the
 * class lock, so IDs rise across threads.
 */
package com.obvotix.customer.utils;

/**
 * 字符串工具：通用部分委托给 com.dorbeno.common.utils.StringUtil，另含校验与ID生成。
 */
public class StringUtil {
    /**
     * Last value handed out by generator; it is read and written only inside that synchronized
     * method.
     */
    private static long lastId;

    /**
     * 空字符串，或"null"字符串
     */
    public static boolean isNullOrEmpty(String string) {
        return com.dorbeno.common.utils.StringUtil.isNullOrEmpty(string);
    }

    /**
     * 判断两个字符串是否相等
     */
    public static boolean equals(String a, String b) {
        return com.dorbeno.common.utils.StringUtil.equals(a, b);
    }

    /**
     * 随机小写字母串
     */
    public static String createRandomString(int length, int maxLength) {
        return com.dorbeno.common.utils.StringUtil.createRandomString(length, maxLength);
    }

    /**
     * 验证手机号
     */
    public static boolean validateMobile(String mobile) {
        return com.dorbeno.common.utils.StringUtil.isMobile(mobile);
    }

    /**
     * 只由字母和数字组成
     */
    public static boolean validateAZInt(String str) {
        // The "+" needs at least one character, so an empty string fails, as does any space,
        // punctuation or letter outside A-Z.
        return str != null && str.matches("^[A-Za-z0-9]+$");
    }

    /**
     * 图片文件名
     */
    public static boolean validateIMG(String fileName) {
        // Lowercasing lets "A.JPG" match. The ".+" needs a character before the dot, so a bare
        // ".png" fails; the audio checks below follow the same pattern.
        return fileName != null && fileName.toLowerCase().matches(".+\\.(jpg|jpeg|png|bmp|gif)$");
    }

    /**
     * 录音文件名（上传用）
     */
    public static boolean validateAudio(String fileName) {
        return fileName != null && fileName.toLowerCase().matches(".+\\.(mp3|amr)$");
    }

    /**
     * 可播放的音频文件名
     */
    public static boolean validateMediaAudio(String fileName) {
        return fileName != null && fileName.toLowerCase().matches(".+\\.(mp3|amr|wav|aac|m4a|ogg)$");
    }

    /**
     * 生成唯一ID（毫秒时间×1000，同一毫秒内递增）
     */
    public static synchronized long generator() {
        long id = System.currentTimeMillis() * 1000;
        // Catches two calls in the same millisecond. At 1700 ms the first call gets 1700000 and
        // the second 1700001. A clock set back also lands here, so IDs keep rising.
        if (id <= lastId) {
            id = lastId + 1;
        }
        lastId = id;
        return id;
    }
}
