/*
 * Lazily created singleton of proxy settings. Most getters prefer the value from
 * TVKUtils.getUtils() when that object exists, filter it through getObjValue, and otherwise return
 * a local default. It also holds a cookie, an XML parser flag and a key-value map of user data.
 */
package com.tencent.qqlive.downloadproxy.tvkhttpproxy;

import android.text.TextUtils;

import com.tencent.qqlive.downloadproxy.tvkhttpproxy.api.TVKTencentDownloadProxy;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.utils.TVKUtils;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.utils.TVKVcSystemInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 配置类。
 * 用于接管部分系统和算法的东西 
 *
 */
public class TVKProxyConfig {

	private static TVKProxyConfig mProxyConfig = null;
	
	public static final int PLAYER_LEVEL_11 = 11;

	/**
	 * Returned when utils are absent, or when they report null, 0, -1 or a non-Integer.
	 */
	private int mEncryptVer = 20739; //默认设置ever=20739 
	
	private boolean mIsAuthorized = true; //默认为授权
	
	private String mCookie = "";
	
	private boolean mEnableXmlParser = true;
	
	private Map<String, Object> mMapConfig = new HashMap<String, Object>();
	
	/**
	 * Synchronized so concurrent first calls create only one instance.
	 */
	public synchronized static TVKProxyConfig getInstance()
	{
		if (null == mProxyConfig)
		{
			mProxyConfig = new TVKProxyConfig();
		}
		return mProxyConfig;
	}
	
	private TVKProxyConfig()
	{
		// empty
	}
	public int getEncryptVer() {
	    if(TVKUtils.getUtils()==null){
	        return mEncryptVer;
	    }else{
	        // The cast holds because getObjValue returns either a value of the default's class or
	        // the default itself.
	        return (Integer) getObjValue(TVKUtils.getUtils().getEncryptVer(), mEncryptVer);
	    }
		
	}

	
	public String getStaGuid(){
        if (TVKUtils.getUtils() == null) {
            // Without utils the GUID comes from storage, and if that is empty, from a fixed
            // literal.
            String guid = TVKVcSystemInfo.getGuidFromStorage(TVKTencentDownloadProxy.getApplicationContext());
            if (TextUtils.isEmpty(guid)) {
                guid = "asdafsdgcvdgerxfsdf";
            }
            return guid;
        } else {
            return (String) getObjValue(TVKUtils.getUtils().getStaGuid(), "");
        }
    }
	
	public String getPlayerVersion(){
		if(TVKUtils.getUtils()==null){
			return "";
		}else{
			return (String) getObjValue(TVKUtils.getUtils().getPlayerVersion(), "");
		}
	}
	
	public int getPlatform(){
	    if(TVKUtils.getUtils()==null){
            return -1;
        }else{
            // optInt falls back to -1, and getObjValue treats 0 and -1 as absent, so the result is
            // a positive or negative platform value other than -1 or 0, or -1.
            return (Integer) getObjValue(TVKUtils.optInt(TVKUtils.getUtils().getPlatfrom(), -1), -1);
        }
	}
	
	public String getOnlineSdtfrom(){
	    if(TVKUtils.getUtils()==null){
            return "";
        }else{
            return (String) getObjValue(TVKUtils.getUtils().getOnlineSdtfrom(), "");
        }
	}
	
	public String getHostConfig(){
		if(TVKUtils.getUtils()==null){
			return "";
		}
		return (String) getObjValue(TVKUtils.getUtils().getHostConfig(), "");
	}
	
	
	public boolean isAuthorized(){
	    if(TVKUtils.getUtils()==null){
	        return mIsAuthorized;
	    }else{
	        return TVKUtils.getUtils().isAuthorized();
	    }
	    
	}
	
	/**
	 * Returns value only if it has the same class as defaultV and is a non-empty String or an
	 * Integer other than -1 and 0. For example, 0 with a default of 20739 gives 20739, and any
	 * other class, such as Boolean, gives the default.
	 */
	private Object getObjValue(Object value,Object defaultV){
		if(value==null || value.getClass()!=defaultV.getClass()){
			return defaultV;
		}else{
			if(value.getClass()==String.class){
				if(TextUtils.isEmpty((String)value)){
					return defaultV;
				}else{
					return value;
				}
			}else if(value.getClass()==Integer.class){
				if(-1==(Integer)value || 0==(Integer)value){
					return defaultV;
				}else{
					return value;
				}
			}
			
			return defaultV;
		}
		
	}
	
	/**
	 * mMapConfig is a plain HashMap, so concurrent callers need their own locking.
	 */
	public void setUserData(String key, Object value){
	    mMapConfig.put(key, value);
	}
	
	public Object getUserData(String key){
	    return mMapConfig.get(key);
    }
	
	public void setCookie(String cookie) {
	    mCookie = cookie;
	}
	
	public String getCookie() {
	    return mCookie;
	}
	
	public void setEnableXmlParser(boolean flag){
	    mEnableXmlParser = flag;
	}
	
	public boolean isEnableXmlParser(){
	    return mEnableXmlParser;
	}
	
}
