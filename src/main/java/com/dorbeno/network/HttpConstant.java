/*
 * Media type of JSON request bodies built by FastJsonConverterFactory.
 */
package com.dorbeno.network;

public class HttpConstant {
    public static String u8json = "application/json; charset=utf-8";
}
