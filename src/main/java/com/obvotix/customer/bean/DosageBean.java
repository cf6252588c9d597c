/*
 * Holds one month of metered usage and billing for a user, stored by ORMLite in table t_dosagebean
 * and also passed around as a Serializable bean. Each row carries the user and meter identity,
 * start and end readings, up to three tiered usage and fee pairs with their totals, and payment
 * status. Equality and hashing use only the month. toMap flattens every declared field into a
 * name-to-value map, with empty strings for nulls.
 */
package com.obvotix.customer.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Columns take the names of the annotated fields.
 */
@DatabaseTable(tableName = "t_dosagebean")
public class DosageBean extends BaseBean {

    private static final long serialVersionUID = 5167824508589610694L;
    /**
     * 地址
     */
    @DatabaseField
    private String Address;
    /**
     * 读表数（起始数）
     */
    @DatabaseField
    private Double BeginNumber;
    /**
     * 门牌号
     */
    @DatabaseField
    private String Doorplate;

    /**
     * 作为主键
     */
    @DatabaseField(id = true, width = 256)
    private String id;
    /**
     * 读表数（截止数）
     */
    @DatabaseField
    private Double EndNumber;
    /**
     * 扣费金额
     */
    @DatabaseField
    private Double FareMoney;
    /**
     * 扣费金额1
     */
    @DatabaseField
    private Double FareMoney1;
    /**
     * 扣费金额2
     */
    @DatabaseField
    private Double FareMoney2;
    /**
     * 扣费金额3
     */
    @DatabaseField
    private Double FareMoney3;
    /**
     * 阶梯
     */
    @DatabaseField
    private Integer Ladder;
    /**
     * Has no annotation, so ORMLite neither writes nor loads it. It is null after a database read
     * and carries tier details only while the object is in memory or serialized.
     */
    private ArrayList<LadderBean> LadderList;
    /**
     * 表号
     */
    @DatabaseField(canBeNull = false)
    private String MeterID;
    /**
     * 月份
     */
    @DatabaseField(canBeNull = false)
    private String OperMonth;
    /**
     * 缴费时间
     */
    @DatabaseField
    private String PayDate;
    /**
     * 缴费标示
     */
    @DatabaseField
    private Integer PayMark;
    /**
     * 联系方式
     */
    @DatabaseField
    private String Phone;

    /**
     * 读表日期
     */
    @DatabaseField
    private String ReadDate;
    /**
     * 读表数
     */
    @DatabaseField
    private Double ReadNumber;
    /**
     * RegistPhone, MeterID, OperMonth and UserCode are declared non-null. All four must be set
     * before the bean is inserted, or the insert fails on the NOT NULL columns.
     */
    @DatabaseField(canBeNull = false)
    private String RegistPhone;
    /**
     * 总扣费金额
     */
    @DatabaseField
    private Double TotalFareMoney;
    /**
     * 用量值
     */
    @DatabaseField
    private Double UseNumber;
    /**
     * 用量值1
     */
    @DatabaseField
    private Double UseNumber1;
    /**
     * 用量值2
     */
    @DatabaseField
    private Double UseNumber2;
    /**
     * 用量值3
     */
    @DatabaseField
    private Double UseNumber3;
    /**
     * 用户代码
     */
    @DatabaseField(canBeNull = false)
    private String UserCode;
    /**
     * 用户姓名
     */
    @DatabaseField
    private String UserName;

    /**
     * No-argument constructor that ORMLite needs to build objects from queried rows. It sets
     * nothing.
     */
    public DosageBean() {
        super();
    }

    /**
     * Two beans are equal when their OperMonth strings match, whatever their meter, user or
     * amounts, so a set of these beans keeps only one per month. OperMonth must be non-null in
     * this object, because equals and hashCode both dereference it.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (null == other || getClass() != other.getClass()) {
            return false;
        }
        DosageBean that = (DosageBean) other;
        return this.OperMonth.equals(that.OperMonth);
    }

    /**
     * Hashes OperMonth alone, which keeps it consistent with equals.
     */
    @Override
    public int hashCode() {
        return this.OperMonth.hashCode();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserCode() {
        return UserCode;
    }

    public void setUserCode(String userCode) {
        UserCode = userCode;
    }

    public String getRegistPhone() {
        return RegistPhone;
    }

    public void setRegistPhone(String registPhone) {
        RegistPhone = registPhone;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getDoorplate() {
        return Doorplate;
    }

    public void setDoorplate(String doorplate) {
        Doorplate = doorplate;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public Integer getLadder() {
        return Ladder;
    }

    public void setLadder(Integer ladder) {
        Ladder = ladder;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public String getOperMonth() {
        return OperMonth;
    }

    public void setOperMonth(String operMonth) {
        OperMonth = operMonth;
    }

    public Double getBeginNumber() {
        return BeginNumber;
    }

    public void setBeginNumber(Double beginNumber) {
        BeginNumber = beginNumber;
    }

    public Double getEndNumber() {
        return EndNumber;
    }

    public void setEndNumber(Double endNumber) {
        EndNumber = endNumber;
    }

    public Double getReadNumber() {
        return ReadNumber;
    }

    public void setReadNumber(Double readNumber) {
        ReadNumber = readNumber;
    }

    public Double getUseNumber() {
        return UseNumber;
    }

    public void setUseNumber(Double useNumber) {
        UseNumber = useNumber;
    }

    /**
     * Returns TotalFareMoney, not FareMoney. So setFareMoney(5.0) followed by getFareMoney() gives
     * whatever total was set, and getFareMoneyReal reads back the 5.0.
     */
    public Double getFareMoney() {
        return TotalFareMoney;
    }

    /**
     * Reads the FareMoney field that setFareMoney writes.
     */
    public Double getFareMoneyReal() {
        return FareMoney;
    }

    public void setFareMoney(Double fareMoney) {
        FareMoney = fareMoney;
    }

    public Integer getPayMark() {
        return PayMark;
    }

    public void setPayMark(Integer payMark) {
        PayMark = payMark;
    }

    public String getReadDate() {
        return ReadDate;
    }

    public void setReadDate(String readDate) {
        ReadDate = readDate;
    }

    public String getPayDate() {
        return PayDate;
    }

    public void setPayDate(String payDate) {
        PayDate = payDate;
    }

    public Double getUseNumber1() {
        return UseNumber1;
    }

    public void setUseNumber1(Double useNumber1) {
        UseNumber1 = useNumber1;
    }

    public Double getFareMoney1() {
        return FareMoney1;
    }

    public void setFareMoney1(Double fareMoney1) {
        FareMoney1 = fareMoney1;
    }

    public Double getUseNumber2() {
        return UseNumber2;
    }

    public void setUseNumber2(Double useNumber2) {
        UseNumber2 = useNumber2;
    }

    public Double getFareMoney2() {
        return FareMoney2;
    }

    public void setFareMoney2(Double fareMoney2) {
        FareMoney2 = fareMoney2;
    }

    public Double getUseNumber3() {
        return UseNumber3;
    }

    public void setUseNumber3(Double useNumber3) {
        UseNumber3 = useNumber3;
    }

    public Double getFareMoney3() {
        return FareMoney3;
    }

    public void setFareMoney3(Double fareMoney3) {
        FareMoney3 = fareMoney3;
    }

    public ArrayList<LadderBean> getLadderList() {
        return LadderList;
    }

    /**
     * Stores the given list itself, not a copy.
     */
    public void setLadderList(ArrayList<LadderBean> ladderList) {
        LadderList = ladderList;
    }

    public String getMeterID() {
        return MeterID;
    }

    public void setMeterID(String meterID) {
        MeterID = meterID;
    }

    public Double getTotalFareMoney() {
        return TotalFareMoney;
    }

    public void setTotalFareMoney(Double totalFareMoney) {
        TotalFareMoney = totalFareMoney;
    }

    /**
     * Builds a map keyed by declared field name, such as "MeterID" or "OperMonth". It covers this
     * class's own fields only, not BaseBean's.
     */
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        // getDeclaredFields also returns the static serialVersionUID and the unpersisted
        // LadderList, so both appear as keys.
        for (Field f : getClass().getDeclaredFields()) {
            try {
                // Reading private fields works here because the code runs inside the class that
                // declares them.
                Object obj = f.get(this);
                if (obj != null) {
                    map.put(f.getName(), obj);
                } else {
                    // Nulls become empty strings, so the map never holds null values, and a
                    // missing number looks the same as an empty text field.
                    map.put(f.getName(), "");
                }
            } catch (IllegalArgumentException e) {
                // A field that cannot be read is printed and left out, and the loop goes on with
                // the remaining fields.
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return map;
    }

}
