/*
 * Produces a value of type R from a call without arguments.
 */
package com.dorbeno.common.interf;

public interface Supplier<R> {

    R call();

}
