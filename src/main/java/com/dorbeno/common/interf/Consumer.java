/*
 * Lets a view model write read results into the binding before rebinding.
 */
package com.dorbeno.common.interf;

public interface Consumer<R> {

    void consume(R entity);

}
