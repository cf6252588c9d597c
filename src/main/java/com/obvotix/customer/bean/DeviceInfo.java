/*
 * Describes the client device and app install as a set of strings: hardware details, identifiers,
 * versions and the first login date. Values are only stored and returned. No field is parsed, so
 * numeric-looking data such as memory or versions stays text. The class declares no
 * serialVersionUID of its own, so its serialized form uses the value computed from the class
 * shape.
 */
package com.obvotix.customer.bean;

public class DeviceInfo extends BaseBean {

	private String BlueToothVer;
	private String Brands;
	private String CPU;
	private String FirstLoginDate;
	private String IMEI;
	private String Memory;
	private String Model;
	private String Resolution;
	private String SDKVer;
	private String SoftName;
	private String Version;

	/**
	 * Leaves every field null.
	 */
	public DeviceInfo() {
		super();
	}

	/**
	 * Takes eleven Strings in alphabetical field order, so the compiler cannot catch two swapped
	 * arguments. FirstLoginDate comes fourth here, although its accessors come last.
	 */
	public DeviceInfo(String blueToothVer, String brands, String cPU, String firstLoginDate, String iMEI,
			String memory, String model, String resolution, String sDKVer, String softName, String version) {
		super();
		BlueToothVer = blueToothVer;
		Brands = brands;
		CPU = cPU;
		FirstLoginDate = firstLoginDate;
		IMEI = iMEI;
		Memory = memory;
		Model = model;
		Resolution = resolution;
		SDKVer = sDKVer;
		SoftName = softName;
		Version = version;
	}

	public String getBlueToothVer() {
		return BlueToothVer;
	}

	public void setBlueToothVer(String blueToothVer) {
		BlueToothVer = blueToothVer;
	}

	public String getBrands() {
		return Brands;
	}

	public void setBrands(String brands) {
		Brands = brands;
	}

	public String getCPU() {
		return CPU;
	}

	public void setCPU(String cPU) {
		CPU = cPU;
	}

	/**
	 * The IMEI is kept exactly as given; its format is not checked.
	 */
	public String getIMEI() {
		return IMEI;
	}

	public void setIMEI(String iMEI) {
		IMEI = iMEI;
	}

	public String getMemory() {
		return Memory;
	}

	public void setMemory(String memory) {
		Memory = memory;
	}

	public String getModel() {
		return Model;
	}

	public void setModel(String model) {
		Model = model;
	}

	public String getResolution() {
		return Resolution;
	}

	public void setResolution(String resolution) {
		Resolution = resolution;
	}

	public String getSDKVer() {
		return SDKVer;
	}

	public void setSDKVer(String sDKVer) {
		SDKVer = sDKVer;
	}

	public String getSoftName() {
		return SoftName;
	}

	public void setSoftName(String softName) {
		SoftName = softName;
	}

	public String getVersion() {
		return Version;
	}

	public void setVersion(String version) {
		Version = version;
	}

	public String getFirstLoginDate() {
		return FirstLoginDate;
	}

	public void setFirstLoginDate(String firstLoginDate) {
		FirstLoginDate = firstLoginDate;
	}

}
