/*
 * Decides, for each error raised in a chain using retryWhen, whether to resubscribe. A
 * TokenException first refreshes the token through HttpManager and retries at once. Connection and
 * timeout errors retry after a fixed delay, and anything else ends the chain. Both kinds of retry
 * draw on one shared budget.
 */
package com.dorbeno.network.exception;

import com.dorbeno.network.http.HttpManager;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * 请求重试类，实现了Function接口。
 */

public class RetryWhenNetworkException implements Function<Observable<Throwable>, ObservableSource<Long>> {
    private int count = 3;
    private long delay = 1000;
    /**
     * Counts retries of both kinds together for the life of this instance, and nothing here resets
     * it. With count 3, the fourth failure is passed on as an error.
     */
    int retries = 0;

    public RetryWhenNetworkException() {
    }

    public RetryWhenNetworkException(int count, long delay) {
        this.count = count;
        this.delay = delay;
    }

    @Override
    public ObservableSource  apply(Observable<Throwable> observable) throws Exception {
        return observable.flatMap(new Function<Throwable, ObservableSource<?>>() {
            @Override
            public ObservableSource<?> apply(Throwable throwable) throws Exception {
                if (throwable instanceof TokenException) {
                    if (retries++ < count) {
                        HttpManager.getInstance().getToken();
                        // Any emitted item makes retryWhen resubscribe, and the value itself is
                        // ignored.
                        return Observable.just("");
                    } else
                        return Observable.error(throwable);
                } else if ((throwable instanceof ConnectException)
                        || (throwable instanceof SocketTimeoutException)
                        || (throwable instanceof TimeoutException)) {
                    if (retries++ < count) {
                        return Observable.timer(delay, TimeUnit.MILLISECONDS);
                    } else
                        return Observable.error(throwable);
                } else {
                    return Observable.error(throwable);
                }
            }
        });
    }
}
