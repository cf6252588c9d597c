/*
 * Stores app settings and the logged-in user's details as key/value pairs in the default
 * SharedPreferences of the given Context, with one getter and setter per key. Each setter opens an
 * editor, writes one key and calls commit(), so every value is saved synchronously and on its own.
 * Each getter reads the store again on every call and returns a per-key default when the key is
 * absent, so those defaults are what callers see before anything is written. checkUserStatus
 * combines two stored values, and clearProvider resets a subset of keys to logged-out values.
 */
package com.obvotix.customer.provider;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.obvotix.customer.utils.StringUtil;

public class PreferenceProvider {

	/**
	 * Every accessor looks up the default SharedPreferences through this Context on each call
	 * rather than caching the SharedPreferences instance.
	 */
	private Context context;
	public PreferenceProvider(Context c)
	{
		this.context = c;
	}
	
	public void setServerAddress(String value)
	{
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putString("ServerAddress", value);
		// commit() writes synchronously and returns whether it succeeded; here and in every other
		// setter the result is ignored, so callers never learn of a failed write.
		editor.commit();
	}
	
	public String getServerAddress()
	{
		// An unset key yields null rather than "", so callers must handle null here; the server
		// name, version code and mobile getters behave the same way.
		return PreferenceManager.getDefaultSharedPreferences(context).getString("ServerAddress", null);
	}
	
	public void setServerName(String value)
	{
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putString("ServerName", value);
		editor.commit();
	}
	
	public String getServerName()
	{
		return PreferenceManager.getDefaultSharedPreferences(context).getString("ServerName", null);
	}
	
	public void setVersionCode(String value)
	{
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putString("VersionCode", value);
		editor.commit();
	}
	
	public String getVersionCode()
	{
		return PreferenceManager.getDefaultSharedPreferences(context).getString("VersionCode", null);
	}
	
	public boolean checkUserStatus(){
		// Returns true only when StringUtil.isNullOrEmpty returns false for the stored mobile and
		// the status flag is true. Because clearProvider stores false for status, this returns
		// false after a clear whatever mobile holds.
		return !StringUtil.isNullOrEmpty(getMobile()) && getStatus();
	}
	
	public boolean getStatus()
	{
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("status", false);
	}
	
	public void setStatus(boolean value)
	{
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putBoolean("status", value);
		editor.commit();
	}
	
	public String getHeadImgPath()
	{
		return PreferenceManager.getDefaultSharedPreferences(context).getString("HeadImgPath", "");
	}
	
	public void setHeadImgPath(String value)
	{
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putString("HeadImgPath", value);
		editor.commit();
	}
	
	public boolean getHeadImgState()
	{
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("HeadImgState", false);
	}
	
	public void setHeadImgState(boolean value)
	{
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putBoolean("HeadImgState", value);
		editor.commit();
	}
	
	public boolean getFirstTime()
	{
		// With the key unset this returns true, so a fresh install reads as a first run;
		// clearProvider leaves this key alone.
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("firsttime", true);
	}
	
	public void setFirstTime(boolean value)
	{
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putBoolean("firsttime", value);
		editor.commit();
	}
	
	public boolean getIsUploadInfo(){
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("IsUploadInfo", false);
	}
	
	public void setIsUploadInfo(boolean value){
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putBoolean("IsUploadInfo", value);
		editor.commit();
	}
	
	public String getRegistPhone()
	{
		return PreferenceManager.getDefaultSharedPreferences(context).getString("RegistPhone", "");
	}
	
	public void setRegistPhone(String value)
	{
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putString("RegistPhone", value);
		editor.commit();
	}
	
	public String getRegistName()
	{
		return PreferenceManager.getDefaultSharedPreferences(context).getString("RegistName", "");
	}
	
	public void setRegistName(String value)
	{
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putString("RegistName", value);
		editor.commit();
	}
	
	public String getPassWord()
	{
		return PreferenceManager.getDefaultSharedPreferences(context).getString("Password", "");
	}
	
	public void setPassWord(String value)
	{
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putString("Password", value);
		editor.commit();
	}
	
	public String getIdentityCard()
	{
		return PreferenceManager.getDefaultSharedPreferences(context).getString("IdentityCard", "");
	}
	
	public void setIdentityCard(String value)
	{
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putString("IdentityCard", value);
		editor.commit();
	}
	
	//金额小数位数
	public String getCharacterDigit()
	{
		// "0" is returned only while the key is absent; clearProvider stores "", so after a clear
		// this returns "" and numeric parsing must cope with both values.
		return PreferenceManager.getDefaultSharedPreferences(context).getString("characterDigit", "0");
	}
	
	public void setCharacterDigit(String value)
	{
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putString("characterDigit", value);
		editor.commit();
	}
	
	public boolean getAutoRead(){
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("AutoRead", true);
	}
	
	public void setAutoRead(boolean value){
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putBoolean("AutoRead", value);
		editor.commit();
	}
	
	public String getMobile()
	{
		return PreferenceManager.getDefaultSharedPreferences(context).getString("mobile", null);
	}
	
	public void setMobile(String value)
	{
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putString("mobile", value);
		editor.commit();
	}
	
	public String getSMSCode()
	{
		return PreferenceManager.getDefaultSharedPreferences(context).getString("smsCode", "");
	}
	
	public void setSMSCode(String value)
	{
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putString("smsCode", value);
		editor.commit();
	}
	
	/**
	 * @功能说明 配置维护人员的公司名称
	 */
	public String getCompany()
	{
		return PreferenceManager.getDefaultSharedPreferences(context).getString("Company", "");
	}
	
	public void setCompany(String value)
	{
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putString("Company", value);
		editor.commit();
	}
	
	/**
	 * @功能说明 是否需要校验缴费码
	 */
	public boolean getNeedValidate()
	{
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("NeedValidate", true);
	}
	
	public void setNeedValidate(boolean value)
	{
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putBoolean("NeedValidate", value);
		editor.commit();
	}
	
	/**
	 * @功能说明 通用的字符缓存
	 */
	public void putString(String key,String value)
	{
		// Writes to the same store the named accessors use, so passing a key such as "mobile"
		// overwrites that accessor's value.
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putString(key, value);
		editor.commit();
	}
	
	public Integer getValidateLoginTime()
	{
		// The int from getInt is boxed, so this never returns null; with nothing stored it returns
		// 10. The stored key ends in "ForEApp", unlike the method name.
		return PreferenceManager.getDefaultSharedPreferences(context).getInt("ValidateLoginTimeForEApp", 10);	//校验登陆时间间隔，默认为10
	}
	
	public void setValidateLoginTime(Integer value)
	{
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		// putInt takes an int, so a null argument throws NullPointerException during unboxing and
		// nothing is written.
		editor.putInt("ValidateLoginTimeForEApp", value);
		editor.commit();
	}
	
	/**
     * @功能说明 首次加载数据库
     */
    public boolean getDataLoadFirst()
    {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("DataLoadFirst", true);
    }
    
    public void setDataLoadFirst(boolean value)
    {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean("DataLoadFirst", value);
        editor.commit();
    }
	
    /**
     * @功能说明 百度地图定位省
     */
    public String getBDProvince()
	{
		return PreferenceManager.getDefaultSharedPreferences(context).getString("bdprovince", "");
	}
    
    public String getString(String key) {
		// An absent key and a stored "" both return "". For a key that holds a boolean, such as
		// "status", SharedPreferences.getString throws ClassCastException.
		return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
	}
    
    public String getString(String key, String defaultStr) {
		// For example, getString("ServerAddress", "") returns "" in the case where
		// getServerAddress returns null.
		return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultStr);
	}
    
    public void setBDProvince(String value)
	{
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putString("bdprovince", value);
		editor.commit();
	}
    
    /**
     * @功能说明 百度地图定位市
     */
    public String getBDCity()
	{
		return PreferenceManager.getDefaultSharedPreferences(context).getString("bdcity", "");
	}
    
    public void setBDCity(String value)
	{
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putString("bdcity", value);
		editor.commit();
	}
    
    /**
     * @功能说明 百度地图定位县级
     */
    public String getBDCountry()
	{
		return PreferenceManager.getDefaultSharedPreferences(context).getString("bdcountry", "");
	}
    
    public void setBDCountry(String value)
	{
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putString("bdcountry", value);
		editor.commit();
	}
	
	/**
	 * Resets ten keys, each with its own commit, so the writes do not happen as a single unit.
	 * Server address and name, version code, head-image state, first-time flag, registration phone
	 * and name, company, NeedValidate, the login interval and the three location keys are kept.
	 */
	public void clearProvider(){
		setAutoRead(true);
		setCharacterDigit("");
		setDataLoadFirst(true);
		setHeadImgPath("");
		setIdentityCard("");
		// Stores "" rather than removing the key, so getMobile returns "" afterwards instead of
		// its unset default, null.
		setMobile("");
		setPassWord("");
		setSMSCode("");
		setStatus(false);
		setIsUploadInfo(false);
	}
}
