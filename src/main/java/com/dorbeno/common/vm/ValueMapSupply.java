/*
 * One key-value pair copied into a VMoudleHelper table.
 */
package com.dorbeno.common.vm;

public interface ValueMapSupply {
    String getKey();

    Object getValue();
}
