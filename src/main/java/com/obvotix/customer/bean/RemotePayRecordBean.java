/*
 * Maps one remote-meter account entry, either a settlement or a top-up, to table
 * t_remotepayrecordbean, with ID as the primary key. Getters for the five money fields return 0.00
 * when the column is null, so callers can add and compare amounts without null checks. OperType
 * and OperDate are returned as stored and can be null.
 */
package com.obvotix.customer.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "t_remotepayrecordbean")
public class RemotePayRecordBean extends BaseBean{

    @DatabaseField
    private Double FactMoney;//实付
    @DatabaseField(id = true)
    private int ID;//ID
    @DatabaseField
    private Double LastBalance;//上次结余
    @DatabaseField
    private String  OperDate;//交易时间 -- 最新记录排在最前
    @DatabaseField
    private Integer  OperType;//记录类型 -- 结算或充值
    @DatabaseField
    private Double Price;//气价
    @DatabaseField
    private Double  ThisBalance;//本次结余
    @DatabaseField
    private Double  TotalMoney;//应收

    /**
     * Null maps to 0.00 here and in the other money getters, so a missing amount and a real zero
     * read the same; a setter given null still stores null.
     */
    public Double getFactMoney() {
        return FactMoney == null ? 0.00 : FactMoney;
    }

    public void setFactMoney(Double factMoney) {
        FactMoney = factMoney;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public Double getLastBalance() {
        return LastBalance == null ? 0.00 : LastBalance;
    }

    public void setLastBalance(Double lastBalance) {
        LastBalance = lastBalance;
    }

    public String getOperDate() {
        return OperDate;
    }

    public void setOperDate(String operDate) {
        OperDate = operDate;
    }

    /**
     * No default is applied here, unlike the money getters. A row without a type returns null, and
     * unboxing that result to int would throw.
     */
    public Integer getOperType() {
        return OperType;
    }

    public void setOperType(Integer operType) {
        OperType = operType;
    }

    public Double getPrice() {
        return Price == null ? 0.00 : Price;
    }

    public void setPrice(Double price) {
        Price = price;
    }

    public Double getThisBalance() {
        return ThisBalance == null ? 0.00 : ThisBalance;
    }

    public void setThisBalance(Double thisBalance) {
        ThisBalance = thisBalance;
    }

    public Double getTotalMoney() {
        return TotalMoney == null ? 0.00 : TotalMoney;
    }

    public void setTotalMoney(Double totalMoney) {
        TotalMoney = totalMoney;
    }
}
