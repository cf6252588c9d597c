// Stand-in for the WeChat Pay SDK (billing service, not served): answers every payment as cancelled.
// sendReq does what the paying app would do when it returns: it hands an intent holding the
// payment result to the handler that last ran handleIntent, on the main thread.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {

    /** Set only by tests: true answers every payment as paid (errCode 0). */
    public static boolean paid = false;

    private static final String EXTRA_ERR_CODE = "_wxapi_payresp_errcode";

    private static final String EXTRA_EXT_DATA = "_wxapi_payresp_extdata";

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new StandInApi();
    }

    private static class StandInApi implements IWXAPI {

        private IWXAPIEventHandler handler;

        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            this.handler = handler;
            if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                return false;
            }
            PayResp resp = new PayResp();
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, -2);
            resp.extData = intent.getStringExtra(EXTRA_EXT_DATA);
            handler.onResp(resp);
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            return true;
        }

        @Override
        public boolean isWXAppSupportAPI() {
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            final Intent result = new Intent()
                    .putExtra(EXTRA_ERR_CODE, paid ? 0 : -2)
                    .putExtra(EXTRA_EXT_DATA, ((PayReq) req).extData);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (handler != null) {
                        handleIntent(result, handler);
                    }
                }
            });
            return true;
        }

    }

}
