/*
 * Holds the credentials and client details sent to the server for authorization: user ID,
 * password, serial number, software version and the device's local time. The three-argument
 * constructor stamps the current time, formatted by DateUtil, and leaves the serial number empty.
 * The no-argument constructor leaves every field null.
 */
package com.obvotix.customer.bean;

import com.obvotix.customer.utils.DateUtil;

import java.util.Date;

/**
 * 访问者本身的信息 传到服务器授权
 */
public class VisitorInfo {

    private String UserId;
    private String Password;
    private String SerialNumber;
    private Integer SoftVer;
    private String LocalTime;

    public VisitorInfo() {
        super();
    }

    /**
     * softVer is an int boxed into SoftVer, so this path never stores null. LocalTime is fixed
     * when the object is built and is not refreshed later, so a reused object carries its creation
     * time.
     */
    public VisitorInfo(String userId, String password, int softVer) {
        UserId = userId;
        Password = password;
        SoftVer = softVer;
        LocalTime = DateUtil.getFormatTimeStringForFriendManager(new Date());
        SerialNumber = "";
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String password) {
        Password = password;
    }

    public String getSerialNumber() {
        return SerialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        SerialNumber = serialNumber;
    }

    public Integer getSoftVer() {
        return SoftVer;
    }

    public void setSoftVer(Integer softVer) {
        SoftVer = softVer;
    }

    public String getLocalTime() {
        return LocalTime;
    }

    public void setLocalTime(String localTime) {
        LocalTime = localTime;
    }
}
