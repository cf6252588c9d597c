package com.dorbeno.common.example;

/**
 * Property ids of the example form. Each value must match its key in ExampleDataBinderMapper.
 */
public class BR {
    public static final int _all = 0;

    public static final int address = 1;

    public static final int rate = 2;

    public static final int vm = 3;
}
