// Stand-in for the WeChat Pay SDK (billing service, not served): answers every payment as cancelled.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class PayResp extends BaseResp {

    public String extData;

    @Override
    public int getType() {
        return 5;
    }

}
