/*
 * Holds, as plain strings that default to "" rather than null, the device, app and request facts
 * used during a module update. LoadConfig.SaveLocalInfo fills most device fields.
 * UpdateConfigFileInfo copies the app version, build, SDK version and storage path into the saved
 * config, and CheckConfigFile compares those same stored values with the ones here. Only
 * setFileStoragePathString has logic: it makes the path end in a separator so a file name can be
 * appended directly.
 */
package com.tencent.moduleupdate;

import java.io.File;

/**
 * 本地信息类
 *
 *	本地信息类主要用于存储当前拉取文件时的某些关键信息
 */
public class LocalInfo {
	/**
	 * Every field starts as "", so a getter returns null only after a setter was given null;
	 * CheckConfigFile passes these values as the argument to equals, so an empty or null value
	 * gives a mismatch code, not an exception.
	 */
	private String localinfoString = "";		// 本地信息
	private String oSTypeString = "";			// 系统类型
	private String osVersion = "";			// 系统版本
	private String pTypeString = "";			// 平台类型
	/**
	 * Compared with the stored app version by CheckConfigFile; SaveLocalInfo does not set it.
	 */
	private String appVersionNameString = "";		// APP版本名称
	private String appVersionCodeString = "";		// APP版本号
	/**
	 * Compared with the stored build by CheckConfigFile; SaveLocalInfo does not set it.
	 */
	private String appVersionBuildString = "";	// APP Build号
	/**
	 * Accessed as getAPTypeString and setAPTypeString.
	 */
	private String APTypeString = "";			// 网络类型
	private String deviceIDString = "";			// 设备ID
	private String deviceTypeString = "";		// 设备类型
	private String marketIDString = "";		// 市场渠道号
	/**
	 * Accessed as getcGIVersionString and setcGIVersionString; SaveLocalInfo sets "1".
	 */
	private String CGIVersionString = "";		// CGI协议版本号
	private String updateVersionString = "";	// 模块更新版本号
	private String requestURLString = "";		// 请求URL
	private String requestPortsString = "";	// 请求端口
	/**
	 * Set on its own; nothing here derives it from requestURLString.
	 */
	private String requestHostString = ""; 	// 请求host，为请求URL的主机名
	private String appIDString = "";			// APPID
	/**
	 * SaveLocalInfo sets a fixed string that is stamped into the config on update, so changing it
	 * makes the next CheckConfigFile return eResult_SDKVersionError.
	 */
	private String sdkVersionString = "";		// SDK版本号
	private String srvPathString = "";			// 服务路径
	/**
	 * Ends with File.separator whenever set through its setter, which UpdateConfigFileInfo relies
	 * on when appending the config file name.
	 */
	private String fileStoragePathString = ""; 	// 文件存储路径
	
	private String guidString = "";
	private String imeiString = "";
	private String imsiString = "";
	private String macString = "";
	private String numofcpucoreString = "";
	/**
	 * SaveLocalInfo stores the CPU frequency reading after integer division by 1000, so 1800000
	 * becomes "1800".
	 */
	private String cpufreqString = "";
	private String cpuarchString = "";
	/**
	 * SaveLocalInfo puts SystemInfo.getChannelId into marketIDString, not here.
	 */
	private String player_channel_id = "";
	/**
	 * Accessed as getRandnum and setRandnum; SaveLocalInfo stores String.valueOf(Math.random()), a
	 * value in [0, 1).
	 */
	private String randnumString = "";
	/**
	 * Holds Build.MODEL URL-encoded as UTF-8, so a space becomes "+".
	 */
	private String modelString = "";
	private String sysverString = "";
	private String qqString = "";
	private String platformString = "";
	private String sdtformString = "";
	
	
	
	public String getLocalinfoString() {
		return localinfoString;
	}
	public void setLocalinfoString(String localinfoString) {
		this.localinfoString = localinfoString;
	}
	public String getoSTypeString() {
		return oSTypeString;
	}
	public void setoSTypeString(String oSTypeString) {
		this.oSTypeString = oSTypeString;
	}
	/**
	 * SaveLocalInfo stores Build.VERSION.SDK_INT here as a string, for example "28".
	 */
	public String getOsVersion()
	{
		return osVersion; 
	}
	public void setOsVersion(String oSVersion)
	{
		this.osVersion = oSVersion; 
	}
	public String getpTypeString() {
		return pTypeString;
	}
	public void setpTypeString(String pTypeString) {
		this.pTypeString = pTypeString;
	}
	public String getAppVersionCodeString() {
		return appVersionCodeString;
	}
	public void setAppVersionCodeString(String appVersionCodeString) {
		this.appVersionCodeString = appVersionCodeString;
	}
	public String getAppVersionNameString() {
		return appVersionNameString;
	}
	public void setAppVersionNameString(String appVersionNameString) {
		this.appVersionNameString = appVersionNameString;
	}
	public String getAppVersionBuildString() {
		return appVersionBuildString;
	}
	public void setAppVersionBuildString(String appVersionBuildString) {
		this.appVersionBuildString = appVersionBuildString;
	}
	public String getAPTypeString() {
		return APTypeString;
	}
	public void setAPTypeString(String aPTypeString) {
		APTypeString = aPTypeString;
	}
	public String getDeviceTypeString() {
		return deviceTypeString;
	}
	public void setDeviceTypeString(String deviceTypeString) {
		this.deviceTypeString = deviceTypeString;
	}
	public String getDeviceIDString() {
		return deviceIDString;
	}
	public void setDeviceIDString(String deviceIDString) {
		this.deviceIDString = deviceIDString;
	}
	public String getcGIVersionString() {
		return CGIVersionString;
	}
	public void setcGIVersionString(String cGIVersionString) {
		CGIVersionString = cGIVersionString;
	}
	public String getMarketIDString() {
		return marketIDString;
	}
	public void setMarketIDString(String marketIDString) {
		this.marketIDString = marketIDString;
	}
	public String getUpdateVersionString() {
		return updateVersionString;
	}
	public void setUpdateVersionString(String updateVersionString) {
		this.updateVersionString = updateVersionString;
	}
	public String getRequestURLString() {
		return requestURLString;
	}
	public void setRequestURLString(String requestURLString) {
		this.requestURLString = requestURLString;
	}
	public String getRequestPortsString() {
		return requestPortsString;
	}
	public void setRequestPortsString(String requestPortsString) {
		this.requestPortsString = requestPortsString;
	}
	public String getAppIDString() {
		return appIDString;
	}
	public void setAppIDString(String appIDString) {
		this.appIDString = appIDString;
	}
	public String getRequestHostString() {
		return requestHostString;
	}
	public void setRequestHostString(String requestHostString) {
		this.requestHostString = requestHostString;
	}
	public String getSdkVersionString() {
		return sdkVersionString;
	}
	public void setSdkVersionString(String sdkVersionString) {
		this.sdkVersionString = sdkVersionString;
	}
	public String getSrvPathString() {
		return srvPathString;
	}
	public void setSrvPathString(String srvPathString) {
		this.srvPathString = srvPathString;
	}
	public String getFileStoragePathString() {
		return fileStoragePathString;
	}
	/**
	 * A path without a trailing separator gets one, so "/sdcard/mod" becomes "/sdcard/mod/" where
	 * the separator is "/", and a path already ending in one is kept; a null argument throws
	 * NullPointerException at endsWith.
	 */
	public void setFileStoragePathString(String fileStoragePathString) {
		if(!fileStoragePathString.endsWith(File.separator))
			fileStoragePathString += File.separator;
		this.fileStoragePathString = fileStoragePathString;
	}
	public String getGuidString() {
		return guidString;
	}
	public void setGuidString(String guidString) {
		this.guidString = guidString;
	}
	public String getImeiString() {
		return imeiString;
	}
	public void setImeiString(String imeiString) {
		this.imeiString = imeiString;
	}
	public String getImsiString() {
		return imsiString;
	}
	public void setImsiString(String imsiString) {
		this.imsiString = imsiString;
	}
	public String getMacString() {
		return macString;
	}
	public void setMacString(String macString) {
		this.macString = macString;
	}
	public String getNumofcpucoreString() {
		return numofcpucoreString;
	}
	public void setNumofcpucoreString(String numofcpucoreString) {
		this.numofcpucoreString = numofcpucoreString;
	}
	public String getCpufreqString() {
		return cpufreqString;
	}
	public void setCpufreqString(String cpufreqString) {
		this.cpufreqString = cpufreqString;
	}
	public String getPlayer_channel_id() {
		return player_channel_id;
	}
	public void setPlayer_channel_id(String player_channel_id) {
		this.player_channel_id = player_channel_id;
	}
	public String getRandnum() {
		return randnumString;
	}
	public void setRandnum(String randnum) {
		this.randnumString = randnum;
	}
	public String getModelString() {
		return modelString;
	}
	public void setModelString(String modelString) {
		this.modelString = modelString;
	}
	public String getSysverString() {
		return sysverString;
	}
	public void setSysverString(String sysverString) {
		this.sysverString = sysverString;
	}
	public String getQqString() {
		return qqString;
	}
	public void setQqString(String qqString) {
		this.qqString = qqString;
	}
	public String getCpuarchString() {
		return cpuarchString;
	}
	public void setCpuarchString(String cpuarchString) {
		this.cpuarchString = cpuarchString;
	}
	public String getPlatformString() {
		return platformString;
	}
	public void setPlatformString(String platformString) {
		this.platformString = platformString;
	}
	public String getSdtformString() {
		return sdtformString;
	}
	public void setSdtformString(String sdtformString) {
		this.sdtformString = sdtformString;
	}
	
	
}
