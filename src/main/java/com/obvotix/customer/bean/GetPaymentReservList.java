package com.obvotix.customer.bean;

/**
 * The single amount is a float, unlike the double amounts in the other beans.
 */
public class GetPaymentReservList {
    public float LastPreMoney;
}
