// Small working replacement for the ksoap2 SOAP client (not served): writes the request as SOAP 1.1
// and reads the response's first Body element into a SoapObject (each child's text is a property).
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Builds the request as one SOAP 1.1 string and reads the first element inside the response Body
 * into a SoapObject. ksoap2 types values and returns SoapPrimitive properties. Here every
 * parameter is sent as d:string, and each property read back is the child's text as a String.
 */
public class SoapSerializationEnvelope extends SoapEnvelope {

    /** true: the method element declares its namespace as the default one (.NET services). */
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(SoapObject soapObject) {
        bodyOut = soapObject;
    }

    @Override
    public String toXml() {
        SoapObject request = (SoapObject) bodyOut;
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        sb.append("<v:Envelope xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\"")
                .append(" xmlns:d=\"http://www.w3.org/2001/XMLSchema\" xmlns:v=\"").append(ENV)
                .append("\"><v:Header /><v:Body>");
        String tag = dotNet ? request.name : "n0:" + request.name;
        sb.append('<').append(tag).append(dotNet ? " xmlns=\"" : " xmlns:n0=\"")
                .append(escape(request.namespace)).append("\">");
        for (int i = 0; i < request.names.size(); i++) {
            Object value = request.values.get(i);
            String child = request.names.get(i);
            sb.append('<').append(child).append(" i:type=\"d:string\">")
                    .append(value == null ? "" : escape(value.toString()))
                    .append("</").append(child).append('>');
        }
        sb.append("</").append(tag).append("></v:Body></v:Envelope>");
        return sb.toString();
    }

    @Override
    public void parse(InputStream in) throws IOException, XmlPullParserException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XmlPullParser parser = factory.newPullParser();
        parser.setInput(in, null);
        int event = parser.next();
        while (event != XmlPullParser.END_DOCUMENT
                && !(event == XmlPullParser.START_TAG && "Body".equals(parser.getName()))) {
            event = parser.next();
        }
        if (event == XmlPullParser.END_DOCUMENT || parser.nextTag() != XmlPullParser.START_TAG) {
            throw new IOException("SOAP response without a Body element");
        }
        // ksoap2 keeps a fault as bodyIn, but this throws it as an IOException.
        if ("Fault".equals(parser.getName())) {
            throw new IOException("SOAP fault: " + readText(parser));
        }
        SoapObject response = new SoapObject(parser.getNamespace(), parser.getName());
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            String name = parser.getName();
            response.addProperty(name, readText(parser));
        }
        bodyIn = response;
    }

    /** Text of the current element (nested elements included), leaving the parser on its end tag. */
    private static String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
        StringBuilder sb = new StringBuilder();
        int depth = 1;
        while (depth > 0) {
            int event = parser.next();
            if (event == XmlPullParser.TEXT) {
                sb.append(parser.getText());
            } else if (event == XmlPullParser.START_TAG) {
                depth++;
            } else if (event == XmlPullParser.END_TAG) {
                depth--;
            }
        }
        return sb.toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

}
