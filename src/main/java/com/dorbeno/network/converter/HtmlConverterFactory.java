/*
 * Retrofit response converter for SOAP answers: it finds the first element whose name ends in
 * Result, unescapes its text and parses that JSON into the declared type. It offers no request
 * converter, so request bodies are passed as RequestBody or handled by another factory.
 */
package com.dorbeno.network.converter;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * For SOAP apis: takes the text of the method's &lt;...Result&gt; element out of the answer and
 * parses its JSON into the declared type.
 */
public class HtmlConverterFactory extends Converter.Factory {

    /**
     * For example, <CheckAppVersionResult>{&quot;Result&quot;:1}</CheckAppVersionResult> gives
     * group 3 the braces text. \1 requires the same closing name, group 2 allows attributes,
     * DOTALL lets the text span lines, and the lazy .*? stops at the first matching close.
     */
    private static final Pattern RESULT = Pattern.compile("<(\\w+Result)(\\s[^>]*)?>(.*?)</\\1>", Pattern.DOTALL);

    public static HtmlConverterFactory create() {
        return new HtmlConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(final Type type, Annotation[] annotations, Retrofit retrofit) {
        return new Converter<ResponseBody, Object>() {
            @Override
            public Object convert(ResponseBody value) throws IOException {
                try {
                    Matcher matcher = RESULT.matcher(value.string());
                    if (!matcher.find()) {
                        // An IOException here makes Retrofit report the call as failed.
                        throw new IOException("no result element in the answer");
                    }
                    // &amp; is replaced last, so text such as &amp;lt; becomes &lt; and not <.
                    String json = matcher.group(3).replace("&lt;", "<").replace("&gt;", ">")
                            .replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
                    return JSON.parseObject(json, type);
                } finally {
                    value.close();
                }
            }
        };
    }
}
