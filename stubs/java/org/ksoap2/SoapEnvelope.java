// Small working replacement for the ksoap2 SOAP client (not served): the envelope of one call.
package org.ksoap2;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParserException;

public abstract class SoapEnvelope {

    public static final int VER11 = 110;

    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    public Object bodyOut;

    public Object bodyIn;

    public int version;

    public SoapEnvelope(int version) {
        this.version = version;
    }

    /** The whole request document for bodyOut. */
    public abstract String toXml();

    /** Reads a response document and sets bodyIn. */
    public abstract void parse(InputStream in) throws IOException, XmlPullParserException;

}
