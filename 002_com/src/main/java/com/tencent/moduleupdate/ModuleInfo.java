/*
 * Holds one module-update record: the download URL, version, module name, MD5 digest and a result
 * string. Each field has a setter and a getter except ret, which can be set but not read back
 * here.
 */
package com.tencent.moduleupdate;

/**
 * 模块升级文件信息
 */
public class ModuleInfo {
	private String url;
	private String version;
	private String moduleName;

	private String md5;
	private String ret;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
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

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public void setRet(String ret) {
		this.ret = ret;
	}
}
