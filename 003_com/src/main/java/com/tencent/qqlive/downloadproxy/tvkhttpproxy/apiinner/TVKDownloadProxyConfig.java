/*
 * Lazily created singleton that holds proxy settings: whether to use the play-manager service, the
 * server and update-server config strings, and whether Jce networking is usable. Both config
 * setters store their value and, when AIDL use is on and a play manager exists, also forward it to
 * that manager.
 */
package com.tencent.qqlive.downloadproxy.tvkhttpproxy.apiinner;

import android.text.TextUtils;

import com.tencent.qqlive.downloadproxy.tvkhttpproxy.api.TVKTencentDownloadProxy;

import org.json.JSONObject;

public class TVKDownloadProxyConfig {
	private boolean mUseJce = true;
	private static TVKDownloadProxyConfig mClientInfo;
    private String mServerConfig;
    private String mUpdateServerConfig;
    private boolean mIsUseService = false;

	/**
	 * Synchronized so that concurrent first calls create a single instance.
	 */
	public static synchronized TVKDownloadProxyConfig getInstance(){
		if(mClientInfo == null){
            mClientInfo = new TVKDownloadProxyConfig();
        }
		return mClientInfo;
	}
	
	private TVKDownloadProxyConfig(){
		
	}

    public boolean getIsUseService(){
        return mIsUseService;
    }

    public void setUseService(boolean isUseService){
        mIsUseService = isUseService;
    }

    public String getServerConfig(){
        return mServerConfig;
    }

    public void setServerConfig(String serverConfig){
        if(TextUtils.isEmpty(serverConfig)){
            return;
        }

        try {
            JSONObject serverConfigJson = new JSONObject(serverConfig);
            if(serverConfigJson.has("httpproxy_config")){
                // Stores a new object holding only the httpproxy_config key, so
                // {"a":1,"httpproxy_config":{...}} becomes {"httpproxy_config":{...}}. Without
                // that key the old value stays, yet the full string is still forwarded below.
                mServerConfig = new JSONObject(serverConfigJson, new String[]{"httpproxy_config"}).toString();
            }
        }catch(Throwable e){
            e.printStackTrace();
            // Invalid JSON returns here, so nothing is forwarded to the play manager.
            return;
        }

        if(TVKFactoryManager.getPlayManager() != null && TVKFactoryManager.getUseAIDL()){
            TVKFactoryManager.getPlayManager().setServerConfig(serverConfig);
        }
    }

    public String getUpdateServeConfig(){
        return mUpdateServerConfig;
    }

    public void setUpdateServerConfig(String updateServerConfig){
        mUpdateServerConfig = updateServerConfig;

        if(TVKFactoryManager.getPlayManager() != null && TVKFactoryManager.getUseAIDL()){
            TVKFactoryManager.getPlayManager().setUpdateModuleServerConfig(updateServerConfig);
        }
    }

	public boolean getIsJce(){
		if(mUseJce){
			// Jce counts as usable only when a listener is registered in TVKTencentDownloadProxy;
			// mUseJce starts true and nothing in this class changes it.
			if(TVKTencentDownloadProxy.getJceNetWorkUtilsListener() == null){
				return false;
			}else{
				return true;
			}
		}else{
			return false;
		}
	}
}
