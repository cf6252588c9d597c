package com.dorbeno.network.listener;

/**
 * Supplies the base URL of the requests and the current token, and takes a new one.
 */
public interface TokenSuppler<T> {
    void accept(T t);

    T baseURL();

    T supply();
}
