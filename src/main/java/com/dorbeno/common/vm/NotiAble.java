/*
 * Runtime field or method marker whose BRid VMoudleHelper.bindValue matches to decide whether a
 * change is reported.
 */
package com.dorbeno.common.vm;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface NotiAble {
    /**
     * 对应的 BR 属性 ID.
     */
    int BRid();
}
