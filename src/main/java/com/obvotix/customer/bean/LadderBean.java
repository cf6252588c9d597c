/*
 * Holds one tier of a tiered charge: its index, the quantity billed in that tier and the money for
 * it.
 */
package com.obvotix.customer.bean;

public class LadderBean extends BaseBean {

	private static final long serialVersionUID = 1275526158904958706L;
	private Integer Ladder;
	private Double OperNumber;
	private Double OperMoney;

	/**
	 * This is the only constructor, so every instance starts with all three values set; there is
	 * no no-argument form.
	 */
	public LadderBean(Integer ladder, Double operNumber, Double operMoney) {
		super();
		Ladder = ladder;
		OperNumber = operNumber;
		OperMoney = operMoney;
	}

	public Integer getLadder() {
		return Ladder;
	}

	public void setLadder(Integer ladder) {
		Ladder = ladder;
	}

	public Double getOperNumber() {
		return OperNumber;
	}

	public void setOperNumber(Double operNumber) {
		OperNumber = operNumber;
	}

	public Double getOperMoney() {
		return OperMoney;
	}

	public void setOperMoney(Double operMoney) {
		OperMoney = operMoney;
	}

}
