/*
 * Holds one prepaid top-up record as an ORMLite row in table t_prepayrecordbean. The record keeps
 * the amount actually paid, the balance before and after, the payment time as a string, and the
 * record ID, which is the table's primary key. The full constructor fills every column at once.
 * Setters change only the in-memory object, so a new value reaches the table only when the object
 * is saved again.
 */
package com.obvotix.customer.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 预付费充值明细记录
 */
@DatabaseTable(tableName = "t_prepayrecordbean")
public class PrePayRecordBean extends BaseBean {
    @DatabaseField
    private  Double FactMoney;//实付

    @DatabaseField
    private  Double LastBalance;//上次余额

    /**
     * As the id column, OperID decides which row a bean maps to: two beans with the same OperID
     * refer to the same row, and an unset int is 0.
     */
    @DatabaseField(id = true)
    private int  OperID;//记录ID

    @DatabaseField
    private String  PayDate;//支付时间

    @DatabaseField
    private Double  ThisBalance;//本次余额

    public PrePayRecordBean(Double factMoney, Double lastBalance, int operID, String payDate, Double thisBalance) {
        FactMoney = factMoney;
        LastBalance = lastBalance;
        OperID = operID;
        PayDate = payDate;
        ThisBalance = thisBalance;
    }

    /**
     * ORMLite creates objects through this no-argument constructor when it reads rows, then fills
     * the fields.
     */
    public PrePayRecordBean() {
    }

    public Double getFactMoney() {
        return FactMoney;
    }

    public void setFactMoney(Double factMoney) {
        FactMoney = factMoney;
    }

    public Double getLastBalance() {
        return LastBalance;
    }

    public void setLastBalance(Double lastBalance) {
        LastBalance = lastBalance;
    }

    public int getOperID() {
        return OperID;
    }

    public void setOperID(int operID) {
        OperID = operID;
    }

    public String getPayDate() {
        return PayDate;
    }

    public void setPayDate(String payDate) {
        PayDate = payDate;
    }

    public Double getThisBalance() {
        return ThisBalance;
    }

    public void setThisBalance(Double thisBalance) {
        ThisBalance = thisBalance;
    }

    @Override
    public String toString() {
        // Fields print in a different order from their declarations: paid amount, ID, quoted date,
        // then both balances; a null Double prints as null.
        return "PrePayRecordBean{" +
                "FactMoney=" + FactMoney +
                ", OperID=" + OperID +
                ", PayDate='" + PayDate + '\'' +
                ", LastBalance=" + LastBalance +
                ", ThisBalance=" + ThisBalance +
                '}';
    }
}
