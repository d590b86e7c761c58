package com.tencent.qqlive.moduleupdate;

/**
 * The update the CGI offers for one module: where to fetch it, its name, version and md5.
 */
public class ModuleInfo {
    private String url;
    private String name;
    private String updateVersion;
    private String md5;
    private String ret;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getModuleName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVersion() {
        return updateVersion;
    }

    public void setUpdateVersion(String updateVersion) {
        this.updateVersion = updateVersion;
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
