/*
 * View model hook supplying the data area for a read frame.
 */
package com.dorbeno.common.interf;

public interface GetSupplier<R> {

    R getResult();

}
