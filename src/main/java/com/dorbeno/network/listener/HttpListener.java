package com.dorbeno.network.listener;

/**
 * Receives the answers of HttpManager's requests on the main thread.
 */
public interface HttpListener<T> {
    void onSuccess(T t);

    void onError(Throwable e, String errorMsg);

    void onCompleted(String serverType);
}
