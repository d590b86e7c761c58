/*
 * Host-supplied utilities the proxy calls: logging with module, priority, level and method name,
 * plus getters for versions, identifiers, platform, host config and authorization.
 */
package com.tencent.qqlive.downloadproxy.tvkhttpproxy.api;

public interface ITVKUtils
{
    // 打印日志
    public void printLog(String module, int priority, int level, String message, String methodName);

    // 加密版本
    public int getEncryptVer();

    public String getStaGuid();

    public String getPlayerVersion();
    
    public String getPlatfrom();
    
    public String getOnlineSdtfrom();
    
    public String getHostConfig();
    
    public String getAppVer();
    
    public boolean isAuthorized();
}
