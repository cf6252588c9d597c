/*
 * Integer IDs for the data-binding variables; DataBinderMapperImpl maps each back to its name.
 */
package com.obvotix.customer;

public class BR {
  public static final int _all = 0;

  public static final int itemDotNum = 4;

  public static final int menuDrawableID = 1;

  public static final int menuName = 3;

  public static final int module = 2;
}
