/*
 * View model hook supplying set content, converted with toString before composing.
 */
package com.dorbeno.common.interf;

public interface SetSupplier<R> {

    R setResult();

}
