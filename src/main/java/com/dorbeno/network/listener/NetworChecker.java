/*
 * One yes-or-no check, isAvailable, supplied by the implementer.
 */
package com.dorbeno.network.listener;

public interface NetworChecker {
    boolean isAvailable();
}
