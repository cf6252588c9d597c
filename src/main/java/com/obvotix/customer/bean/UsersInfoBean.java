/*
 * Stores one customer metering point as an ORMLite row in table t_usersinfobean, keyed by the
 * string id. RegistPhone and MeterID are declared non-null columns, so saving a bean with either
 * one unset fails in the database layer. Address is widened to 512 characters. The long
 * constructor fills every column except Reserve and PayType, which stay null until their setters
 * run. The coded fields ReadType, PayType and StairFlag are kept as nullable Integers, and no
 * range check is applied to them.
 */
package com.obvotix.customer.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "t_usersinfobean")
public class UsersInfoBean extends BaseBean {

    /**
     * Identifies the serialized form for Java serialization; changing the value makes instances
     * serialized earlier unreadable.
     */
    private static final long serialVersionUID = 6116027275186729235L;

    @DatabaseField(canBeNull = false)
    private String RegistPhone;//手机号
    /**
     * Primary key column: id must be set before saving, and two beans with the same id refer to
     * the same row.
     */
    @DatabaseField(id = true)
    private String id;//用户id -- 计量点id
    @DatabaseField
    private String UserCode;//用户编号
    @DatabaseField(canBeNull = false)
    private String MeterID;//表号
    /**
     * width = 512 sets the column size used when ORMLite creates the table, so longer addresses
     * fit.
     */
    @DatabaseField(width = 512)
    private String Address;//用户地址
    @DatabaseField
    private String UserName;//用户名称
    @DatabaseField
    private String CreateTime;//创建时间
    @DatabaseField
    private String MeterAddr;//表地址
    @DatabaseField
    private String FirstOpenMonth;//首次开户月份
    @DatabaseField
    private Integer  AutoReadBeginDate;//自动抄表开始日期
    @DatabaseField
    private Integer  AutoReadEndDate;//自动抄表结算日期  --- 默认表结算日
    @DatabaseField
    private Integer  ReadType;//抄表方式 -- 车船表 智能远传  抄表方式：远传为2，车船表为1， 旧表为0，新表Ex为3
    @DatabaseField
    private Integer  ReadDay;//必抄日  假如固定抄表日
    @DatabaseField
    private Integer  StairFlag;//阶梯价
    @DatabaseField
    private Double  Reserve;//客户预留金额  余量  结算产品
    @DatabaseField
    private Integer  PayType;//付费类型  0 后缴费  1 预付费

    /**
     * ORMLite builds instances through this no-argument constructor when it reads rows.
     */
    public UsersInfoBean() {
        super();
    }

    /**
     * Fills fourteen columns in one call. The argument order differs from the field order (user
     * code and name come before address and phone), so swapping two of the many String parameters
     * still compiles. Reserve and PayType are not parameters and stay null.
     */
    public UsersInfoBean(String id, String userCode, String userName, String address, String registPhone,
                         String meterId, String meterAddr, String firstOpenMonth, Integer autoReadBeginDate,
                         Integer autoReadEndDate, Integer readType, Integer readDay, Integer stairFlag, String createTime) {
        this.id = id;
        UserCode = userCode;
        UserName = userName;
        Address = address;
        RegistPhone = registPhone;
        MeterID = meterId;
        MeterAddr = meterAddr;
        FirstOpenMonth = firstOpenMonth;
        AutoReadBeginDate = autoReadBeginDate;
        AutoReadEndDate = autoReadEndDate;
        ReadType = readType;
        ReadDay = readDay;
        StairFlag = stairFlag;
        CreateTime = createTime;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getUserCode() {
        return UserCode;
    }

    public void setUserCode(String userCode) {
        UserCode = userCode;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getRegistPhone() {
        return RegistPhone;
    }

    public void setRegistPhone(String registPhone) {
        RegistPhone = registPhone;
    }

    public String getMeterID() {
        return MeterID;
    }

    public void setMeterID(String meterId) {
        MeterID = meterId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Integer getAutoReadBeginDate() {
        return AutoReadBeginDate;
    }

    public void setAutoReadBeginDate(Integer autoReadBeginDate) {
        AutoReadBeginDate = autoReadBeginDate;
    }

    public Integer getAutoReadEndDate() {
        return AutoReadEndDate;
    }

    public void setAutoReadEndDate(Integer autoReadEndDate) {
        AutoReadEndDate = autoReadEndDate;
    }

    public String getFirstOpenMonth() {
        return FirstOpenMonth;
    }

    public void setFirstOpenMonth(String firstOpenMonth) {
        FirstOpenMonth = firstOpenMonth;
    }

    public Integer getReadDay() {
        return ReadDay;
    }

    public void setReadDay(Integer readDay) {
        ReadDay = readDay;
    }

    public Integer getReadType() {
        return ReadType;
    }

    public void setReadType(Integer readType) {
        ReadType = readType;
    }

    public Integer getStairFlag() {
        return StairFlag;
    }

    public void setStairFlag(Integer stairFlag) {
        StairFlag = stairFlag;
    }

    public String getMeterAddr() {
        return MeterAddr;
    }

    public void setMeterAddr(String meterAddr) {
        MeterAddr = meterAddr;
    }

    /**
     * Returns null when the column was never set, for example after the long constructor.
     */
    public Integer getPayType() {
        return PayType;
    }

    public void setPayType(Integer payType) {
        PayType = payType;
    }

    public Double getReserve() {
        return Reserve;
    }

    public void setReserve(Double reserve) {
        Reserve = reserve;
    }

    /**
     * Static accessor for the serialization constant; it returns the same value whichever instance
     * it is called through.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
