package com.dorbeno.network;

/**
 * Envelope of a REST answer: HttpManager marks an api succeeded only for a BaseRes, and turns the
 * error codes of ResultCode into errors.
 */
public class BaseRes {
    public int Code;
    public String Msg;
}
