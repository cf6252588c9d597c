/*
 * Hashes a text's UTF-8 bytes with MD5 and returns a 20-character slice of the lowercase hex
 * digest.
 */
package com.obvotix.customer.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 密码摘要
 */
public class MD5 {

    /**
     * UTF-8文本的32位小写十六进制MD5，取第7到26位共20位
     */
    public static String MD5Encode20(String password) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(password.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(32);
            // Each of the 16 digest bytes becomes two hex digits. b & 0xFF turns byte -1 into 255
            // ("ff"), and a one-digit result such as "a" is padded to "0a", so the string is
            // always 32 long.
            for (byte b : digest) {
                String hex = Integer.toHexString(b & 0xFF);
                if (hex.length() == 1) {
                    sb.append('0');
                }
                sb.append(hex);
            }
            // Takes indexes 6 to 25 of the 32 characters, which are the 7th through 26th digits.
            return sb.toString().substring(6, 26);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
