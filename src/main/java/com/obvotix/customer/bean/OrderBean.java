/*
 * Maps one locally stored order to a row of t_orderbean through ORMLite. Every annotated field
 * becomes a column, and the string id is the primary key, so the table can hold only one order per
 * id. ORMLite builds instances through the public no-argument constructor when it reads rows back.
 */
package com.obvotix.customer.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * 本地订单（表名与OrderDao.ORDER_TABLE一致）
 */
@DatabaseTable(tableName = "t_orderbean")
public class OrderBean extends BaseBean {
    private static final long serialVersionUID = 6013962207398645163L;
    /**
     * With id = true and no generatedId, ORMLite does not create the key, so set it before saving.
     */
    @DatabaseField(id = true)
    private String id;
    @DatabaseField
    private String deviceAddress;
    @DatabaseField
    private Date date;
    @DatabaseField
    private Date beginTime;
    /**
     * A primitive boolean, so an order saved without setState is stored and read back as false.
     */
    @DatabaseField
    private boolean state;
    @DatabaseField
    private String deviceMark;

    public OrderBean() {
        super();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDeviceAddress() {
        return deviceAddress;
    }

    public void setDeviceAddress(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Date getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(Date beginTime) {
        this.beginTime = beginTime;
    }

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public String getDeviceMark() {
        return deviceMark;
    }

    public void setDeviceMark(String deviceMark) {
        this.deviceMark = deviceMark;
    }
}
