/*
 * Declares an empty public class with no fields or methods.
 */
package com.obvotix.customer.utils;

public class UpdateManager {
}
