/*
 * Runs Retrofit requests described by BaseApi or IBaseApi objects through one singleton that is
 * configured by chained setters. A batch is first checked against the optional network checker.
 * Each api that has not yet succeeded is then marked, with a progress dialog shown on the main
 * thread, its call runs on an io thread, and its response is checked for server error codes.
 * Failures go to RetryWhenNetworkException, which may call getToken before resubscribing the whole
 * batch. Results and errors reach one shared ProgressSubscriber on the main thread.
 */
package com.dorbeno.network.http;

import android.content.Context;
import android.util.Log;

import com.dorbeno.network.BaseApi;
import com.dorbeno.network.BaseRes;
import com.dorbeno.network.IBaseApi;
import com.dorbeno.network.converter.FastJsonConverterFactory;
import com.dorbeno.network.converter.HtmlConverterFactory;
import com.dorbeno.network.exception.ResultCode;
import com.dorbeno.network.exception.RetryWhenNetworkException;
import com.dorbeno.network.exception.TokenException;
import com.dorbeno.network.listener.DialogDisplayer;
import com.dorbeno.network.listener.HttpListener;
import com.dorbeno.network.listener.NetworChecker;
import com.dorbeno.network.listener.ProgressSubscriber;
import com.dorbeno.network.listener.ToastDisplayer;
import com.dorbeno.network.listener.TokenListener;
import com.dorbeno.network.listener.TokenSuppler;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.lang.reflect.ParameterizedType;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class HttpManager {

    /**
     * Delay in milliseconds between retries after connection or timeout errors.
     */
    long retryDelay = 1000;
    /**
     * Stays 0 unless setRetryCount is called. With 0, the retry handler's check 0 < 0 fails, so
     * the first error ends the chain.
     */
    int retryCount;
    ProgressSubscriber observer;
    /**
     * Held softly, so the garbage collector may clear the listener under memory pressure;
     * ProgressSubscriber receives the reference itself.
     */
    private SoftReference<HttpListener> onNextListener;

    DialogDisplayer dialogDisplayer;
    ToastDisplayer toastDisplayer;
    NetworChecker networChecker;
    TokenListener tokenListener;
    /**
     * Injected into each api before its observable is built, and supplies the base URL used for
     * token refresh.
     */
    TokenSuppler tokenSuppler;

    private HttpManager() {
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    /**
     * Replaces both listeners. Passing null for tokenListener makes getToken do nothing, and the
     * listener-taking sequentialRequset overloads do exactly that.
     */
    public HttpManager setListener(HttpListener listener, TokenListener tokenListener) {

        onNextListener = new SoftReference<>(listener);
        setTokenListener(tokenListener);
        return SingletonHolder.INSTANCE;
    }

    /**
     * Each setter returns the same singleton, so configuration calls can be chained.
     */
    public HttpManager setTokenListener(TokenListener listener) {
        tokenListener = listener;
        return SingletonHolder.INSTANCE;
    }

    public HttpManager setTokenSuppler(TokenSuppler listener) {
        tokenSuppler = listener;
        return SingletonHolder.INSTANCE;
    }

    public HttpManager setNetWorkChecker(NetworChecker networChecker) {
        this.networChecker = networChecker;
        return SingletonHolder.INSTANCE;
    }

    public HttpManager setDialogDisplayer(DialogDisplayer dialogDisplayer) {
        this.dialogDisplayer = dialogDisplayer;
        return SingletonHolder.INSTANCE;
    }

    public HttpManager setToastDisplayer(ToastDisplayer toastDisplayer) {
        this.toastDisplayer = toastDisplayer;
        return SingletonHolder.INSTANCE;
    }

    public static HttpManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The holder defers creating the instance until getInstance first runs, and JVM class
     * initialization makes that creation happen once.
     */
    private static class SingletonHolder {
        private static final HttpManager INSTANCE = new HttpManager();
    }

    /**
     * Passes the current token supplier into the api, then lets the api turn its Retrofit service
     * into an observable. The context passed on is null here, and getClient does not use it.
     */
    public Observable simpleRequset(BaseApi api) {
        api.setTokenSuppler(tokenSuppler);
        return api.getObservable(getRetrofit(null, api));
    }

    public Observable simpleRequset(IBaseApi api) {
        api.getParameter().setTokenSuppler(tokenSuppler);
        return api.getObservable(getRetrofit(null, api));
    }

    /**
     * This is a blocking call on the caller's thread, here the retry handler's error path. It does
     * nothing without a token listener. tokenSuppler must be set whenever a token listener is. An
     * IOException is only printed, and a non-2xx answer is not passed on, so in both cases the retry
     * goes ahead with the old token.
     */
    public void getToken() {
        if (tokenListener != null) {

            // This Retrofit has no Rx call adapter, so getCall must yield a plain Call. Its client
            // skips logging and uses the token api's own timeouts.
            Retrofit retrofit = new Retrofit.Builder()
                    .client(getClient(null, tokenListener.getApi().getConnectionTime(), false, tokenListener.getApi().getReadTimout()))
                    .addConverterFactory(GsonConverterFactory.create())
                    .baseUrl(tokenSuppler.baseURL().toString())  //主机地址
                    .build();
            Call api = tokenListener.getApi().getCall(retrofit.create(tokenListener.getCls()));
            try {
                // The call runs synchronously, so the retry handler resubscribes only after
                // RequestSuccess has handled the new token.
                Response res = api.execute();
                Object object = res.body();
                if (res.isSuccessful())
                    tokenListener.RequestSuccess(object);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The listener overloads replace the listener and clear the token listener before requesting.
     * The bare overloads reuse whatever is already set.
     */
    public void sequentialRequset(HttpListener listener, BaseApi... apis) {
        setListener(listener, null);
        requset(apis);
    }

    public void sequentialRequset(HttpListener listener, IBaseApi... apis) {
        setListener(listener, null);
        requset(apis);
    }

    public void sequentialRequset(BaseApi... apis) {
        requset(apis);
    }

    public void sequentialRequset(IBaseApi... apis) {
        requset(apis);
    }


    /**
     * retryWhen resubscribes the whole chain, so fromArray re-emits every api and the filter's
     * per-api flags decide which ones run again.
     */
    private void requset(BaseApi... apis) {
        // With no checker set, the request always proceeds. An unavailable network is only logged,
        // and the subscriber receives nothing.
        if (networChecker != null) {
            if (!networChecker.isAvailable()) {
                Log.e("requset", "Network is unAvailable! please check!");
                return;
            }
        }

        Observable.fromArray(apis)
                .observeOn(AndroidSchedulers.mainThread())
                .filter(new Predicate<BaseApi>() {
                    @Override
                    public boolean test(BaseApi baseApi) throws Exception {
                        // The flags persist on the api objects across resubscriptions. An api that
                        // was already requested and is not marked for retry fails the batch with
                        // time_out!, which the retry handler passes on without retrying.
                        if (baseApi.isSucceed == false) {
                            if (baseApi.isRequset && !baseApi.isNeedRetry) {
                                throw new Exception("time_out!");
                            }
                            baseApi.isRequset = true;
                            getObserver().showProgressDialog();
                        }
                        // Succeeded apis are dropped, so a retry repeats only those still failing.
                        // For example, if A succeeded and B timed out, only B is sent again.
                        return !baseApi.isSucceed;
                    }
                })
                .observeOn(Schedulers.io())
                .flatMap(new Function<BaseApi, ObservableSource<BaseApi>>() {
                    @Override
                    public ObservableSource<BaseApi> apply(final BaseApi api) throws Exception {
                        // Zipping with just(api) pairs each response with the api that produced
                        // it, so the right api gets marked; the response is what gets emitted.
                        return simpleRequset(api).zipWith(Observable.just(api), new BiFunction<Object, BaseApi, Object>() {
                            @Override
                            public Object apply(Object res, BaseApi bapi) throws Exception {
                                if (res instanceof BaseRes) {
                                    BaseRes baseRes = (BaseRes) res;
                                    if (baseRes != null) {
                                        // TOKEN_ERR becomes a TokenException, so the retry handler
                                        // refreshes the token. The four listed codes become plain
                                        // exceptions that end the batch with the server message.
                                        if (baseRes.Code == ResultCode.TOKEN_ERR.code)
                                            throw new TokenException(ResultCode.TOKEN_ERR.msg);
                                        else if (baseRes.Code == ResultCode.PARR_ERR.code
                                                || baseRes.Code == ResultCode.SIGN_ERR.code
                                                || baseRes.Code == ResultCode.TIME_OUT.code
                                                || baseRes.Code == ResultCode.UNKONW_ERR.code) {
                                            throw new Exception(baseRes.Msg);
                                        }
                                    }
                                    // Only a BaseRes without one of those codes marks success. Any
                                    // other response type passes through but leaves isSucceed
                                    // false.
                                    bapi.isSucceed = true;
                                }
                                return res;
                            }
                        });
                    }
                })
                .retryWhen(new RetryWhenNetworkException(retryCount, retryDelay))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getObserver());


    }

    /**
     * Same flow as the BaseApi version, except that the flags live on getParameter().
     */
    private void requset(IBaseApi... apis) {
        if (networChecker != null) {
            if (!networChecker.isAvailable()) {
                Log.e("requset", "Network is unAvailable! please check!");
                return;
            }
        }

        Observable.fromArray(apis)
                .observeOn(AndroidSchedulers.mainThread())
                .filter(new Predicate<IBaseApi>() {
                    @Override
                    public boolean test(IBaseApi baseApi) throws Exception {
                        if (baseApi.getParameter().isSucceed == false) {
                            if (baseApi.getParameter().isRequset && !baseApi.getParameter().isNeedRetry) {
                                throw new Exception("time_out!");
                            }
                            baseApi.getParameter().isRequset = true;
                            getObserver().showProgressDialog();
                        }
                        return !baseApi.getParameter().isSucceed;
                    }
                })
                .observeOn(Schedulers.io())
                .flatMap(new Function<IBaseApi, ObservableSource<IBaseApi>>() {
                    @Override
                    public ObservableSource<IBaseApi> apply(final IBaseApi api) throws Exception {
                        return simpleRequset(api).zipWith(Observable.just(api), new BiFunction<Object, IBaseApi, Object>() {
                            @Override
                            public Object apply(Object res, IBaseApi bapi) throws Exception {
                                if (res instanceof BaseRes) {
                                    BaseRes baseRes = (BaseRes) res;
                                    if (baseRes != null) {
                                        if (baseRes.Code == ResultCode.TOKEN_ERR.code)
                                            throw new TokenException(ResultCode.TOKEN_ERR.msg);
                                        else if (baseRes.Code == ResultCode.PARR_ERR.code
                                                || baseRes.Code == ResultCode.SIGN_ERR.code
                                                || baseRes.Code == ResultCode.TIME_OUT.code
                                                || baseRes.Code == ResultCode.UNKONW_ERR.code) {
                                            throw new Exception(baseRes.Msg);
                                        }
                                    }
                                    bapi.getParameter().isSucceed = true;
                                }
                                return res;
                            }
                        });
                    }
                })
                .retryWhen(new RetryWhenNetworkException(retryCount, retryDelay))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getObserver());


    }

    /**
     * Wraps an observable with a default retry handler, three retries one second apart, and
     * subscribes on an io thread.
     */
    private ObservableTransformer applyChain() {
        return new ObservableTransformer() {
            @Override
            public ObservableSource apply(Observable observable) {
                return observable.retryWhen(new RetryWhenNetworkException())
                        .subscribeOn(Schedulers.io());
            }
        };
    }

    /**
     * The service interface comes from the first type argument of the api class's direct generic
     * superclass. The class must therefore extend BaseApi with a concrete type, or the cast to
     * ParameterizedType fails. Each call builds a new client and Retrofit.
     */
    private <T> T getRetrofit(Context context, BaseApi<T> api) {
        return new Retrofit.Builder()
                .client(getClient(context, api.getConnectionTime(), true, api.getReadTimout()))
                .addConverterFactory(api.isSoap ? HtmlConverterFactory.create() : GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(BaseApi.baseUrl)
                .build()
                .create((Class<T>) ((ParameterizedType) api.getClass().getGenericSuperclass()).getActualTypeArguments()[0]);
    }

    private <T> T getRetrofit(Context context, IBaseApi<T> api) {
        Retrofit retrofit = new Retrofit.Builder()
                .client(getClient(context, IBaseApi.PARAMETER.getConnectionTime(), true, IBaseApi.PARAMETER.getReadTimeout()))
                .addConverterFactory(api.getParameter().isSoap ? HtmlConverterFactory.create() : FastJsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(IBaseApi.Parameter.baseUrl)
                .build();

        // The api class's first directly implemented interface must be IBaseApi with a concrete
        // service type.
        ParameterizedType parameterizedType = (ParameterizedType) api.getClass().getGenericInterfaces()[0];
        return retrofit.create((Class<T>) parameterizedType.getActualTypeArguments()[0]);
    }

    /**
     * Both timeouts are in seconds. Only a client asked for with isLog gets the logging interceptor.
     */
    private OkHttpClient getClient(Context context, long time, boolean isLog, long readTimout) {

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        if (isLog)
            builder.addInterceptor(getHttpLoggingInterceptor());
        builder.connectTimeout(time, TimeUnit.SECONDS);
        builder.readTimeout(readTimout, TimeUnit.SECONDS);
        return builder.build();
    }

    /**
     * BODY level writes headers and full bodies of every request and response to the debug log.
     */
    private HttpLoggingInterceptor getHttpLoggingInterceptor() {
        //日志显示级别
        HttpLoggingInterceptor.Level level = HttpLoggingInterceptor.Level.BODY;
        //新建log拦截器
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                Log.d("请求体***返回体", "元数据 = " + message);
            }
        });
        loggingInterceptor.setLevel(level);
        return loggingInterceptor;
    }

    private ProgressSubscriber getObserver() {
        // Created once and resubscribed by every batch. Each call refreshes its displayers and
        // listener from the current fields, so changes apply from the next request on.
        if (observer == null)
            observer = new ProgressSubscriber(toastDisplayer, onNextListener);
        observer.setDialogDisplayer(dialogDisplayer);
        observer.setPara(toastDisplayer, onNextListener);
        return observer;
    }
}
