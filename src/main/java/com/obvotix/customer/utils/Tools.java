/*
 * Renders a byte array as uppercase hexadecimal, two digits per byte.
 */
package com.obvotix.customer.utils;

/**
 * 通用转换工具
 */
public class Tools {

    /**
     * 二进制转十六进制字符串（大写）
     */
    public static String parseByte2HexStr(byte[] buf) {
        StringBuilder sb = new StringBuilder(buf.length * 2);
        for (byte b : buf) {
            // For example, byte -1 masks to 255 and gives "FF"; byte 5 gives "5", which is padded
            // to "05".
            String hex = Integer.toHexString(b & 0xFF);
            if (hex.length() == 1) {
                sb.append('0');
            }
            sb.append(hex.toUpperCase());
        }
        return sb.toString();
    }
}
