package com.tencent.moduleupdate;

/**
 * 模块升级文件信息
 */
public class ModuleInfo {
	/**
	 * Plain holder for one module file's update data. Every field stays null until its setter is
	 * called.
	 */
	private String fileName;
	private String version;
	private String moduleName;

	private String downloadUrl;
	private String savePath;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getModuleName() {
		return moduleName;
	}

	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public void setSavePath(String savePath) {
		this.savePath = savePath;
	}
}
