/*
 * Runtime annotation read by VMoudleHelper: value holds JSON table text when srcBRId is 0,
 * otherwise the text passed to the destination setter.
 */
package com.dorbeno.common.vm;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface ValueMap {
    String value();

    String destination() default "";

    int srcBRId() default 0;
}
