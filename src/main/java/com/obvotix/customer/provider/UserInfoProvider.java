/*
 * Keeps the current customer and meter settings in the default SharedPreferences, the same store
 * that PreferenceProvider uses, with one synchronous commit per setter. initUserInfoBean fills
 * null numeric fields of a UsersInfoBean with zeros and then copies the bean into the store field
 * by field. clearCurrentUser overwrites those same keys with empty or zero values. When a key was
 * never written, getters return "", 0 or "0.0".
 */
package com.obvotix.customer.provider;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.obvotix.customer.AppAplication;
import com.obvotix.customer.bean.UsersInfoBean;

public class UserInfoProvider {

	private Context context;
	public UserInfoProvider(Context c)
	{
		this.context = c;
	}
	
	public String getCurrentUserCode()
	{
		return PreferenceManager.getDefaultSharedPreferences(context).getString("CurrentUserCode", "");
	}
	
	public void setCurrentUserCode(String value)
	{
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putString("CurrentUserCode", value);
		editor.commit();
	}
	
	public String getCurrentUserName()
	{
		return PreferenceManager.getDefaultSharedPreferences(context).getString("CurrentUserName", "");
	}
	
	public void setCurrentUserName(String value)
	{
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putString("CurrentUserName", value);
		editor.commit();
	}
	
	public String getCurrentUserAddress()
	{
		return PreferenceManager.getDefaultSharedPreferences(context).getString("CurrentUserAddress", "");
	}
	
	public void setCurrentUserAddress(String value)
	{
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putString("CurrentUserAddress", value);
		editor.commit();
	}
	
	public void setFirstOpenMonth(String value)
	{
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putString("FirstOpenMonth", value);
		editor.commit();
	}
	
	public String getFirstOpenMonth()
	{
		return PreferenceManager.getDefaultSharedPreferences(context).getString("FirstOpenMonth", "");
	}
	
	public void setAutoReadBeginDate(Integer value)
	{
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		// putInt unboxes the argument, so a null Integer throws NullPointerException; the other
		// integer setters behave the same way.
		editor.putInt("AutoReadBeginDate", value);
		editor.commit();
	}
	
	public Integer getAutoReadBeginDate()
	{
		// The int is boxed, so this getter and the other integer getters never return null; they
		// return 0 both when the key is unset and after clearCurrentUser.
		return PreferenceManager.getDefaultSharedPreferences(context).getInt("AutoReadBeginDate", 0);
	}
	
	public void setAutoReadEndDate(Integer value)
	{
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putInt("AutoReadEndDate", value);
		editor.commit();
	}
	
	public Integer getAutoReadEndDate()
	{
		return PreferenceManager.getDefaultSharedPreferences(context).getInt("AutoReadEndDate", 0);
	}
	
	public void setReadType(Integer value)
	{
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putInt("ReadType", value);
		editor.commit();
	}
	
	public Integer getReadType()
	{
		return PreferenceManager.getDefaultSharedPreferences(context).getInt("ReadType", 0);
	}
	
	public void setReadDay(Integer value)
	{
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putInt("ReadDay", value);
		editor.commit();
	}
	
	public Integer getReadDay()
	{
		return PreferenceManager.getDefaultSharedPreferences(context).getInt("ReadDay", 0);
	}
	
	public void setStairFlag(Integer value)
	{
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putInt("StairFlag", value);
		editor.commit();
	}
	
	public Integer getStairFlag()
	{
		return PreferenceManager.getDefaultSharedPreferences(context).getInt("StairFlag", 0);
	}
	
	public void setCurrentMeterID(String value)
	{
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		// The stored key is "MeterID", so a raw read through a getString(key) call must use that
		// name.
		editor.putString("MeterID", value);
		editor.commit();
	}
	
	public String getCurrentMeterID()
	{
		return PreferenceManager.getDefaultSharedPreferences(context).getString("MeterID", "");
	}
	
	public void setLastRefreshTime(String value)
	{
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putString("LastRefreshTime", value);
		editor.commit();
	}
	
	public String getLastRefreshTime()
	{
		return PreferenceManager.getDefaultSharedPreferences(context).getString("LastRefreshTime", "");
	}
	
	public void setMeterAddr(String value)
	{
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putString("MeterAddr", value);
		editor.commit();
	}
	
	public String getMeterAddr()
	{
		return PreferenceManager.getDefaultSharedPreferences(context).getString("MeterAddr", "");
	}
	
	public void setPayType(Integer value)
	{
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putInt("PayType", value);
		editor.commit();
	}
	
	public Integer getPayType()
	{
		return PreferenceManager.getDefaultSharedPreferences(context).getInt("PayType", 0);
	}
	
	public void setReserve(String value)
	{
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putString("Reserve", value);
		editor.commit();
	}
	
	public String getReserve()
	{
		// "0.0" is returned only while the key is absent. clearCurrentUser stores "", so after a
		// clear this returns "", and Double.parseDouble("") throws NumberFormatException.
		return PreferenceManager.getDefaultSharedPreferences(context).getString("Reserve", "0.0");
	}
	
	public void clearCurrentUser()
	{
		this.setCurrentUserAddress("");
		this.setCurrentUserCode("");
		this.setCurrentUserName("");
		this.setCurrentMeterID("");
		this.setFirstOpenMonth("");
		this.setReadDay(0);
		this.setReadType(0);
		this.setAutoReadBeginDate(0);
		this.setAutoReadEndDate(0);
		this.setStairFlag(0);
		this.setLastRefreshTime("");
		this.setMeterAddr("");
		this.setPayType(0);
		this.setReserve("");
	}
	
	/**
	 * Modifies the bean that is passed in, so the caller also sees the zero defaults afterwards.
	 * The writes go through AppAplication.userInfoProvider, not through this instance or its
	 * context.
	 */
	public void initUserInfoBean(UsersInfoBean userInfo){
		// The defaults must be applied before any write: setReadDay runs after four string keys
		// are already committed and would throw on a null Integer, leaving a partial copy behind.
		if(userInfo.getReadDay() == null)
			userInfo.setReadDay(0);
		if(userInfo.getReadType() == null)
			userInfo.setReadType(0);
		if(userInfo.getAutoReadBeginDate() == null)
			userInfo.setAutoReadBeginDate(0);
		if(userInfo.getAutoReadEndDate() == null)
			userInfo.setAutoReadEndDate(0);
		if(userInfo.getStairFlag() == null)
			userInfo.setStairFlag(0);
		if(userInfo.getPayType() == null)
			userInfo.setPayType(0);
		// String.valueOf turns this 0.0 into "0.0", which matches getReserve's unset default.
		if(userInfo.getReserve() == null)
			userInfo.setReserve(0.0);
		
		// String fields are not given defaults. Per SharedPreferences.Editor, putString with null
		// removes the key, so for example a null user code later reads back as "".
		AppAplication.userInfoProvider.setCurrentUserCode(userInfo.getUserCode());
		AppAplication.userInfoProvider.setCurrentMeterID(userInfo.getMeterID());
		AppAplication.userInfoProvider.setCurrentUserAddress(userInfo.getAddress());
		AppAplication.userInfoProvider.setCurrentUserName(userInfo.getUserName());
		AppAplication.userInfoProvider.setReadDay(userInfo.getReadDay()); 
		AppAplication.userInfoProvider.setReadType(userInfo.getReadType());
		AppAplication.userInfoProvider.setAutoReadEndDate(userInfo.getAutoReadEndDate());
		AppAplication.userInfoProvider.setAutoReadBeginDate(userInfo.getAutoReadBeginDate());
		AppAplication.userInfoProvider.setFirstOpenMonth(userInfo.getFirstOpenMonth());
		AppAplication.userInfoProvider.setStairFlag(userInfo.getStairFlag());
		// The refresh time is taken from the bean's create time, not from the current clock.
		AppAplication.userInfoProvider.setLastRefreshTime(userInfo.getCreateTime());
		AppAplication.userInfoProvider.setMeterAddr(userInfo.getMeterAddr());
		AppAplication.userInfoProvider.setPayType(userInfo.getPayType());
		AppAplication.userInfoProvider.setReserve(String.valueOf(userInfo.getReserve()));
	}
}
