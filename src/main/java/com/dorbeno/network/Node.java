/*
 * Reads the request object's fields reflectively and writes each one as an element inside the
 * method element of a SOAP envelope. Only fields declared on the request's own class are written,
 * not inherited ones. They come in the order getDeclaredFields returns them, which Java does not
 * fix.
 */
package com.dorbeno.network;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Builds a SOAP 1.1 request: the method element in the service namespace holds one child element
 * per instance field declared on the request object, with the field's value as escaped text.
 */
public class Node {

    public static String getRequestParams(Object request, String namespace, String method) {
        StringBuilder body = new StringBuilder();
        body.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"")
                .append(" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"")
                .append(" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>")
                .append('<').append(method).append(" xmlns=\"").append(namespace).append("\">");
        for (Field field : request.getClass().getDeclaredFields()) {
            // Skips statics and compiler-added fields, such as an inner class's reference to its
            // outer instance.
            if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
                continue;
            }
            field.setAccessible(true);
            try {
                Object value = field.get(request);
                // For example, a field Name holding "a<b" gives <Name>a&lt;b</Name>, and a null
                // field gives an empty <Name></Name>.
                body.append('<').append(field.getName()).append('>')
                        .append(escape(value == null ? "" : String.valueOf(value)))
                        .append("</").append(field.getName()).append('>');
            } catch (IllegalAccessException e) {
                // A field that cannot be read is left out; the envelope is still returned.
                e.printStackTrace();
            }
        }
        body.append("</").append(method).append("></soap:Body></soap:Envelope>");
        return body.toString();
    }

    private static String escape(String text) {
        // & is replaced first, so the & of the entities added afterwards is not escaped a second
        // time.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
