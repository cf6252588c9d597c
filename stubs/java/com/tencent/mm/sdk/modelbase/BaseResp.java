// Stand-in for the WeChat Pay SDK (billing service, not served): answers every payment as cancelled.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    /** 0 paid, -1 error, -2 cancelled by the user. */
    public int errCode;

    public String transaction;

    /** 5 is a payment result. */
    public abstract int getType();

}
