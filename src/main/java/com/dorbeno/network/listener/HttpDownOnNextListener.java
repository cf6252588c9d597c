package com.dorbeno.network.listener;

/**
 * Progress of a download started through HttpDownManager, called on the main thread.
 */
public interface HttpDownOnNextListener<T> {
    void onNext(T t);

    void onStart();

    void onComplete();

    void updateProgress(long readLength, long countLength);

    void onPuase();

    void onStop();

    void onError(Throwable e);
}
