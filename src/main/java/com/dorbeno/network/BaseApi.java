/*
 * Base for a single API request: a subclass supplies the RxJava Observable for its request object
 * and may override getCall, getResCls and parseType, which return null here. Each instance also
 * carries per-request options read through plain getters and setters: retry, progress dialog,
 * cache lifetimes, timeouts, token use and SOAP mode. Request bodies and signatures are built from
 * the fastjson text of the object passed in, and SOAP parameters come from Node.getRequestParams.
 */
package com.dorbeno.network;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.dorbeno.network.listener.TokenSuppler;

import io.reactivex.Observable;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;

public abstract class BaseApi<T> {

    /**
     * Source of the token and base URL; while unset, getToken yields an empty string.
     */
    private TokenSuppler tokenSuppler;//Token 提供者

    /**
     * Static, so one value is shared by every BaseApi instance, and the last setTokenSuppler call
     * wins.
     */
    @JSONField(serialize = false)
    public static String baseUrl;

    public BaseApi() {
    }

    @JSONField(serialize = false)
    public boolean isRequset;
    @JSONField(serialize = false)
    public boolean isSucceed;
    @JSONField(serialize = false)
    public Object result;
    @JSONField(serialize = false)
    public boolean isNeedRetry = true;//请求失败是否重试,默认开启
    @JSONField(serialize = false)
    private String mothed;
    @JSONField(serialize = false)
    private boolean cancel = false;

    @JSONField(serialize = false)
    private boolean showProgress = true;

    @JSONField(serialize = false)
    private boolean cache = false;

    @JSONField(serialize = false)
    private String dialogMsg;

    @JSONField(serialize = false)
    protected int connectionTime = 4;//请求连接超时时间
    @JSONField(serialize = false)
    private int cookieNetWorkTime = 60;//为每个请求提供单独缓存策略，设置有网络缓存时间
    @JSONField(serialize = false)
    private int cookieNoNetWorkTime = 60 * 60 * 24 * 30;//为每个请求提供单独缓存策略，设置无网络缓存时间
    @JSONField(serialize = false)
    private boolean isNeedToken = false;//是否需要在http请求的请求头里面添加token,默认为false
    @JSONField(serialize = false)
    private boolean isShowErrorMsg = true;//是否显示错误信息,默认为true
    /**
     * 返回请求数据的Observable
     */
    public abstract Observable getObservable(T request);

    /**
     * Returns null unless a subclass overrides it; getResCls and parseType behave the same way.
     */
    public Call getCall(T request) {
        return null;
    }

    public Class getResCls() {
        return null;
    }

    public int readTimout = 10;

    public int getReadTimout() {
        return readTimout;
    }

    public void setReadTimout(int readTimout) {
        this.readTimout = readTimout;
    }

    /**
     * The supplier must be non-null, and its baseURL text overwrites the static baseUrl for all
     * instances.
     */
    public void setTokenSuppler(TokenSuppler tokenSuppler) {
        this.tokenSuppler = tokenSuppler;
        baseUrl = tokenSuppler.baseURL().toString();
    }

    public boolean isShowErrorMsg() {
        return isShowErrorMsg;
    }

    public void setShowErrorMsg(boolean showErrorMsg) {
        isShowErrorMsg = showErrorMsg;
    }

    public String getDialogMsg() {
        return dialogMsg;
    }

    public void setDialogMsg(String dialogMsg) {
        this.dialogMsg = dialogMsg;
    }

    public boolean isNeedToken() {
        return isNeedToken;
    }

    public void setNeedToken(boolean needToken) {
        isNeedToken = needToken;
    }

    public int getCookieNoNetWorkTime() {
        return cookieNoNetWorkTime;
    }

    public void setCookieNoNetWorkTime(int cookieNoNetWorkTime) {
        this.cookieNoNetWorkTime = cookieNoNetWorkTime;
    }

    public int getCookieNetWorkTime() {
        return cookieNetWorkTime;
    }

    public void setCookieNetWorkTime(int cookieNetWorkTime) {
        this.cookieNetWorkTime = cookieNetWorkTime;
    }

    public String getMothed() {
        return mothed;
    }

    public int getConnectionTime() {
        return connectionTime;
    }

    public void setConnectionTime(int connectionTime) {
        this.connectionTime = connectionTime;
    }

    public void setMothed(String mothed) {
        this.mothed = mothed;
    }

    public boolean isCache() {
        return cache;
    }

    public void setCache(boolean cache) {
        this.cache = cache;
    }

    public boolean isShowProgress() {
        return showProgress;
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    public boolean isCancel() {
        return cancel;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }

    /**
     * Plain fastjson output of the given object; creatBody and getSign both build on this text, so
     * they see identical JSON.
     */
    public String getJsonString(Object object) {
        return JSON.toJSONString(object);
    }

    public Class parseType() {
        return null;
    }


    public RequestBody creatBody(Object object) {
        // Body typed with the media type string held in HttpConstant.u8json.
        return RequestBody.create(MediaType.parse(HttpConstant.u8json), getJsonString(object));
    }

    public String getSoapParas(Object object, String namespace, String method) {
        return Node.getRequestParams(object, namespace, method);
    }

    /**
     * 是否是webService 默认为rest
     */
    @JSONField(serialize = false)
    public boolean isSoap = false;

    /*************** 请求参数的MD5签名 ***************/
    public String getSign(Object object) {
        return md5(getJsonString(object));
    }

    /**
     * Asks the supplier on every call rather than keeping the token.
     */
    public String getToken() {
        if (tokenSuppler != null) {
            return tokenSuppler.supply().toString();
        }
        return "";
    }

    /**
     * Hashes text.getBytes(), in the platform default charset, into lowercase hex; a null text
     * throws.
     */
    public static String md5(String text) {
        String result = "";
        try {
            MessageDigest md = MessageDigest.getInstance("md5");
            StringBuffer buffer = new StringBuffer();
            byte[] bytes = md.digest(text.getBytes());
            for (byte by : bytes) {
                // Masking with 255 maps a signed byte to 0-255, e.g. -1 becomes 255 and prints
                // "ff". A single digit such as "a" for 10 is padded to "0a", so the 16-byte digest
                // gives exactly 32 characters and the cut keeps them all.
                String hex = Integer.toHexString(by & 255);
                if (hex.length() == 1) {
                    buffer.append("0");
                }
                buffer.append(hex);
            }
            result = buffer.toString().toLowerCase();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return result;
        }
        return result.substring(0, 32);
    }
}
