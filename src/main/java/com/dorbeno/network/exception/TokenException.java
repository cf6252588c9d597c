package com.dorbeno.network.exception;

/**
 * The server reported an expired token: RetryWhenNetworkException fetches a new one and retries.
 */
public class TokenException extends Exception {
    public TokenException(String message) {
        super(message);
    }
}
