package com.tencent.moduleupdate;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Serializable with a fixed serialVersionUID. Changing this UID or the field types stops
 * previously written objects from being read back.
 */
public class LocalConfigDesc implements Serializable{
	private static final long serialVersionUID = -4181054232097245845L;
	//版本名称
	private String versionName;
	//机型信息
	private String deviceModel;
	//操作系统
	private String osVersion;
	//终端的唯一标识码
	private String imei;
	//网络类型
	private String networkType;
	//模块信息
	private Map<String, LocalInfoRecord> modules;
		
	/**
	 * Every string starts empty and the module map starts empty, so getters return null only if a
	 * setter was given null.
	 */
	public LocalConfigDesc() {
		super();
		modules = new HashMap<String, LocalInfoRecord>();
		versionName = "";
		deviceModel = "";
		osVersion = "";
		imei = "";
		networkType = "";
	}
	public String getDeviceModel() {
		return deviceModel;
	}
	public void setDeviceModel(String deviceModel) {
		this.deviceModel = deviceModel;
	}
	public void setNetworkType(String networkType) {
		this.networkType = networkType;
	}
	/**
	 * Returns the live map field, so changes made by callers change this object.
	 */
	public Map<String, LocalInfoRecord> getModules() {
		return modules;
	}
	public String getVersionName() {
		return versionName;
	}
	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}
	public String getOsVersion() {
		return osVersion;
	}
	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}
	public String getImei() {
		return imei;
	}
	public void setImei(String imei) {
		this.imei = imei;
	}
	
}
