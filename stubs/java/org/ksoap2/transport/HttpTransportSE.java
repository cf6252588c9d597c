// Small working replacement for the ksoap2 SOAP client (not served): posts the envelope over HTTP.
package org.ksoap2.transport;

import android.util.Log;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts the envelope's XML as one fixed-length UTF-8 body, using the timeout for both connecting
 * and reading, then has the envelope parse the reply. An HTTP error status surfaces from
 * getInputStream as an IOException.
 */
public class HttpTransportSE {

    protected final String url;

    protected final int timeout;

    public boolean debug;

    public HttpTransportSE(String url, int timeout) {
        this.url = url;
        this.timeout = timeout;
    }

    /** Sends envelope.bodyOut as a SOAP 1.1 request and puts the response into envelope.bodyIn. */
    public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
        byte[] request = envelope.toXml().getBytes("UTF-8");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("SOAPAction", soapAction);
            connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
            connection.setFixedLengthStreamingMode(request.length);
            OutputStream out = connection.getOutputStream();
            out.write(request);
            out.close();
            if (debug) {
                Log.d("HttpTransportSE", soapAction + " -> " + url + " (" + request.length + " bytes), HTTP "
                        + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            try {
                envelope.parse(in);
            } finally {
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }

}
