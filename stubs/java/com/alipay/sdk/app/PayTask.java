// Stand-in for the Alipay SDK (billing service, not served): answers every payment as cancelled by the user.
package com.alipay.sdk.app;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PayTask {

    /** Set only by tests: true answers every payment as paid ("9000"). */
    public static boolean paid = false;

    public PayTask(Activity activity) {
    }

    /** orderInfo is the order string from the server; its out_trade_no comes back in a paid result. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        if (!paid) {
            result.put("resultStatus", "6001");
            result.put("result", "");
            result.put("memo", "用户取消");
            return result;
        }
        String text = orderInfo;
        try {
            text = URLDecoder.decode(orderInfo, "UTF-8");
        } catch (Exception e) {
            // not url-encoded: read it as it is
        }
        Matcher m = Pattern.compile("out_trade_no\"?\\s*[:=]\\s*\"?([^\"&,}]*)").matcher(text);
        try {
            JSONObject response = new JSONObject().put("out_trade_no", m.find() ? m.group(1) : "");
            result.put("result", new JSONObject().put("alipay_trade_app_pay_response", response).toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        result.put("resultStatus", "9000");
        result.put("memo", "");
        return result;
    }

}
