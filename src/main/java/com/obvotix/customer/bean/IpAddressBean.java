/*
 * Holds the location looked up for an IP address: city, province, company and the address string,
 * with plain accessors only.
 */
package com.obvotix.customer.bean;

import java.io.Serializable;

/**
 * IP 地址信息
 */
public class IpAddressBean extends BaseBean implements Serializable {
	/**
	 * Uses the same value as BaseBean, giving this class a fixed serialVersionUID for its own
	 * serialized form.
	 */
	private static final long serialVersionUID = 4738226246273548272L;

	/** 城市 **/
	private String City;
	/** 公司 **/
	private String Company;
	/** IP **/
	private String Ip;
	/** 省份 **/
	private String Province;

	public String getCity() {
		return City;
	}

	public void setCity(String city) {
		City = city;
	}

	public String getCompany() {
		return Company;
	}

	public void setCompany(String company) {
		Company = company;
	}

	public String getIp() {
		return Ip;
	}

	public void setIp(String ip) {
		Ip = ip;
	}

	public String getProvince() {
		return Province;
	}

	public void setProvince(String province) {
		Province = province;
	}

}
