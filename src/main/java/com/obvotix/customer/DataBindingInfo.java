/*
 * Empty class with no members, data or behavior.
 */
package com.obvotix.customer;

public class DataBindingInfo {
}
