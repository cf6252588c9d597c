/*
 * Lists card and payment operations, each with a numeric type code and a Chinese label, and maps a
 * card type and subtype pair to one of them.
 */
package com.obvotix.customer.bean;

public enum PayTypeDescription {
	CREAT(1, "开户"),
	REPORT_LOSS(10, "挂失"),
	RELEASE_LOSS(11,"解挂"),
	SUBSIDE(13,"补助"),
	FREE_CHARGE(14,"免费充值"),
	FREE_CREAT(15,"免费开户"),
	WRITE_URGENCY(16,"写应急卡"),
	RECHARGE(2, "充值"),
	REPLENISHMENT(3, "补卡"),
	CANCELLATION(4, "销户"),
	CHANGE(5, "换表"),
	REWRITE(9,"重写卡"),
	/**
	 * PAYMENT reuses code 1 like CREAT, and REFUND reuses 4 like CANCELLATION, so the type code
	 * alone does not identify a constant.
	 */
	PAYMENT(1, "缴费"),
	REFUND(4, "退费");
	
	public int type;
	public String description;
	
	PayTypeDescription (int type,String description){
		this.type = type;
		this.description = description;
	}
	
	/**
	 * This is an instance method, so it needs some constant as receiver, but the result does not
	 * depend on which one. Unknown types fall back to PAYMENT, for example getType(7, 0). Type 1
	 * with subtype 3 gives CREAT, and type 1 with any other subtype stays PAYMENT.
	 */
	public PayTypeDescription getType(int nCardType,int nCardSubType){
		PayTypeDescription payType = PayTypeDescription.PAYMENT;
		switch (nCardType) {
		case 1:
			if( nCardSubType == 3){
				payType = PayTypeDescription.CREAT;
			}else if(nCardSubType == 1 ||nCardSubType == 5){
				payType = PayTypeDescription.PAYMENT;
			}
			break;
		case 2:
			payType = PayTypeDescription.RECHARGE;
			break;
		case 3:
			payType = PayTypeDescription.REPLENISHMENT;
			break;
		case 4:
		case 12:
			payType = PayTypeDescription.CANCELLATION;
			break;
		case 5:
			payType = PayTypeDescription.CHANGE;
			break;
		case 9:
			payType = PayTypeDescription.REWRITE;
			break;
		case 10:
			payType = PayTypeDescription.REPORT_LOSS;
			break;
		case 11:
			payType = PayTypeDescription.RELEASE_LOSS;
			break;
		case 13:
			payType = PayTypeDescription.SUBSIDE;
			break;
		case 14:
			payType = PayTypeDescription.FREE_CHARGE;
			break;
		case 15:
			payType = PayTypeDescription.FREE_CREAT;
			break;
		case 16:
			payType = PayTypeDescription.WRITE_URGENCY;
			break;
			default: break;
		}
		return payType;
	}
	
}
