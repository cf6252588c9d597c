/*
 * Plain holder of four public numeric fields with no behavior.
 */
package com.obvotix.customer.bean;

public class ArrearageBean {
	public double Reserve;
	public double ShouldPay;
	public double TotalFareMoney;
	public int TotalRowCounts;

}
