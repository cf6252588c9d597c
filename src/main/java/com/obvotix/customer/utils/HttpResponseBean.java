/*
 * Holds a response's integer result code, message and data string; toString returns the bean as
 * JSON via GsonUtil, keyed by the capitalized field names.
 */
package com.obvotix.customer.utils;

/**
 * 响应对象
 */
public class HttpResponseBean {
	private Integer Result;
	private String Msg;
	private String Data;

	public Integer getResult() {
		return Result;
	}

	public void setResult(Integer result) {
		Result = result;
	}

	public String getMsg() {
		return Msg;
	}

	public void setMsg(String msg) {
		Msg = msg;
	}

	public String getData() {
		return Data;
	}

	public void setData(String json) {
		Data = json;
	}

	@Override
	public String toString() {
		return GsonUtil.getJson(this);
	}

}
