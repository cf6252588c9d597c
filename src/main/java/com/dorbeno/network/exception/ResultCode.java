package com.dorbeno.network.exception;

/**
 * Error codes a REST answer (BaseRes.Code) can carry; any other code counts as success.
 */
public enum ResultCode {
    TOKEN_ERR(1001, "token已失效"),
    PARR_ERR(1002, "参数错误"),
    SIGN_ERR(1003, "签名错误"),
    TIME_OUT(1004, "请求超时"),
    UNKONW_ERR(1005, "未知错误");

    public final int code;
    public final String msg;

    ResultCode(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
