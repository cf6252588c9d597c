// Stand-in for the WeChat Pay SDK (billing service, not served): answers every payment as cancelled.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
