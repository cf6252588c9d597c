/*
 * Holds the two string parts of an HTTP request, visitor information and a JSON parameter string;
 * both are set in the constructor and can be changed through the setters.
 */
package com.obvotix.customer.utils;

/**
 * http请求对象
 */
public class HttpRequestBean {
	private String visitorInfo;//访客信息
	private String jsonParams; //数据对象
	
	public HttpRequestBean(String visitorInfo, String jsonParams) {
		super();
		this.visitorInfo = visitorInfo;
		this.jsonParams = jsonParams;
	}
	
	public String getVisitorInfo() {
		return visitorInfo;
	}
	public void setVisitorInfo(String visitorInfo) {
		this.visitorInfo = visitorInfo;
	}
	public String getJsonParams() {
		return jsonParams;
	}
	public void setJsonParams(String jsonParams) {
		this.jsonParams = jsonParams;
	}
	
	
}
