/*
 * Static helpers for reading resource strings, treating blank or literal "null" text as empty,
 * parsing and formatting numbers, converting between hex text and bytes, hashing with MD5,
 * building random strings and deriving bytes from hex input. Later helpers reuse earlier ones:
 * getString and getDouble rely on isNullOrEmpty, and getAuthPwd and getSelector1 decode through
 * hexToByte and encode through bytesToHexString. No state is kept between calls.
 */
package com.dorbeno.common.utils;

import android.content.Context;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.Random;

public class StringUtil {

    /**
     * @return 根据id 获取String
     */
    public static String getIdStr(Context context, int id) {
        return context.getResources().getString(id);
    }

    public static String getFormatIdStr(Context context, int id, Object... args) {
        // The resource string is the format pattern, so the args must fit its placeholders or
        // String.format throws.
        return String.format(getIdStr(context, id), args);
    }

    /**
     * @return 空字符串，或NULL字符串
     */
    public static boolean isNullOrEmpty(String string) {
        boolean flag = false;
        // Whitespace-only input counts as empty because of the trim.
        if (string == null || string.trim().length() == 0) {
            flag = true;
        }
        // Any case of the text "null", such as "NULL" or "Null", is also treated as empty.
        if (string != null && string.equalsIgnoreCase("null")) {
            flag = true;
        }
        return flag;
    }

    public static String getString(String string) {
        return isNullOrEmpty(string) ? "" : string;
    }

    /**
     * 需要判断空
     */
    public static double getDouble(String str) {
        // Blank or "null" input gives 0.0, but any other non-numeric text still throws
        // NumberFormatException.
        return isNullOrEmpty(str) ? 0.0d : Double.parseDouble(str);
    }

    /**
     * 计算字符串的MD5摘要
     */
    public static String md5(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("md5");
            StringBuffer sb = new StringBuffer();

            // getBytes uses the platform default charset, so the digest of non-ASCII text depends
            // on that charset.
            byte[] digest = md.digest(text.getBytes());
            for (byte b : digest) {
                // Masking with 0xFF maps a negative byte to 0..255, so the hex is at most two
                // digits. Single digits get a leading zero, for example 0x0A becomes "a" and then
                // "0a".
                String hex = Integer.toHexString(b & 0xFF);
                if (hex.length() == 1) {
                    sb.append("0");
                }
                sb.append(hex);
            }
            // An MD5 digest is 16 bytes, which is 32 hex characters, so the substring keeps the
            // whole value.
            return sb.toString().toLowerCase().substring(0, 32);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }

    }

    /***
     * 验证手机号
     */
    public static boolean isMobile(String num) {
        if (num == null) return false;
        // String.matches must match the whole input, so only bare 11-digit numbers pass. For
        // example, "15412345678" fails because 4 is excluded after 15.
        String reg_mobile = "((13[0-9])|(14[5-7])|(15[^4,\\D])|(17[0-9])|(18[0-9]))\\d{8}$";
        // 13、145-147、15(除154)、17、18开头，后面8位
        return num.matches(reg_mobile);
    }


    /**
     * 判断两个字符窜是否相等
     */
    public static boolean equals(String a, String b) {
        // The identity check covers the case where both are null, so two nulls count as equal.
        return (a == b) || (a != null && a.equals(b));
    }


    public static boolean equalsIgnoreCase(String a, String b) {
        // A null first argument always gives false, even when both are null, which differs from
        // equals.
        return (a != null && a.equalsIgnoreCase(b));
    }


    public static String createRandomString(int length, int maxLength) {
        StringBuffer buffer = new StringBuffer();
        Random rand = new Random();
        // When maxLength is larger, the length becomes uniform in [length, maxLength]. For
        // example, (4, 6) adds 0 to 2. Otherwise length is used unchanged.
        if (maxLength > length) length += rand.nextInt(maxLength - length + 1);
        for (int i = 0; i < length; i++) {
            // Character code 97 is 'a', so each character is a lowercase letter from a to z.
            buffer.append((char) (rand.nextInt(26) + 97));
        }
        return buffer.toString();
    }

    public static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder();
        if (src == null || src.length <= 0) {
            return "";
        }
        for (int i = 0; i < src.length; i++) {
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() == 1) {
                // Appending the int 0 adds the character "0", which pads single-digit bytes to two
                // characters.
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    /**
     * 保留两位小数点
     */
    public static String get2DotString(Object obj) {
        // String.valueOf(null) gives "null", which getString maps to "", so a null obj returns "".
        // Non-numeric text throws. For example, 3.14159 becomes "3.14".
        String str = getString(String.valueOf(obj));
        if (isNullOrEmpty(str)) return "";
        double num = Double.parseDouble(str);
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(num);

    }

    public static String getNoDotString(Object obj) {
        String str = getString(String.valueOf(obj));
        // Cuts at the first dot without rounding, so "12.99" becomes "12".
        return str.contains(".") ? str.split("\\.")[0] : str;
    }

    public static byte[] hexToByte(String hex) {
        // Empty text returns null. Each pair of hex digits becomes one byte, for example "0aFF"
        // gives {10, -1}. An unpaired last character is ignored.
        if (hex.length() < 1) {
            return null;
        } else {
            byte[] result = new byte[hex.length() / 2];
            for (int i = 0; i < hex.length() / 2; i++) {
                int high = Integer.parseInt(
                        hex.substring(i * 2, i * 2 + 1), 16);
                int low = Integer.parseInt(
                        hex.substring(i * 2 + 1, i * 2 + 2), 16);
                result[i] = (byte) (high * 16 + low);
            }
            return result;
        }
    }


    /**
     * The first two bytes are read as a little-endian 16-bit value, padded to 5 digits, and the
     * third byte is read as a decimal padded to 3 digits. For example, "3412FF" swaps to "1234",
     * which is 4660 and becomes "04660", and FF becomes "255", giving "25504660". The input needs
     * at least 6 characters.
     */
    public static String getMF1Number(String num) {
        String byte1 = num.substring(2, 4);
        String byte0 = num.substring(0, 2);
        String swapped = byte1.concat(byte0);
        String number = String.valueOf(Integer.parseInt(swapped, 16));
        for (int length = number.length(); length < 5; length++) {
            number = "0" + number;
        }
        String prefix = String.valueOf(Integer.parseInt(num.substring(4, 6), 16));
        if (prefix.length() == 2) {
            prefix = "0" + prefix;
        } else if (prefix.length() == 1) {
            prefix = "00" + prefix;
        }
        return prefix + number;

    }

    public static byte[] getAuthPwd(String atr) {
        // Four bytes need 8 hex characters. With bytes 01 02 04 08 the result is 03 05 09 06 0A
        // 0C.
        if (atr.length() < 8) {
            return null;
        }
        byte[] bytes = hexToByte(atr);
        byte A = bytes[0];
        byte B = bytes[1];
        byte C = bytes[2];
        byte D = bytes[3];
        byte[] result = new byte[6];
        result[0] = (byte) (A ^ B);
        result[1] = (byte) (A ^ C);
        result[2] = (byte) (A ^ D);
        result[3] = (byte) (B ^ C);
        result[4] = (byte) (B ^ D);
        result[5] = (byte) (D ^ C);
        return result;
    }

    public static String getSelector1(String key) {
        if (key.length() < 8) return null;
        byte[] bytes = hexToByte(key);
        byte[] result = new byte[4];
        // Each of the first four bytes is XORed with the same fixed mask, so the result is always
        // 8 hex characters.
        result[0] = (byte) (bytes[0] ^ 0x5A);
        result[1] = (byte) (bytes[1] ^ 0x5A);
        result[2] = (byte) (bytes[2] ^ 0x5A);
        result[3] = (byte) (bytes[3] ^ 0x5A);
        return bytesToHexString(result);
    }


    public static boolean isRightLoc(double value) {
        // Double.toString switches to exponent form below 1e-3 or at 1e7 and above. For example,
        // 0.0001 gives "1.0E-4", so this method returns false.
        String str = String.valueOf(value);
        return (!str.contains("e")) && (!str.contains("E"));
    }
}
