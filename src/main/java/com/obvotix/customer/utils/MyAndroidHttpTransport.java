/*
 * A ksoap2 HttpTransportSE built with a service URL and a timeout, both passed straight to the
 * superclass.
 */
package com.obvotix.customer.utils;

import org.ksoap2.transport.HttpTransportSE;

/**
 * 带超时的SOAP传输
 */
public class MyAndroidHttpTransport extends HttpTransportSE {

    public MyAndroidHttpTransport(String url, int timeout) {
        super(url, timeout);
    }
}
