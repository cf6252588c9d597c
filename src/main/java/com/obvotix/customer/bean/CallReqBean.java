/*
 * Holds the parameters for launching a WeChat Pay client payment, read from the server's JSON and
 * handed on through the getters. Only packageValue has a setter because "package" is a Java
 * keyword and cannot be a field name, so that value must be filled in by hand after parsing.
 */
package com.obvotix.customer.bean;

/**
 * 微信支付统一下单返回的调起支付参数（字段名与服务端JSON键一致，"package"单独设置）
 */
public class CallReqBean extends BaseBean {
    private static final long serialVersionUID = 3528310745196380231L;
    private String appid;
    private String partnerid;
    private String prepayid;
    private String noncestr;
    private String timestamp;
    private String packageValue;
    private String sign;
    /**
     * The underscore form is kept so the field matches its JSON key exactly.
     */
    private String out_trade_no;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public void setPackageValue(String packageValue) {
        this.packageValue = packageValue;
    }

    public String getSign() {
        return sign;
    }

    public String getOut_trade_no() {
        return out_trade_no;
    }
}
