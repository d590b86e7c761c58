/*
 * Holds one update-service answer for a library as five strings: download URL, version, file name,
 * MD5 checksum and whether an update is needed. It has plain getters and setters only and does no
 * parsing or checks.
 */
package com.tencent.moduleupdate;

/**
 * so库更新<br>
 * 返回结构
 *
 */
public class UpdateMode {

	
	// 下载url
	private String updateUrl;
	
	// 文件版本
	private String moduleVersionString;
	
	// 文件名
	private String moduleNameString;
	
	// md5校验和
	private String moduleMD5String;
	
	// 是否需要升级
	private String isNeedUpdateString;

	
	public String getUpdateUrl() {
		return updateUrl;
	}

	public void setUpdateUrl(String updateUrl) {
		this.updateUrl = updateUrl;
	}

	public String getModuleVersionString() {
		return moduleVersionString;
	}

	public void setModuleVersionString(String moduleVersionString) {
		this.moduleVersionString = moduleVersionString;
	}

	public String getModuleNameString() {
		return moduleNameString;
	}

	public void setModuleNameString(String moduleNameString) {
		this.moduleNameString = moduleNameString;
	}

	public String getModuleMD5String() {
		return moduleMD5String;
	}

	public void setModuleMD5String(String moduleMD5String) {
		this.moduleMD5String = moduleMD5String;
	}

	/**
	 * The need-update flag stays raw text; whoever reads it decides what values mean yes.
	 */
	public String getIsNeedUpdateString() {
		return isNeedUpdateString;
	}

	public void setIsNeedUpdateString(String isNeedUpdateString) {
		this.isNeedUpdateString = isNeedUpdateString;
	}
}
