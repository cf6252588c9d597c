package com.dorbeno.upgrade;

import com.alibaba.fastjson.JSONObject;
import com.dorbeno.network.BaseApi;
import com.dorbeno.network.api.result.BaseSoupResult;

import io.reactivex.Observable;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * The version check: the CheckAppVersion method of the AppService web service, sent as SOAP with
 * the app's name and installed version code; it answers a BaseSoupResult whose Data is a VersionBean.
 */
public class CheckVersion<T> extends BaseApi<CheckVersion.VersionService> {

    private static final String NAMESPACE = "http://www.vendor.example/";
    private static final String METHOD = "CheckAppVersion";

    public interface VersionService {
        @Headers({"Content-Type: text/xml;charset=utf-8", "SOAPAction: " + NAMESPACE + METHOD})
        @POST("AppService.asmx")
        Observable<BaseSoupResult> checkVersion(@Body RequestBody body);
    }

    private String visitorInfo = "{}";
    private String jsonParams;

    public CheckVersion(String appName, String versionCode) {
        isSoap = true;
        JSONObject params = new JSONObject();
        params.put("Name", appName);
        params.put("VersionCode", Integer.parseInt(versionCode));
        jsonParams = params.toJSONString();
    }

    @Override
    public Observable getObservable(VersionService service) {
        return service.checkVersion(RequestBody.create(MediaType.parse("text/xml;charset=utf-8"),
                getSoapParas(this, NAMESPACE, METHOD)));
    }
}
