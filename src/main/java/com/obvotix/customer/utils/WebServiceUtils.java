/*
 * Calls SOAP 1.1 web services through ksoap2 with .NET-style encoding. Each method builds a
 * request object in a namespace, wraps it in an envelope, sends it through MyAndroidHttpTransport
 * with 45000 as the second argument, and reads the first property of the reply body as text. The
 * first method hands that text to a Handler as a Message. The others return it raw or turn it into
 * an HttpResponseBean through GsonUtil or org.json. Each method blocks while the call runs, and
 * failures are printed, then become a what-1 message or a null return.
 */
package com.obvotix.customer.utils;

import android.os.Handler;
import android.os.Message;

import com.obvotix.customer.AppAplication;

import java.util.Map;

import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class WebServiceUtils {
	/**
	 * Tags put before the log line written ahead of a call and the one written after a successful
	 * reply.
	 */
	public static final String TAG_REQUEST = "网络请求:";
	public static final String TAG_RESULT = "网络返回:";
	public static String str;

	/**
	 * Reports through mHandler instead of a return value: what 0 with the reply text in obj on
	 * success, and what 1 with an empty string on any exception. Only values drives the loop, so
	 * parameters must be at least as long as values. With two values and one name, parameters[1]
	 * throws before the try block, so no message is sent.
	 */
	public static void initDataJson(final Handler mHandler,
			final String methodName, final String[] parameters,
			final Object[] values) {
		final String WSDL_URL = Common.address("http://203.0.113.10:8845/");// 服务地址
		final String NAMESPACE = "http://tempuri.org/";
		final String soapAction = NAMESPACE + methodName;
		// 创建传送的参数集合SoapObject对象
		SoapObject request = new SoapObject(NAMESPACE, methodName);
		for (int i = 0; i < values.length; i++) {
			request.addProperty(parameters[i], values[i]);
		}
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = request;
		// 设置是否调用的是.Net开发的接口
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		MyAndroidHttpTransport transport = new MyAndroidHttpTransport(WSDL_URL,
				45000);
		transport.debug = true;
		try {
			// 调用webService
			transport.call(soapAction, envelope);
			// A body that is not a SoapObject throws ClassCastException, which the catch below
			// turns into a what-1 message.
			SoapObject resObj = (SoapObject) envelope.bodyIn;
			String value = resObj.getProperty(0).toString();
			// Message.obtain reuses a pooled message rather than allocating one each time.
			Message msg = Message.obtain();
			msg.obj = value;
			msg.what = 0;
			mHandler.sendMessage(msg);

		} catch (Exception e) {
			e.printStackTrace();
			Message msg = Message.obtain();
			msg.obj = "";
			msg.what = 1;
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Sends both maps to the address kept in preferences and Gson-maps the reply onto
	 * HttpResponseBean. It returns null if the call, the cast or the parsing throws.
	 */
	public static HttpResponseBean initDataJson(final String methodName,
			Map<String, Object> visitorInfo, Map<String, Object> jsonParams) {
		// The address is looked up on every call, not cached in this class.
		final String WSDL_URL = AppAplication.preferenceProvider
				.getServerAddress();// 服务地址
		final String NAMESPACE = "http://www.vendor.example/";
		final String soapAction = NAMESPACE + methodName;
		// 创建传送的参数集合SoapObject对象
		SoapObject request = new SoapObject(NAMESPACE, methodName);
		// Both maps go as JSON strings under fixed property names, not as nested SOAP elements.
		request.addProperty("visitorInfo", GsonUtil.getJson(visitorInfo));
		request.addProperty("jsonParams", GsonUtil.getJson(jsonParams));
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = request;
		// 设置是否调用的是.Net开发的接口
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		MyAndroidHttpTransport transport = new MyAndroidHttpTransport(WSDL_URL,
				45000);
		transport.debug = true;

		Logger.e(TAG_REQUEST, methodName + " " + WSDL_URL);
		try {
			// 调用webService
			transport.call(soapAction, envelope);
			SoapObject resObj = (SoapObject) envelope.bodyIn;
			String value = resObj.getProperty(0).toString();
			Logger.e(TAG_RESULT, methodName);
			return (HttpResponseBean) GsonUtil.getObject(value,
					HttpResponseBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Sends the same request to a URL the caller supplies and reads the reply with org.json
	 * instead of Gson, filling the bean field by field.
	 */
	public static HttpResponseBean initDataJson(String WSDL_URL,
			final String methodName, Map<String, Object> visitorInfo,
			Map<String, Object> jsonParams) {
		final String NAMESPACE = "http://www.vendor.example/";
		final String soapAction = NAMESPACE + methodName;
		// 创建传送的参数集合SoapObject对象
		SoapObject request = new SoapObject(NAMESPACE, methodName);
		request.addProperty("visitorInfo", GsonUtil.getJson(visitorInfo));
		request.addProperty("jsonParams", GsonUtil.getJson(jsonParams));
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = request;
		// 设置是否调用的是.Net开发的接口
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		MyAndroidHttpTransport transport = new MyAndroidHttpTransport(WSDL_URL,
				45000);
		transport.debug = true;

		Logger.e(TAG_REQUEST, methodName + " " + WSDL_URL);
		try {
			// 调用webService
			transport.call(soapAction, envelope);
			SoapObject resObj = (SoapObject) envelope.bodyIn;
			String value = resObj.getProperty(0).toString();
			Logger.e(TAG_RESULT, methodName);
			JSONObject result = new JSONObject(value);

			HttpResponseBean bean = new HttpResponseBean();
			// get throws JSONException when a key is missing. A Data object is kept as its JSON
			// text, for example {"a":1}, and a JSON null becomes "null".
			bean.setData(result.get("Data").toString());
			// The cast fails if Msg is a number or JSON null, and the catch then returns null.
			bean.setMsg((String) result.get("Msg"));
			// Result must come back as an Integer; 1.0 parses as a Double and 3000000000 as a
			// Long, so either makes the cast throw.
			bean.setResult((Integer) result.get("Result"));

			return bean;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

	}

	/**
	 * Matches the URL-taking overload except that it uses the tempuri.org namespace and Gson-maps
	 * the reply.
	 */
	public static HttpResponseBean initDataJsonTempUri(String WSDL_URL,
			final String methodName, Map<String, Object> visitorInfo,
			Map<String, Object> jsonParams) {
		final String NAMESPACE = "http://tempuri.org/";
		final String soapAction = NAMESPACE + methodName;
		// 创建传送的参数集合SoapObject对象
		SoapObject request = new SoapObject(NAMESPACE, methodName);
		request.addProperty("visitorInfo", GsonUtil.getJson(visitorInfo));
		request.addProperty("jsonParams", GsonUtil.getJson(jsonParams));
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = request;
		// 设置是否调用的是.Net开发的接口
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		MyAndroidHttpTransport transport = new MyAndroidHttpTransport(WSDL_URL,
				45000);
		transport.debug = true;

		Logger.e(TAG_REQUEST, methodName + " " + WSDL_URL);
		try {
			// 调用webService
			transport.call(soapAction, envelope);
			SoapObject resObj = (SoapObject) envelope.bodyIn;
			String value = resObj.getProperty(0).toString();
			Logger.e(TAG_RESULT, methodName);

			return (HttpResponseBean) GsonUtil.getObject(value,
					HttpResponseBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Uses the vendor namespace against a fixed address built by Common.address, and returns the
	 * reply's first property as raw text, or null on any exception.
	 */
	public static String initDataJsonWithNoBean(final String methodName,
			Map<String, Object> visitorInfo, Map<String, Object> jsonParams) {
		final String WSDL_URL = Common.address("http://203.0.113.11:8820/UserClientService.asmx");// 服务地址
		final String NAMESPACE = "http://www.vendor.example/";
		final String soapAction = NAMESPACE + methodName;
		// 创建传送的参数集合SoapObject对象
		SoapObject request = new SoapObject(NAMESPACE, methodName);
		request.addProperty("visitorInfo", GsonUtil.getJson(visitorInfo));
		request.addProperty("jsonParams", GsonUtil.getJson(jsonParams));
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = request;
		// 设置是否调用的是.Net开发的接口
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		MyAndroidHttpTransport transport = new MyAndroidHttpTransport(WSDL_URL,
				45000);
		transport.debug = true;
		try {
			// 调用webService
			transport.call(soapAction, envelope);
			SoapObject resObj = (SoapObject) envelope.bodyIn;
			return resObj.getProperty(0).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
