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
	 * PAYMENT reuses type 1 from CREAT, and REFUND reuses type 4 from CANCELLATION. Looking a
	 * constant up by type can therefore match more than one.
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
	 * The result does not depend on the receiver, but the method must be called on some constant.
	 * The sub-type is read only when the card type is 1. Any card type not listed falls through to
	 * PAYMENT.
	 */
	public PayTypeDescription getType(int nCardType,int nCarSubType){
		PayTypeDescription tmp = PayTypeDescription.PAYMENT;
		switch (nCardType) {
		case 1:
			if( nCarSubType == 3){
				tmp = PayTypeDescription.CREAT;
			}else if(nCarSubType == 1 ||nCarSubType == 5){
				tmp = PayTypeDescription.PAYMENT;
			}
			break;
		case 2:
			tmp = PayTypeDescription.RECHARGE;
			break;
		case 3:
			tmp = PayTypeDescription.REPLENISHMENT;
			break;
		case 4:
		// Card types 4 and 12 both map to CANCELLATION.
		case 12:
			tmp = PayTypeDescription.CANCELLATION;
			break;
		case 5:
			tmp = PayTypeDescription.CHANGE;
			break;
		case 9:
			tmp = PayTypeDescription.REWRITE;
			break;
		case 10:
			tmp = PayTypeDescription.REPORT_LOSS;
			break;
		case 11:
			tmp = PayTypeDescription.RELEASE_LOSS;
			break;
		case 13:
			tmp = PayTypeDescription.SUBSIDE;
			break;
		case 14:
			tmp = PayTypeDescription.FREE_CHARGE;
			break;
		case 15:
			tmp = PayTypeDescription.FREE_CREAT;
			break;
		case 16:
			tmp = PayTypeDescription.WRITE_URGENCY;
			break;
			default: break;
		}
		return tmp;
	}
	
}
