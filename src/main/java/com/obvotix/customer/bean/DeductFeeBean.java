/*
 * Mutable record of one deduction: a reading range between begin and end months, the amount
 * charged, the meter, the operator, usage and the remaining balance. It only stores values.
 * Nothing here computes usage or money from the readings, so callers must keep UseNumber,
 * FareMoney and SurplusMoney consistent themselves. Every numeric field is boxed, so any of them
 * may be null.
 */
package com.obvotix.customer.bean;

public class DeductFeeBean extends BaseBean {

	/**
	 * 起始月份
	 */
	private String BeginMonth;
	/**
	 * 起始读表数
	 */
	private Double BeginNumber;
	/**
	 * 截止月
	 */
	private String EndMonth;
	/**
	 * 读表数（截止数）
	 */
	private Double EndNumber;
	/**
	 * 扣费金额
	 */
	private Double FareMoney;
	/**
	 * 表号
	 */
	private String MeterID;
	/**
	 * 记录产生的日期 OperDate
	 */
	private String OperDate;
	/**
	 * 操作人员 ID
	 */
	private Integer OperID;
	/**
	 * 剩余金额
	 */
	private Double SurplusMoney;
	/**
	 * 用量值
	 */
	private Double UseNumber;

	/**
	 * Leaves every field null, for the setters to fill one by one.
	 */
	public DeductFeeBean() {
		super();
	}

	/**
	 * Arguments follow the field order, which is alphabetical by name, not the order of the
	 * readings. Swapping the two Double readings or the two month strings still compiles, so check
	 * the order at each call.
	 */
	public DeductFeeBean(String beginMonth, Double beginNumber, String endMonth,
			Double endNumber, Double fareMoney, String meterID,
			String operDate, Integer operID, Double surplusMoney,
			Double useNumber) {
		super();
		BeginMonth = beginMonth;
		BeginNumber = beginNumber;
		EndMonth = endMonth;
		EndNumber = endNumber;
		FareMoney = fareMoney;
		MeterID = meterID;
		OperDate = operDate;
		OperID = operID;
		SurplusMoney = surplusMoney;
		UseNumber = useNumber;
	}

	public String getBeginMonth() {
		return BeginMonth;
	}

	public void setBeginMonth(String beginMonth) {
		BeginMonth = beginMonth;
	}

	public Double getBeginNumber() {
		return BeginNumber;
	}

	public void setBeginNumber(Double beginNumber) {
		BeginNumber = beginNumber;
	}

	public String getEndMonth() {
		return EndMonth;
	}

	public void setEndMonth(String endMonth) {
		EndMonth = endMonth;
	}

	public Double getEndNumber() {
		return EndNumber;
	}

	public void setEndNumber(Double endNumber) {
		EndNumber = endNumber;
	}

	public Double getFareMoney() {
		return FareMoney;
	}

	public void setFareMoney(Double fareMoney) {
		FareMoney = fareMoney;
	}

	public String getMeterID() {
		return MeterID;
	}

	public void setMeterID(String meterID) {
		MeterID = meterID;
	}

	public String getOperDate() {
		return OperDate;
	}

	public void setOperDate(String operDate) {
		OperDate = operDate;
	}

	public Integer getOperID() {
		return OperID;
	}

	public void setOperID(Integer operID) {
		OperID = operID;
	}

	public Double getSurplusMoney() {
		return SurplusMoney;
	}

	public void setSurplusMoney(Double surplusMoney) {
		SurplusMoney = surplusMoney;
	}

	public Double getUseNumber() {
		return UseNumber;
	}

	public void setUseNumber(Double useNumber) {
		UseNumber = useNumber;
	}
}
