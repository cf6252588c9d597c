/*
 * Declares an API that returns an RxJava Observable for a request, plus a Parameter object
 * carrying that request's options. Parameter repeats BaseApi's option set (retry, progress, cache
 * lifetimes, timeouts, token, SOAP mode) but builds JSON differently. objectToMap flattens every
 * declared field of the request into strings before fastjson writes them. PARAMETER is one
 * instance shared through the interface, and clone gives a shallow copy of a Parameter.
 */
package com.dorbeno.network;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.dorbeno.network.listener.TokenSuppler;

import io.reactivex.Observable;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;

public interface IBaseApi<T> {
    /**
     * 返回请求数据的Observable
     */
    Observable getObservable(T request);

    Parameter getParameter();

    class Parameter<T> implements Cloneable {

        private TokenSuppler tokenSuppler;//Token 提供者

        /**
         * Static and separate from BaseApi.baseUrl; setTokenSuppler on any Parameter overwrites it
         * for all of them.
         */
        @JSONField(serialize = false)
        public static String baseUrl;

        public Parameter() {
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
        /**
         * 60 * 60 * 24 * 30 = 2,592,000, the number of seconds in thirty days.
         */
        @JSONField(serialize = false)
        private int cookieNoNetWorkTime = 60 * 60 * 24 * 30;//为每个请求提供单独缓存策略，设置无网络缓存时间
        @JSONField(serialize = false)
        private boolean isNeedToken = false;//是否需要在http请求的请求头里面添加token,默认为false
        @JSONField(serialize = false)
        private boolean isShowErrorMsg = true;//是否显示错误信息,默认为true
        /**
         * 是否是webService 默认为rest
         */
        @JSONField(serialize = false)
        public boolean isSoap = false;

        public int readTimeout = 10;

        public int getReadTimeout() {
            return readTimeout;
        }

        public void setReadTimeout(int readTimeout) {
            this.readTimeout = readTimeout;
        }

        /**
         * The supplier must be non-null, because its baseURL is read at once.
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

        public RequestBody creatBody(Object object) {
            // Uses the string-only JSON from getJsonString, so the request's numbers and booleans
            // arrive quoted.
            return RequestBody.create(MediaType.parse(HttpConstant.u8json), getJsonString(object));
        }

        public String getJsonString(Object object) {
            try {
                // Every value is a string, so a request with int page = 2 and String name = null
                // becomes {"page":"2","name":""}, in no fixed key order. A field that cannot be
                // read yields an empty string instead of a body.
                return JSON.toJSONString(objectToMap(object), SerializerFeature.WriteMapNullValue);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            return "";
        }

        public String getSoapParas(Object object, String namespace, String method) {
            return Node.getRequestParams(object, namespace, method);
        }

        /**
         * Asks the supplier each time; without one the token is empty.
         */
        public String getToken() {
            if (tokenSuppler != null) {
                return tokenSuppler.supply().toString();
            }
            return "";
        }

        @Override
        protected Object clone() {
            Object object = null;
            try {
                // Parameter implements Cloneable, so super.clone does not throw here. The
                // field-by-field copy shares tokenSuppler, result and other references with the
                // original.
                object = super.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            return object;
        }

        /**
         * 通过反射读取该对象所有声明的字段 封装为Map对象, 值转为字符串, null 转为空串
         */
        public static Map<String, Object> objectToMap(Object obj) throws IllegalAccessException {
            Map<String, Object> map = new HashMap<>();
            // Includes private and static fields declared on the object's own class, but none
            // inherited from superclasses.
            Field[] declaredFields = obj.getClass().getDeclaredFields();
            for (Field field : declaredFields) {
                field.setAccessible(true);
                String fieldName = field.getName();
                Object value = field.get(obj);
                // Values are String.valueOf text, so a nested object appears as its toString
                // output.
                map.put(fieldName, value != null ? String.valueOf(value) : "");
            }
            return map;
        }


        /**
         * Default returns null; getResCls and parseType do the same.
         */
        public Call getCall(T request) {
            return null;
        }

        public Class getResCls() {
            return null;
        }

        public Class parseType() {
            return null;
        }
    }

    /**
     * Interface fields are implicitly public static final, so this single raw Parameter is shared
     * by every implementer and caller.
     */
    IBaseApi.Parameter PARAMETER = new IBaseApi.Parameter();
}
