/*
 * Serializable snapshot of device details and of the per-module records, keyed by module name.
 * Every String field starts as "" and modules as an empty HashMap, so they are non-null unless a
 * setter is given null. getModules returns the live map, so callers change this object's module
 * set directly.
 */
package com.tencent.moduleupdate;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class LocalConfigDesc implements Serializable{
	/**
	 * A fixed serialVersionUID keeps earlier serialized instances readable after compatible field
	 * changes; changing it makes previously saved data fail to deserialize.
	 */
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
	// what the modules were installed under; a change in any of these makes the record stale
	private String appVersionString = "";
	private String appBuildString = "";
	private String sDKVersionString = "";
	private String datFileVersionString = "";
	private String moduleDirectoryString = "";
		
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
	
	public String getAppVersionString() { return appVersionString; }
	public void setAppVersionString(String appVersionString) { this.appVersionString = appVersionString; }
	public String getAppBuildString() { return appBuildString; }
	public void setAppBuildString(String appBuildString) { this.appBuildString = appBuildString; }
	public String getsDKVersionString() { return sDKVersionString; }
	public void setsDKVersionString(String sDKVersionString) { this.sDKVersionString = sDKVersionString; }
	public String getDatFileVersionString() { return datFileVersionString; }
	public void setDatFileVersionString(String datFileVersionString) { this.datFileVersionString = datFileVersionString; }
	public void setModuleDirectoryString(String moduleDirectoryString) { this.moduleDirectoryString = moduleDirectoryString; }
}
