/*
 * Wraps the customer app's remote service operations as blocking calls that return parsed beans,
 * flags or small maps. Most methods start from getJsonParamsHash, add fields for the operation,
 * and pass them with the getVisitorInfo identity map and an operation name to WebServiceUtils. A
 * response result of 1 means success; the data string is then parsed with org.json and Gson,
 * usually from an "Infos" array. Any other result gives null or false, and exceptions are logged
 * and swallowed, so callers can't tell a server refusal from a network or parse error unless the
 * result code or raw response is returned. Both helper maps read the stored phone and password on
 * every call, so resetPassword, which stores a new password, changes what every later request
 * sends.
 */
package com.obvotix.customer.provider;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.obvotix.customer.AppAplication;
import com.obvotix.customer.R;
import com.obvotix.customer.bean.ArrearageBean;
import com.obvotix.customer.bean.CallReqBean;
import com.obvotix.customer.bean.DeductFeeBean;
import com.obvotix.customer.bean.DosageBean;
import com.obvotix.customer.bean.FeedBackBean;
import com.obvotix.customer.bean.GetPaymentReservList;
import com.obvotix.customer.bean.IpAddressBean;
import com.obvotix.customer.bean.MultiTypeBean;
import com.obvotix.customer.bean.NoticeBean;
import com.obvotix.customer.bean.PrePayRecordBean;
import com.obvotix.customer.bean.RegisterInfoBean;
import com.obvotix.customer.bean.RemotePayRecordBean;
import com.obvotix.customer.bean.UsersInfoBean;
import com.obvotix.customer.db.UsersInfoDao;
import com.obvotix.customer.utils.Common;
import com.obvotix.customer.utils.DateUtil;
import com.obvotix.customer.utils.GsonUtil;
import com.obvotix.customer.utils.HttpResponseBean;
import com.obvotix.customer.utils.Logger;
import com.obvotix.customer.utils.MD5;
import com.obvotix.customer.utils.StringUtil;
import com.obvotix.customer.utils.WebServiceUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * xhr请求网络的逻辑提供者
 */
public class XHRLogicProvider {
	/**
	 * Used for the local user table in getAccountList and for the app_name_cn string resource; the
	 * two static helpers ignore the context they are given.
	 */
	private final Context context;
	private final String TAG="XHRLogicProvider";
	/**
	 * Read fresh from preferences on every call: OperatorCode is the stored registration phone,
	 * PassWord is MD5Encode20 of the stored password, SerialNumber is empty, SoftVer is fixed at 1
	 * and LocalTime is the current time formatted by DateUtil. Each call returns a new HashMap, so
	 * callers may overwrite entries, as login, uploadMobileInfos and getServerList do.
	 */
	public static Map<String, Object> getVisitorInfo(Context context){
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("OperatorCode",
				AppAplication.preferenceProvider.getRegistPhone());
		map.put("PassWord", MD5.MD5Encode20(AppAplication.preferenceProvider
				.getPassWord()));
		map.put("SerialNumber", "");
		map.put("SoftVer", 1);
		map.put("LocalTime",
				DateUtil.getFormatTimeStringForFriendManager(new Date()));

		return map;
	}
	
	/**
	 * Holds the stored registration phone and the stored password as is, not hashed, unlike
	 * getVisitorInfo. Each call returns a new map for the calling method to extend; methods that
	 * don't overwrite these two keys send them along with their own fields.
	 */
	public static Map<String,Object> getJsonParamsHash(Context context){
		Map<String,Object> map = new HashMap<String, Object>();
		map.put("RegistPhone", AppAplication.preferenceProvider.getRegistPhone());
		map.put("PassWord", AppAplication.preferenceProvider.getPassWord());
		return map;
	}
   
	
	/**
	 * Only the context is kept, so an instance holds no per-request state and can serve any number
	 * of calls.
	 */
	public XHRLogicProvider(Context context) {
		this.context = context;
	}

	/**
	 * 登陆
	 * 
	 * @param userName
	 * @param passWord
	 * @return
	 */
	public Integer login(String userName, String passWord) {
		Logger.e(TAG, "login被调用");
		// Stays WEBSERVICE_ERROR if anything below throws, so callers get that code instead of an
		// exception.
		Integer result = Common.WEBSERVICE_ERROR;
		try {
			Map<String, Object> paramsMap = XHRLogicProvider
					.getJsonParamsHash(context);
			// The typed credentials replace the stored ones, and the password goes out as
			// MD5Encode20 of the input.
			paramsMap.put("RegistPhone", userName);
			paramsMap.put("PassWord", MD5.MD5Encode20(passWord));
			// With Common.debug set, the plain password overwrites the hashed one just put in.
			if(Common.debug){
				paramsMap.put("RegistPhone", userName);
				paramsMap.put("PassWord", passWord);
			}
			Map<String, Object> visitorMap = XHRLogicProvider
					.getVisitorInfo(context);
			// When no phone is stored yet, the identity map would carry an empty operator; the
			// typed user name and hashed password fill it instead. Example: a first login with
			// nothing stored sends userName as OperatorCode.
			if (StringUtil.isNullOrEmpty(visitorMap.get("OperatorCode")
					.toString())) {
				visitorMap.put("OperatorCode", userName);
				visitorMap.put("PassWord", MD5.MD5Encode20(passWord));
			}
			HttpResponseBean response = WebServiceUtils.initDataJson("Login", visitorMap, paramsMap);
			if (response.getResult() == 1) {
				// On success the data string is one object, not an Infos list, and maps straight
				// onto RegisterInfoBean.
				Type type = new TypeToken<RegisterInfoBean>() {
				}.getType();
				RegisterInfoBean registerInfoBean = GsonUtil.getGson()
						.fromJson(response.getData(), type);
				
				// initPreference runs before NeedValidate is set. If parsing fails, or the data is
				// empty and the bean is null, both steps are skipped and WEBSERVICE_ERROR is
				// returned, because result is assigned only after them.
				registerInfoBean.initPreference();
				AppAplication.preferenceProvider.setNeedValidate(true);
				result = response.getResult();
			} else {
				// Any non-1 server code is passed back unchanged, so callers can tell a server
				// refusal apart from WEBSERVICE_ERROR.
				result = response.getResult();
			}

		} catch (Exception e) {
			Logger.e(TAG, "" + e.getMessage());

		}

		return result;
	}

	/**
	 * 找回密码
	 * 
	 * @param userName
	 * @param identityCard
	 * @param securityId
	 * @param securityAnswer
	 * @return
	 */
	public Map<String, Object> findPassWord(String userName,
			String identityCard, int securityId, String securityAnswer) {
		Logger.e(TAG, "FindPassword被调用");
		try {
			Map<String, Object> paramsMap = XHRLogicProvider
					.getJsonParamsHash(context);
			// The phone, identity card, security question id and answer are sent as given; none of
			// them is hashed.
			paramsMap.put("RegistPhone", userName);
			paramsMap.put("IdentityCard", identityCard);
			paramsMap.put("SecurityId", securityId);
			paramsMap.put("SecurityAnswer", securityAnswer);
			HttpResponseBean response = WebServiceUtils.initDataJson(
					"FindPassword", XHRLogicProvider.getVisitorInfo(context),
					paramsMap);
			// The returned map comes from getJsonParamsHash, so besides Msg and RandomStr it also
			// carries the stored RegistPhone and PassWord.
			Map<String, Object> hashMap = XHRLogicProvider
					.getJsonParamsHash(context);
			
			if (response.getResult() == 1) {
				// Bad data or a missing RandomStr throws here and lands in the catch, so the
				// method returns null even though the server reported success.
				JSONObject jsonObject = new JSONObject(response.getData());
				// RandomStr is the value resetPassword takes as its randomStr argument.
				hashMap.put("RandomStr", jsonObject.getString("RandomStr"));
				hashMap.put("Msg", response.getMsg());
			} else {
				// On failure only Msg is added, so callers can check for RandomStr to tell success
				// from refusal; a null map means an exception.
				hashMap.put("Msg", response.getMsg());
			}
			return hashMap;

		} catch (Exception e) {
			Logger.e(TAG, "" + e.getMessage());
			
			return null;
		}
	}

	/**
	 * 重置密码
	 * 
	 * @param userName
	 * @param randomStr
	 * @param newPassWord
	 * @return
	 */
	public boolean resetPassword(String userName, String randomStr,
			String newPassWord) {
		Logger.e(TAG, "ResetPassword被调用");
		boolean result = false;
		try {
			Map<String, Object> paramsMap = XHRLogicProvider
					.getJsonParamsHash(context);
			paramsMap.put("RegistPhone", userName);
			paramsMap.put("RandomStr", randomStr);
			// NewPassWord is sent exactly as given, whereas login and regist hash their password
			// first.
			paramsMap.put("NewPassWord", newPassWord);
			// The identity map is built before the change, so it still carries the hash of the old
			// stored password.
			HttpResponseBean response = WebServiceUtils.initDataJson("ResetPassword", XHRLogicProvider.getVisitorInfo(context), paramsMap);
			if (response.getResult() == 1) {
				// The new password is stored only after result 1, and unhashed, because
				// getVisitorInfo hashes the stored value on each later call.
				AppAplication.preferenceProvider.setPassWord(newPassWord);
				result = true;
			} else {
				result = false;
			}

		} catch (Exception e) {
			Logger.e(TAG, "" + e.getMessage());
			
			return false;
		}

		return result;
	}

	/**
	 * 用户注册
	 * 
	 * @param identityCard
	 * @param userCode
	 * @param password
	 * @param registPhone
	 * @param securityId
	 * @param securityAnswer
	 * @return
	 */
	public HttpResponseBean regist(String identityCard, String userCode,
			String password, String registPhone, Integer securityId,
			String securityAnswer) {
		Logger.e(TAG, "UserRegist被调用");
		// Stays null only when the call throws. Otherwise the response is returned as
		// WebServiceUtils gives it, whatever its result, so callers read the code and message
		// themselves.
		HttpResponseBean bean=null;
		try {
			Map<String, Object> paramsMap = XHRLogicProvider
					.getJsonParamsHash(context);
			paramsMap.put("IdentityCard", identityCard);
			paramsMap.put("UserCode", userCode);
			paramsMap.put("RegistPhone", registPhone);
			// Hashed with MD5Encode20, matching what login sends when Common.debug is off.
			paramsMap.put("PassWord", MD5.MD5Encode20(password));
			paramsMap.put("SecurityId", securityId);
			paramsMap.put("SecurityAnswer", securityAnswer);
			// Debug builds replace the entered UserCode with a fixed sample code.
			if(Common.debug){
				paramsMap.put("UserCode", "示例小区001");
			}
			 bean= WebServiceUtils.initDataJson("UserRegist",
					XHRLogicProvider.getVisitorInfo(context), paramsMap);
			// NeedValidate, the same flag login sets, is raised only on result 1; a null response
			// is skipped.
			if(bean!=null&& bean.getResult()==1){
				AppAplication.preferenceProvider.setNeedValidate(true);
			}

		} catch (Exception e) {
			Logger.e(TAG, "" + e.getMessage());
			return null;
		}

		return bean;
	}

	/**
	 * 获取注册类型
	 * 
	 * @return
	 */
	public ArrayList<MultiTypeBean> getRegistType() {
		Logger.e(TAG, "GetRegistType被调用");
		try {
			Map<String, Object> paramsMap = XHRLogicProvider
					.getJsonParamsHash(context);
			// GetRegistType needs no fields beyond the base credentials.
			HttpResponseBean response = WebServiceUtils.initDataJson("GetRegistType",XHRLogicProvider.getVisitorInfo(context), paramsMap);
			if (response.getResult() == 1) {
				JSONObject jsonObject = new JSONObject(response.getData());
				// A missing Infos key throws JSONException and a non-array value throws
				// ClassCastException; both end in the catch and give null.
				JSONArray jsonArray = (JSONArray) jsonObject.get("Infos");
				Type type = new TypeToken<List<MultiTypeBean>>() {
				}.getType();
				List<MultiTypeBean> list = GsonUtil.getGson().fromJson(
						jsonArray.toString(), type);
				// The cast relies on Gson building an ArrayList for a List target; a
				// ClassCastException here would be caught and null returned.
				return (ArrayList<MultiTypeBean>) list;

			} else {
				return null;
			}

		} catch (Exception e) {
			Logger.e(TAG, "" + e.getMessage());
			
		}

		return null;
	}

	/**
	 * 获取公共类型
	 * 
	 * @param type
	 * @return
	 */
	public ArrayList<MultiTypeBean> getCommonType(String type) {
		Logger.e(TAG, "getCommonType被调用");
		try {
			Map<String, Object> paramsMap = XHRLogicProvider
					.getJsonParamsHash(context);
			// The type string is sent unchanged as CommonType and chooses which list the server
			// returns.
			paramsMap.put("CommonType", type);
			HttpResponseBean response = WebServiceUtils.initDataJson("GetCommonType",XHRLogicProvider.getVisitorInfo(context), paramsMap);
			if (response.getResult() == 1) {
				JSONObject jsonObject = new JSONObject(response.getData());
				JSONArray jsonArray = (JSONArray) jsonObject.get("Infos");
				Type listType = new TypeToken<List<MultiTypeBean>>() {
				}.getType();
				List<MultiTypeBean> list = GsonUtil.getGson().fromJson(
						jsonArray.toString(), listType);
				return (ArrayList<MultiTypeBean>) list;

			} else {
				return null;
			}

		} catch (Exception e) {
			Logger.e(TAG, "" + e.getMessage());
			
		}

		return null;
	}

	/**
	 * 获取故障类型
	 * 
	 * @return
	 */
	public ArrayList<MultiTypeBean> getFaultType() {
		Logger.e(TAG, "getFaultType被调用");
		try {
			Map<String, Object> paramsMap = XHRLogicProvider
					.getJsonParamsHash(context);
			HttpResponseBean response = WebServiceUtils.initDataJson(
					"GetFaultType", XHRLogicProvider.getVisitorInfo(context),
					paramsMap);
			if (response.getResult() == 1) {
				// The fault type data names its fields FailTypeNum and FailTypeName; rewriting
				// them to TypeId and TypeName lets the shared MultiTypeBean parse it. replaceAll
				// works on the whole raw text, so the same words inside values change too.
				// Example: {"Infos":[{"FailTypeNum":3,"FailTypeName":"Leak"}]} becomes
				// {"Infos":[{"TypeId":3,"TypeName":"Leak"}]}.
				JSONObject jsonObject = new JSONObject(response.getData().replaceAll("FailTypeNum",
						"TypeId").replaceAll("FailTypeName", "TypeName"));
				JSONArray jsonArray = (JSONArray) jsonObject.get("Infos");
				Type type = new TypeToken<List<MultiTypeBean>>() {
				}.getType();
				List<MultiTypeBean> list = GsonUtil.getGson().fromJson(
						jsonArray.toString(), type);
				return (ArrayList<MultiTypeBean>) list;

			} else {
				return null;
			}

		} catch (Exception e) {
			Logger.e(TAG, "" + e.getMessage());
			
		}

		return null;
	}

	/**
	 * 上传或获取头像
	 * 
	 * @param registName
	 * @param imageName
	 * @param strByteFile
	 * @param type
	 * @return
	 */
	public boolean getRegistInfo(String registName, String imageName,
			String strByteFile, Integer type) {
		Logger.e(TAG, "UpdateGetRegistInfo被调用");
		try {
			Map<String, Object> paramsMap = XHRLogicProvider
					.getJsonParamsHash(context);

			// Type decides how success is handled: for 1, result 1 alone returns true; for any
			// other value the registration info is expected back in Infos.
			paramsMap.put("RegistName", registName);
			paramsMap.put("ImageName", imageName);
			paramsMap.put("StrByteFile", strByteFile);
			paramsMap.put("Type", type);
			HttpResponseBean response = WebServiceUtils.initDataJson(
					"UpdateGetRegistInfo",
					XHRLogicProvider.getVisitorInfo(context), paramsMap);
			if (response.getResult() == 1) {
				// A null type throws here while unboxing, is caught, and the method returns false.
				if (type == 1) {
					return true;
				} else {
					JSONObject jsonObject = new JSONObject(response.getData());
					JSONArray jsonArray = (JSONArray) jsonObject.get("Infos");
					Type listType = new TypeToken<List<RegisterInfoBean>>() {
					}.getType();
					List<RegisterInfoBean> list = GsonUtil.getGson().fromJson(
							jsonArray.toString(), listType);
					// Only the first entry is used and handed to initPreference; an empty list
					// drops out of the branch to the final return false.
					if (list.size() > 0) {
						RegisterInfoBean registerInfoBean = list.get(0);
						registerInfoBean.initPreference();
						return true;
					}
				}
			} else {
				return false;
			}

		} catch (Exception e) {
			Logger.e(TAG, "" + e.getMessage());
			
		}

		return false;
	}

	/**
	 * 上传关联用户号
	 * 
	 * @param userCode
	 * @param type
	 * @return
	 */
	public HttpResponseBean uploadAccount(String userCode, Integer type) {
		Logger.e(TAG, "UploadAccount被调用");
		try {

			Map<String, Object> paramsMap = XHRLogicProvider
					.getJsonParamsHash(context);
			paramsMap.put("UserCode", userCode);
			paramsMap.put("Type", type);
			// The raw response comes back for any result so callers can read the code and message;
			// null means building or sending threw.
			return WebServiceUtils.initDataJson(
					"UploadAccount", XHRLogicProvider.getVisitorInfo(context),
					paramsMap);
		} catch (Exception e) {
			Logger.e(TAG, "" + e.getMessage());
			
		}

		return null;
	}

	/**
	 * 获取用户同属于一个登录帐号的用户列表
	 * 
	 * @return
	 */
	public ArrayList<UsersInfoBean> getAccountList() {
		Logger.e(TAG, "GetAccountList被调用");
		try {
			// deleteAll runs on a successful result before the data is parsed, so the local user
			// table is empty from that point even if parsing then fails.
			UsersInfoDao dao = new UsersInfoDao(context);
			Map<String, Object> paramsMap = XHRLogicProvider
					.getJsonParamsHash(context);

			HttpResponseBean response = WebServiceUtils.initDataJson(
					"GetAccountList",
					XHRLogicProvider.getVisitorInfo(context), paramsMap);
			if (response.getResult() == 1) {
				dao.deleteAll();
				JSONObject jsonObject = new JSONObject(response.getData());
				JSONArray jsonArray = (JSONArray) jsonObject.get("Infos");
				Type type = new TypeToken<List<UsersInfoBean>>() {
				}.getType();
				List<UsersInfoBean> list = GsonUtil.getGson().fromJson(
						jsonArray.toString(), type);

				return (ArrayList<UsersInfoBean>) list;

			} else {
				return null;
			}

		} catch (Exception e) {
			Logger.e(TAG, "" + e.getMessage());
			
		}

		return null;
	}

	/**
	 * 获取意见反馈类型
	 * 
	 * @return
	 */
	public ArrayList<MultiTypeBean> getFeedBackType() {
		Logger.e(TAG, "GetFeedBackType被调用");
		try {
			Map<String, Object> paramsMap = XHRLogicProvider
					.getJsonParamsHash(context);
			// Same flow as getRegistType: base credentials only, and the Infos array parsed into
			// MultiTypeBean.
			HttpResponseBean response = WebServiceUtils.initDataJson(
					"GetFeedBackType",
					XHRLogicProvider.getVisitorInfo(context), paramsMap);
			if (response.getResult() == 1) {
				JSONObject jsonObject = new JSONObject(response.getData());
				JSONArray jsonArray = (JSONArray) jsonObject.get("Infos");
				Type type = new TypeToken<List<MultiTypeBean>>() {
				}.getType();
				List<MultiTypeBean> list = GsonUtil.getGson().fromJson(
						jsonArray.toString(), type);
				return (ArrayList<MultiTypeBean>) list;
			} else {
				return null;
			}
		} catch (Exception e) {
			Logger.e(TAG, "" + e.getMessage());
		}
		return null;
	}

	/**
	 * 获取用户消费信息
	 * 
	 * @param userCode
	 * @param payMark
	 * @return
	 */
	// payMark是可选参数，可传可不传
	public ArrayList<DosageBean> getDosageDatas(String userCode,
			Integer payMark) {
		Logger.e(TAG, "GetDosageList被调用");

		try {
			Map<String, Object> paramsMap = XHRLogicProvider
					.getJsonParamsHash(context);
			paramsMap.put("UserCode", userCode);
			// EndTime is the current time, so the request covers data up to now.
			paramsMap.put("EndTime",
					DateUtil.getFormatTimeStringForFriendManager(new Date()));
			// A null payMark goes out as an empty string, so the PayMark key is always present.
			if (payMark == null) {
				paramsMap.put("PayMark", "");
			} else {
				paramsMap.put("PayMark", payMark);
			}
			HttpResponseBean response = WebServiceUtils.initDataJson("GetDosageList", XHRLogicProvider.getVisitorInfo(context), paramsMap);
			if (response.getResult() == 1) {
				JSONObject jsonObject = new JSONObject(response.getData());
				JSONArray jsonArray = (JSONArray) jsonObject.get("Infos");
				Type type = new TypeToken<List<DosageBean>>() {
				}.getType();
				List<DosageBean> list = GsonUtil.getGson().fromJson(
						jsonArray.toString(), type);
				return (ArrayList<DosageBean>) list;

			} else {
				return null;
			}

		} catch (Exception e) {
			Logger.e(TAG, "" + e.getMessage());
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 获取用户欠费信息
	 * 
	 * @param userCode
	 * @param payMark
	 * @param pageRowCount
	 * @return
	 */
	public ArrayList<DosageBean> getArrearageDetail(String userCode,
			Integer payMark, Integer pageRowCount) {
		Logger.e(TAG, "GetArrearageDetail被调用");
		try {

			Map<String, Object> paramsMap = XHRLogicProvider
					.getJsonParamsHash(context);
			paramsMap.put("UserCode", userCode);
			// The current time comes through Calendar here instead of new Date; both give the same
			// instant for DateUtil to format.
			paramsMap.put("EndTime",
					DateUtil.getFormatTimeStringForFriendManager(Calendar
							.getInstance().getTime()));
			if (payMark == null) {
				paramsMap.put("PayMark", "");
			} else {
				paramsMap.put("PayMark", payMark);
			}
			// pageRowCount goes in unchanged, so a null Integer is sent as a null value.
			paramsMap.put("PageRowCount", pageRowCount);
			HttpResponseBean response = WebServiceUtils.initDataJson(
					"GetArrearageDetail",
					XHRLogicProvider.getVisitorInfo(context), paramsMap);

			if (response.getResult() == 1) {
				JSONObject jsonObject = new JSONObject(response.getData());
				JSONArray jsonArray = (JSONArray) jsonObject.get("Infos");
				Type type = new TypeToken<List<DosageBean>>() {
				}.getType();
				List<DosageBean> list = GsonUtil.getGson().fromJson(
						jsonArray.toString(), type);
				return (ArrayList<DosageBean>) list;

			} else {
				return null;
			}

		} catch (Exception e) {
			Logger.e(TAG, "" + e.getMessage());
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 获取用户欠费信息
	 * 
	 * @param userCode
	 * @param payMark
	 * @param pageRowCount
	 * @return
	 */
	public ArrayList<DosageBean> getArrearageDetail(String userCode,
			Integer payMark, Integer pageRowCount, ArrearageBean arrearageBean) {
		Logger.e(TAG, "GetArrearageDetail被调用");
		try {

			Map<String, Object> paramsMap = XHRLogicProvider
					.getJsonParamsHash(context);
			paramsMap.put("UserCode", userCode);
			paramsMap.put("EndTime",
					DateUtil.getFormatTimeStringForFriendManager(Calendar
							.getInstance().getTime()));
			if (payMark == null) {
				paramsMap.put("PayMark", "");
			} else {
				paramsMap.put("PayMark", payMark);
			}
			paramsMap.put("PageRowCount", Integer.MAX_VALUE);
			HttpResponseBean response = WebServiceUtils.initDataJson(
					"GetArrearageDetail",
					XHRLogicProvider.getVisitorInfo(context), paramsMap);

			if (response.getResult() == 1) {
				JSONObject jsonObject = new JSONObject(response.getData());
				JSONArray jsonArray = (JSONArray) jsonObject.get("Infos");
				Type type = new TypeToken<List<DosageBean>>() {
				}.getType();

				// The same data string is parsed twice: once whole as ArrearageBean for the
				// totals, and once from its Infos array as the row list.
				ArrearageBean arrearage = GsonUtil.getGson().fromJson(response.getData(),
						ArrearageBean.class);
				// The totals go into the caller's arrearageBean, which serves as an output
				// argument. They are copied before the rows are parsed, so a later parse failure
				// leaves them set while null is returned; a null arrearageBean throws, is caught,
				// and gives null.
				arrearageBean.Reserve = arrearage.Reserve;
				arrearageBean.ShouldPay = arrearage.ShouldPay;
				arrearageBean.TotalFareMoney = arrearage.TotalFareMoney;
				arrearageBean.TotalRowCounts = arrearage.TotalRowCounts;
				List<DosageBean> list = GsonUtil.getGson().fromJson(
						jsonArray.toString(), type);
				return (ArrayList<DosageBean>) list;

			} else {
				return null;
			}

		} catch (Exception e) {
			Logger.e(TAG, "" + e.getMessage());
			e.printStackTrace();
		}

		return null;
	}

	// 支付
	// /////////////////////////////////////////////////////////////////////////////////////
	/**
	 * 微信支付
	 * 
	 * @param userCode
	 * @param payType
	 * @param meterId
	 * @param month
	 * @param fareMoney
	 * @param payWay
	 * @return
	 */
	public Map<String, Object> getOrderPayWeiCreate(String userCode,
			Integer payType, String meterId, String month, Double fareMoney,
			int payWay) {
		Logger.e(TAG, "getOrderPayWeiCreate被调用");
		try {

			Map<String, Object> paramsMap = XHRLogicProvider
					.getJsonParamsHash(context);
			paramsMap.put("UserCode", userCode);// 用户号
			paramsMap.put("FareMoney", fareMoney);// 充值金额
			paramsMap.put("Body", "");
			// PayType, MeterID and PayWay go through unchanged, and Body is always empty.
			paramsMap.put("PayType", payType);
			paramsMap.put("MeterID", meterId);// 表号
			paramsMap.put("PayWay", payWay);
			// A null month becomes an empty string, so the Month key is always sent.
			if (month == null) {
				paramsMap.put("Month", "");
			} else {
				paramsMap.put("Month", month);
			}
			HttpResponseBean response = WebServiceUtils.initDataJson(
					"OrderPayCreate",
					XHRLogicProvider.getVisitorInfo(context), paramsMap);
			if (response.getResult() == 1) {
				// The whole data object maps onto CallReqBean; only the package value is handled
				// separately below.
				Type type = new TypeToken<CallReqBean>() {
				}.getType();
				JSONObject jsonObject = new JSONObject(response.getData());
				// get throws when the package key is absent, so that success response ends in the
				// catch and returns null; a present but empty value falls back to "Sign=WXPay".
				String packValue = (String) jsonObject.get("package");
				if (StringUtil.isNullOrEmpty(packValue)) {
					packValue = "Sign=WXPay";
				}
				CallReqBean callReqBean = GsonUtil.getGson().fromJson(
						response.getData(), type);
				// Set after Gson has filled the bean, so the value read here, or its default, is
				// what the bean carries.
				callReqBean.setPackageValue(packValue);
				// Callers get three keys: callReqBean, result and msg. The whole map is null only
				// after an exception.
				Map<String, Object> recMap = new HashMap<String, Object>();
				recMap.put("callReqBean", callReqBean);
				recMap.put("result", response.getResult());
				recMap.put("msg", response.getMsg());
				return recMap;
			} else {
				// A non-1 result still returns the map, with a null callReqBean and the server's
				// code and message.
				Map<String, Object> recMap = new HashMap<String, Object>();
				recMap.put("callReqBean", null);
				recMap.put("result", response.getResult());
				recMap.put("msg", response.getMsg());
				return recMap;
			}

		} catch (Exception e) {
			Logger.e(TAG, "" + e.getMessage());
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 获取支付宝支付的字符串
	 * 
	 * @param userCode
	 * @param month
	 * @param fareMoney
	 * @param payType
	 * @param meterId
	 * @param payWay
	 * @return
	 */
	public String getOrderPayAliPayCreate(String userCode, String month,
			Double fareMoney, Integer payType, String meterId, int payWay) {
		Logger.e(TAG, "getOrderPayAliPayCreate");
		try {
			Map<String, Object> paramsMap = XHRLogicProvider
					.getJsonParamsHash(context);
			paramsMap.put("UserCode", userCode);// 用户号
			paramsMap.put("FareMoney", fareMoney);// 充值金额
			paramsMap.put("PayType", payType);
			paramsMap.put("MeterID", meterId);// 表号
			paramsMap.put("PayWay", payWay);
			paramsMap.put("Body", "");
			if (month == null) {
				paramsMap.put("Month", "");
			} else {
				paramsMap.put("Month", month);
			}
			HttpResponseBean response = WebServiceUtils.initDataJson(
					"OrderPayCreate",
					XHRLogicProvider.getVisitorInfo(context), paramsMap);
			// Success with empty data, or data without orderInfo, gives null just like a failure;
			// only a present orderInfo string is returned.
			if (response.getResult() == 1) {
				if (StringUtil.isNullOrEmpty(response.getData())) {
					return null;
				} else {
					JSONObject jsonObject = new JSONObject(response.getData());
					if (jsonObject.has("orderInfo"))
						return jsonObject.getString("orderInfo");
				}
			} else {
				return null;
			}
		} catch (Exception e) {
			Logger.e(TAG, "" + e.getMessage());
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 获取支付状态
	 * 
	 * @param out_trade_no
	 * @return
	 */
	public boolean getOrderPayState(String out_trade_no, Integer payWay) {
		Logger.e(TAG, "OrderPayState被调用");
		boolean state = false;
		try {

			Map<String, Object> paramsMap = XHRLogicProvider
					.getJsonParamsHash(context);
			paramsMap.put("out_trade_no", out_trade_no);
			paramsMap.put("PayWay", payWay);
			HttpResponseBean response = WebServiceUtils.initDataJson(
					"OrderPayState",
					XHRLogicProvider.getVisitorInfo(context), paramsMap);
			if (response.getResult() == 1) {
				JSONObject jsonObject = new JSONObject(response.getData());
				// The cast expects State to parse as an integer; a string or decimal value throws
				// ClassCastException, which the catch turns into false. Only State 1 yields true.
				Integer result = (Integer) jsonObject.get("State");
				if (result == 1) {
					state = true;
				} else {
					state = false;
				}
			} else {
				state = false;
			}

		} catch (Exception e) {
			Logger.e(TAG, "" + e.getMessage());
			e.printStackTrace();
			return false;
		}

		return state;
	}

	/**
	 * 关闭订单
	 * 
	 * @param userCode
	 * @param month
	 * @param fareMoney
	 * @param out_trade_no
	 * @return
	 */
	public boolean getCloseOrder(String userCode, String month,
			Double fareMoney, String out_trade_no) {
		Logger.e(TAG, "CloseOrder被调用");
		try {

			Map<String, Object> paramsMap = XHRLogicProvider
					.getJsonParamsHash(context);
			paramsMap.put("UserCode", userCode);
			paramsMap.put("FareMoney", fareMoney);
			paramsMap.put("Out_trade_no", out_trade_no);
			if (month == null) {
				paramsMap.put("Month", "");
			} else {
				paramsMap.put("Month", month);
			}
			HttpResponseBean response = WebServiceUtils.initDataJson(
					"CloseOrder", XHRLogicProvider.getVisitorInfo(context),
					paramsMap);

			// Only the result code is checked; any data in the response is ignored.
			if (response.getResult() == 1) {

				return true;

			} else {
				return false;
			}

		} catch (Exception e) {
			Logger.e(TAG, "" + e.getMessage());
			e.printStackTrace();
		}

		return false;
	}

	// /////////////////////////////////////////////////////////////////////////////////////
	// 消息
	/**
	 * 根据用户号获取通知
	 * 
	 * @param userCode
	 * @param lastTime
	 * @return
	 */
	public ArrayList<NoticeBean> getNoticeDatas(String userCode, String lastTime) {
		Logger.e(TAG, "getNoticeDatas被调用");

		try {
			Map<String, Object> paramsMap = XHRLogicProvider
					.getJsonParamsHash(context);
			paramsMap.put("UserCode", userCode);
			// LastTime is passed through as the caller gives it, with no formatting here.
			paramsMap.put("LastTime", lastTime);
			HttpResponseBean response = WebServiceUtils.initDataJson(
					"GetNoticeInfo",
					XHRLogicProvider.getVisitorInfo(context), paramsMap);
			if (response.getResult() == 1) {
				JSONObject jsonObject = new JSONObject(response.getData());
				// Notices come under NoticeInfos instead of the Infos key the other lists use; a
				// missing key throws and gives null.
				JSONArray jsonArray = (JSONArray) jsonObject
						.get("NoticeInfos");
				Type type = new TypeToken<List<NoticeBean>>() {
				}.getType();
				List<NoticeBean> list = GsonUtil.getGson().fromJson(
						jsonArray.toString(), type);
				return (ArrayList<NoticeBean>) list;

			} else {
				return null;
			}

		} catch (Exception e) {
			Logger.e(TAG, "" + e.getMessage());
		}

		return null;
	}

	// /////////////////////////////////////////////////////////////////////////////////////
	// 抄表
	/**
	 * 自助抄表
	 * 
	 * @param userCode
	 * @param selfReadDate
	 * @param readNumber
	 * @param smallImageFile
	 * @param bigImageFile
	 * @return
	 */
	public boolean uploadReadData(String userCode, String selfReadDate,
			Double readNumber, String smallImageFile, String bigImageFile) {
		Logger.e(TAG, "UploadReadData被调用");
		try {

			Map<String, Object> paramsMap = XHRLogicProvider
					.getJsonParamsHash(context);
			paramsMap.put("UserCode", userCode);
			// Null or empty strings become "", so every key is present; readNumber is not checked
			// and may go out as null.
			if (StringUtil.isNullOrEmpty(selfReadDate)) {
				selfReadDate = "";
			}
			if (StringUtil.isNullOrEmpty(smallImageFile)) {
				smallImageFile = "";
			}
			if (StringUtil.isNullOrEmpty(bigImageFile)) {
				bigImageFile = "";
			}
			paramsMap.put("SelfReadDate", selfReadDate);
			paramsMap.put("ReadNumber", readNumber);
			paramsMap.put("SmallImageFile", smallImageFile);
			paramsMap.put("BigImageFile", bigImageFile);
			HttpResponseBean response = WebServiceUtils.initDataJson(
					"UploadReadData", XHRLogicProvider.getVisitorInfo(context),
					paramsMap);

			if (response.getResult() == 1) {
				return true;

			} else {
				return false;
			}

		} catch (Exception e) {
			Logger.e(TAG, "" + e.getMessage());
			e.printStackTrace();
		}

		return false;
	}

	// //////////////////////////////////////////////////////////////////////////////////////
	// 故障报修
	/**
	 * 上传故障信息
	 * 
	 * @param userCode
	 * @param description
	 * @param linkPhone
	 * @param typeId
	 * @return
	 */
	public String uploadFaultInfo(String userCode, String description,
			String linkPhone, Integer typeId) {
		Logger.e(TAG, "UploadFaultInfo被调用");
		try {

			Map<String, Object> paramsMap = XHRLogicProvider
					.getJsonParamsHash(context);
			paramsMap.put("UserCode", userCode);
			// Only description is normalised; linkPhone and typeId go out as given.
			if (StringUtil.isNullOrEmpty(description)) {
				description = "";
			}
			paramsMap.put("Phone", linkPhone);
			paramsMap.put("Content", description);
			paramsMap.put("TypeId", typeId);
			HttpResponseBean response = WebServiceUtils.initDataJson(
					"UploadFaultInfo",
					XHRLogicProvider.getVisitorInfo(context), paramsMap);
			if (response.getResult() == 1) {
				JSONObject jsonObject = new JSONObject(response.getData());
				// getString also returns a numeric FailID as text; this id is what uploadFaultFile
				// takes as faultId.
				return jsonObject.getString("FailID");
			} else {
				return null;
			}

		} catch (Exception e) {
			Logger.e(TAG, "" + e.getMessage());
			e.printStackTrace();
		}

		return null;

	}

	/**
	 * 上传故障图片
	 * 
	 * @param userCode
	 * @param faultId
	 * @param typeId
	 * @param imageName
	 * @param strByteFile
	 * @return
	 */
	public boolean uploadFaultFile(String userCode, String faultId,
			Integer typeId, String imageName, String strByteFile) {
		Logger.e(TAG, "UploadFaultFile被调用");
		try {

			Map<String, Object> paramsMap = XHRLogicProvider
					.getJsonParamsHash(context);
			paramsMap.put("UserCode", userCode);
			// As in uploadReadData, null or empty strings become "" so every key is sent; typeId
			// is not checked.
			if (StringUtil.isNullOrEmpty(faultId)) {
				faultId = "";
			}
			if (StringUtil.isNullOrEmpty(imageName)) {
				imageName = "";
			}
			if (StringUtil.isNullOrEmpty(strByteFile)) {
				strByteFile = "";
			}
			paramsMap.put("FailID", faultId);
			paramsMap.put("TypeId", typeId);
			paramsMap.put("Name", imageName);
			paramsMap.put("StrByteFile", strByteFile);
			HttpResponseBean response = WebServiceUtils.initDataJson(
					"UploadFaultFile",
					XHRLogicProvider.getVisitorInfo(context), paramsMap);

			if (response.getResult() == 1) {
				return true;

			} else {
				return false;
			}

		} catch (Exception e) {
			Logger.e(TAG, "" + e.getMessage());
			e.printStackTrace();
		}

		return false;
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////////
	// 意见与反馈

	/**
	 * 上传意见与反馈
	 * 
	 * @param userCode
	 * @param feedBackBean
	 * @return
	 */
	public boolean uploadFeedBack(String userCode, FeedBackBean feedBackBean) {
		Logger.e(TAG, "UploadFeedBack被调用");
		try {
			// Its keys name the bean's ID, publishing, reply, state and serialVersionUID fields;
			// the map is passed to toMap as exceptFields, and its empty values are not read here.
			Map<String, Object> exceptFields = new HashMap<String, Object>();
			Map<String, Object> paramsMap = XHRLogicProvider
					.getJsonParamsHash(context);
			paramsMap.put("UserCode", userCode);

			exceptFields.put("ID", "");
			exceptFields.put("PublishDate", "");
			exceptFields.put("ReplyMan", "");
			exceptFields.put("ReplyContent", "");
			exceptFields.put("ReplyDate", "");
			exceptFields.put("State", "");
			exceptFields.put("Flag", "");
			exceptFields.put("ReplyFlag", "");
			exceptFields.put("serialVersionUID", "");

			// putAll runs after UserCode is set, so a UserCode, RegistPhone or PassWord entry in
			// the bean's map would replace the one already present. A null feedBackBean throws and
			// gives false.
			paramsMap.putAll(feedBackBean.toMap(exceptFields));

			HttpResponseBean response = WebServiceUtils.initDataJson(
					"UploadFeedBack", XHRLogicProvider.getVisitorInfo(context),
					paramsMap);

			if (response.getResult() == 1) {
				return true;

			} else {
				return false;
			}

		} catch (Exception e) {
			Logger.e(TAG, "" + e.getMessage());
		}
		return false;
	}

	/**
	 * Fetches the feedback list and parses its Infos array into FeedBackBean; a non-1 result or
	 * any exception gives null.
	 */
	public ArrayList<FeedBackBean> getFeedBackList(String userCode) {
		Logger.e(TAG, "GetFeedBackList被调用");
		
		try {
			Map<String, Object> paramsMap = XHRLogicProvider
					.getJsonParamsHash(context);
			// UserCode is read from userInfoProvider's current user, and LastTime is the current
			// time.
			paramsMap.put("UserCode", AppAplication.userInfoProvider.getCurrentUserCode());
			paramsMap.put("LastTime",
					DateUtil.getFormatTimeStringForFriendManager(new Date()));
			HttpResponseBean response = WebServiceUtils.initDataJson(
					"GetFeedBackList",
					XHRLogicProvider.getVisitorInfo(context), paramsMap);
			if (response.getResult() == 1) {
				JSONObject jsonObject = new JSONObject(response.getData());
				JSONArray jsonArray = (JSONArray) jsonObject.get("Infos");
				Type type = new TypeToken<List<FeedBackBean>>() {
				}.getType();
				List<FeedBackBean> list = GsonUtil.getGson().fromJson(
						jsonArray.toString(), type);
				return (ArrayList<FeedBackBean>) list;

			} else {
				return null;
			}

		} catch (Exception e) {
			Logger.e(TAG, "" + e.getMessage());
		}

		return null;
	}

	// ////////////////////////////////////////////////////////////////////////////////////////////
	// 用气信息

	/**
	 * 充值信息列表
	 * 
	 * @param meterId
	 * @param payType
	 * @param pageSize
	 * @return
	 */
	public ArrayList<PrePayRecordBean> getPaymentReservList(String meterId,
			int payType, int pageSize) {
		Logger.e(TAG, "GetPaymentReservList");
		
		try {
			Map<String, Object> paramsMap = XHRLogicProvider
					.getJsonParamsHash(context);
			paramsMap.put("MeterID", meterId);
			paramsMap.put("PayType", payType);
			// pageSize is sent under PageRowCount, the key the other paged calls use.
			paramsMap.put("PageRowCount", pageSize);
			HttpResponseBean response = WebServiceUtils.initDataJson(
					"GetPaymentReservList",
					XHRLogicProvider.getVisitorInfo(context), paramsMap);
			if (response.getResult() == 1) {
				AppAplication.preferenceProvider.setSMSCode(response.toString());
				JSONObject jsonObject = new JSONObject(response.getData());
				JSONArray jsonArray = (JSONArray) jsonObject.get("Infos");
				Type type = new TypeToken<List<PrePayRecordBean>>() {
				}.getType();
				List<PrePayRecordBean> list = GsonUtil.getGson().fromJson(
						jsonArray.toString(), type);

				return (ArrayList<PrePayRecordBean>) list;

			} else {
				return null;
			}

		} catch (Exception e) {
			Logger.e(TAG, "" + e.getMessage());
			
		}

		return null;
	}

	/**
	 * 充值信息列表
	 * 
	 * @param meterId
	 * @param payType
	 * @param pageRowCount
	 * @param getPaymentReservList
	 * @return
	 */
	public ArrayList<PrePayRecordBean> getPaymentReservList(String meterId,
			int payType, int pageRowCount,
			GetPaymentReservList getPaymentReservList) {
		Logger.e(TAG, "GetPaymentReservList");
		try {
			Map<String, Object> paramsMap = XHRLogicProvider
					.getJsonParamsHash(context);

			paramsMap.put("MeterID", meterId);
			paramsMap.put("PayType", payType);
			paramsMap.put("PageRowCount", pageRowCount);
			HttpResponseBean response = WebServiceUtils.initDataJson(
					"GetPaymentReservList",
					XHRLogicProvider.getVisitorInfo(context), paramsMap);
			if (response.getResult() == 1) {
				AppAplication.preferenceProvider.setSMSCode(response.toString());
				JSONObject jsonObject = new JSONObject(response.getData());
				JSONArray jsonArray = (JSONArray) jsonObject.get("Infos");
				Type type = new TypeToken<List<PrePayRecordBean>>() {
				}.getType();
				// This overload parses the data twice as well: once as GetPaymentReservList so
				// LastPreMoney can be copied into the caller's object, then its Infos array as the
				// rows. A null getPaymentReservList throws and gives null.
				GetPaymentReservList parsed=GsonUtil.getGson().fromJson(response.getData(), GetPaymentReservList.class);
				getPaymentReservList.LastPreMoney=parsed.LastPreMoney;
				
				List<PrePayRecordBean> list = GsonUtil.getGson().fromJson(
						jsonArray.toString(), type);

				return (ArrayList<PrePayRecordBean>) list;

			} else {
				return null;
			}

		} catch (Exception e) {
			Logger.e(TAG, "" + e.getMessage());
			
		}

		return null;
	}

	/**
	 * 远传抄表列表
	 * 
	 * @param meterId
	 * @param payType
	 * @param pageRowCount
	 * @return
	 */
	public ArrayList<RemotePayRecordBean> getRemotePayList(String meterId,
			int payType, int pageRowCount) {
		Logger.e(TAG, "GetRemotePayList被调用");
		try {
			Map<String, Object> paramsMap = XHRLogicProvider
					.getJsonParamsHash(context);

			paramsMap.put("MeterID", meterId);
			paramsMap.put("PayType", payType);
			paramsMap.put("PageRowCount", pageRowCount);
			HttpResponseBean response = WebServiceUtils.initDataJson(
					"GetRemotePayList",
					XHRLogicProvider.getVisitorInfo(context), paramsMap);

			if (response.getResult() == 1) {
				JSONObject jsonObject = new JSONObject(response.getData());
				JSONArray jsonArray = (JSONArray) jsonObject.get("Infos");
				Type type = new TypeToken<List<RemotePayRecordBean>>() {
				}.getType();
				List<RemotePayRecordBean> list = GsonUtil.getGson().fromJson(
						jsonArray.toString(), type);

				return (ArrayList<RemotePayRecordBean>) list;

			} else {
				return null;
			}

		} catch (Exception e) {
			Logger.e(TAG, "" + e.getMessage());
			
		}

		return null;
	}

	/**
	 * 用户扣费明细列表
	 * 
	 * @param meterId
	 * @param payType
	 * @param pageRowCount
	 * @return
	 */
	public ArrayList<DeductFeeBean> getUserDeductDetailList(String meterId,
			int payType, int pageRowCount) {
		Logger.e(TAG, "GetUserDeductDetailList被调用");

		try {
			Map<String, Object> paramsMap = XHRLogicProvider
					.getJsonParamsHash(context);

			paramsMap.put("MeterID", meterId);
			paramsMap.put("PayType", payType);
			paramsMap.put("PageRowCount", pageRowCount);
			// The operation sent is GetUseDosageList, and its rows parse as DeductFeeBean.
			HttpResponseBean response = WebServiceUtils.initDataJson(
					"GetUseDosageList",
					XHRLogicProvider.getVisitorInfo(context), paramsMap);

			if (response.getResult() == 1) {
				JSONObject jsonObject = new JSONObject(response.getData());
				JSONArray jsonArray = (JSONArray) jsonObject.get("Infos");
				Type type = new TypeToken<List<DeductFeeBean>>() {
				}.getType();
				List<DeductFeeBean> list = GsonUtil.getGson().fromJson(
						jsonArray.toString(), type);

				return (ArrayList<DeductFeeBean>) list;

			} else {
				return null;
			}

		} catch (Exception e) {
			Logger.e(TAG, "" + e.getMessage());
		}

		return null;
	}

	/**
	 * 上传手机基本维护信息
	 * 
	 * @param softName
	 * @param brands
	 * @param model
	 * @param version
	 * @param firstLoginDate
	 * @param memory
	 * @param cpu
	 * @param imei
	 * @param sdkVer
	 * @param blueToothVer
	 * @param resolution
	 * @return
	 */
	public boolean uploadMobileInfos(String softName, String brands,
			String model, String version, String firstLoginDate, String memory,
			String cpu, String imei, String sdkVer, String blueToothVer,
			String resolution) {
		Logger.e(TAG, "modifyPassword被调用");
		try {
			Map<String, Object> paramsMap = XHRLogicProvider
					.getJsonParamsHash(context);
			// All eleven device fields go out as given, with no null handling.
			paramsMap.put("SoftName", softName);
			paramsMap.put("Brands", brands);
			paramsMap.put("Model", model);
			paramsMap.put("Version", version);
			paramsMap.put("FirstLoginDate", firstLoginDate);
			paramsMap.put("Memory", memory);
			paramsMap.put("CPU", cpu);
			paramsMap.put("IMEI", imei);
			paramsMap.put("SDKVer", sdkVer);
			paramsMap.put("BlueToothVer", blueToothVer);
			paramsMap.put("Resolution", resolution);

			// The identity map keeps the stored phone as OperatorCode but gets a fixed PassWord,
			// and the request goes through initDataJsonTempUri to an address resolved by
			// Common.address, not through the three-argument initDataJson.
			Map<String, Object> visitorInfo = XHRLogicProvider
					.getVisitorInfo(context);
			visitorInfo.put("PassWord", "YOUR_PHONE_SERVICE_PASSWORD");
			HttpResponseBean response = WebServiceUtils.initDataJsonTempUri(
					Common.address("http://203.0.113.10:8841/PhoneService.asmx"),
					"RegistPhoneMessage", visitorInfo, paramsMap);
			if (response.getResult() == 1) {
				return true;
			} else {
				return false;
			}

		} catch (Exception e) {
			Logger.e(TAG, "" + e.getMessage());
		}
		return false;
	}

	/**
	 * 获取服务器ip地址
	 * 
	 * @param province
	 * @param city
	 * @return
	 */
	public ArrayList<IpAddressBean> getServerList(String province, String city) {
		Logger.e(TAG, "GetServerList");
		try {

			Map<String, Object> visitorMap = XHRLogicProvider
					.getVisitorInfo(context);
			// A fixed operator and password replace the stored identity, so this call works before
			// any login; the params still carry whatever phone and password are stored.
			visitorMap.put("OperatorCode", "admin");
			visitorMap.put("PassWord", "YOUR_APP_SERVICE_PASSWORD");
			Map<String, Object> jsonparam=getJsonParamsHash(context);
			// AppName is taken from the app_name_cn resource, which needs the context field.
			jsonparam.put("AppName",
					context.getString(R.string.app_name_cn));
			jsonparam.put("Province", province);
			jsonparam.put("City", city);
			
			// The four-argument initDataJson sends to the address resolved by Common.address
			// instead of the one the three-argument form uses.
			HttpResponseBean response = WebServiceUtils.initDataJson(Common.address("http://203.0.113.20:8600/AppService.asmx"), "GetIpByCity", visitorMap, jsonparam);
			if (response.getResult() == 1) {
				// Here the data string is itself a JSON array; parsing it first makes a non-array
				// response throw and return null before Gson runs.
				JSONArray jsonArray = new JSONArray(response.getData());
				Type type = new TypeToken<List<IpAddressBean>>() {
				}.getType();
				List<IpAddressBean> list = GsonUtil.getGson().fromJson(
						jsonArray.toString(), type);

				return (ArrayList<IpAddressBean>)list;

			} else {
				return null;
			}

		} catch (Exception e) {
			Logger.e(TAG, "" + e.getMessage());
		}
		return null;
	}
	
	/**
	 * 获取最新版本信息
	 * @return
	 */
	public Map<String, Object> getNewVersion(int ver){
		Logger.e(TAG, "modifyPassword被调用");
		try {
			Map<String, Object>jsonParamsHash = getJsonParamsHash(context);
			// VersionCode is the caller's current version code, and Name is the app_name_cn
			// resource.
			jsonParamsHash.put("VersionCode", ver);
			jsonParamsHash.put("Name", context.getString(R.string.app_name_cn));
			HttpResponseBean response = WebServiceUtils
					.initDataJson(
							Common.address("http://203.0.113.20:8600/AppService.asmx"),
							"CheckAppVersion",
							getVisitorInfo(context),
							jsonParamsHash);
			if (response.getResult() == 1) {
				JSONObject json=new JSONObject(response.getData());
				// All five keys are required; getString or getInt throws when one is missing, and
				// the method returns null.
				String path = json.getString("AppPath");
				String updateInfo = json.getString("UpdateContent");
				// vitalVerCode is compared first, so a build below it gets typeId 1 even when a
				// newer optional version also exists. Example: ver 5 with VitalVerCode 6 and
				// VersionCode 8 gives 1; ver 6 gives 2; ver 8 gives 0.
				int vitalVerCode = json.getInt("VitalVerCode");
				int versionCode = json.getInt("VersionCode");
				
				String versionName = json.getString("Version");
				Map<String, Object> map=new HashMap<String, Object>();
				// 1: 强制更新, 2: 可选更新, 0: 已是最新
				if (ver < vitalVerCode) {
					map.put("typeId", 1);
				} else if (ver < versionCode) {
					map.put("typeId", 2);
				} else {
					map.put("typeId", 0);
				}
				// path, updateInfo and versionName are set whatever typeId is, so they are present
				// even when typeId is 0.
				map.put("path", path);
				map.put("updateInfo", updateInfo);
				map.put("versionName", versionName);
				return map;
			} else {
				// A non-1 result and an exception both return null, so callers can't tell them
				// apart.
				return null;
			}
			
		} catch (Exception e) {
			Logger.e(TAG, "" + e.getMessage());
		}
		return null;
	}

}
