/*
 * Wraps the Map returned by the Alipay SDK's payV2, copying out two keys once at construction; a
 * key missing from the map leaves its field null.
 */
package com.obvotix.customer.bean;

import java.util.Map;

/**
 * 支付宝支付结果（payV2返回的Map：resultStatus为"9000"表示成功，result为返回的JSON）
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
