package com.dorbeno.network.listener;

import com.dorbeno.network.BaseApi;

/**
 * Describes the request that fetches a new token, and takes its answer.
 */
public interface TokenListener {
    BaseApi getApi();

    Class<?> getCls();

    void RequestSuccess(Object body);
}
