/*
 * Static helpers that read and write string settings in SharedPreferences files named after the
 * app's package plus a fixed suffix. All access goes through getSharedPreferences, which adds
 * multi-process mode on API levels above 10. The proxy config lives in the package name plus
 * "_downloadProxyPreferences". The download, player and ad configs are only read here, while
 * general and player-choice settings are read and written by key in their own files.
 */
package com.tencent.qqlive.downloadproxy.tvkhttpproxy.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

public class TVKConfigStorage {
    private final static String PREFERENCE = "_downloadProxyPreferences";
    public final static String PREF_DOWNPROXY_CONFIG = "DOWNPROXY_CONFIG";
    public final static String SELF_PLAYER_RETRY_TIMES = "self_player_retry_times";
    public final static String PROXY_RETRY_TIMES = "proxy_retry_times";
    public final static String DOWBLOAD_CONFIG = "DOWBLOAD_CONFIG";
    public final static String PLAYER_CONFIG = "PLAYER_CONFIG";
    public final static String AD_CONFIG = "AD_CONFIG";
    /**
     * Cached name of the main preferences file, built from the first context passed in and reused
     * for all later calls.
     */
    private static String sharedPreferencesName = null;

    /**
     * Adds MODE_MULTI_PROCESS only on API levels above 10; on level 10 and below the extra flag is
     * 0.
     */
    private static final int MODE_SPEC = Build.VERSION.SDK_INT <= 10 ? 0 : Context.MODE_MULTI_PROCESS;

    public static SharedPreferences getSharedPreferences(Context context, String spName,
            int mode) {

		Log.i("utils_ConfigStorage","getSharedPreferences, name = "+spName);
        // The caller's mode is OR-ed with MODE_SPEC, so passing 0 still gets the multi-process
        // flag where it is available.
        return context.getSharedPreferences(spName, mode | MODE_SPEC);
    }

    public static SharedPreferences getAppSharedPreferences(Context context) {
        if (sharedPreferencesName == null) {
            sharedPreferencesName = context.getPackageName() + PREFERENCE;
        }

        return getSharedPreferences(context, sharedPreferencesName, 0);
    }

    public static String getDownProxyConfig(Context context) {
        // Returns null when no proxy config has been stored.
        return getAppSharedPreferences(context).getString(PREF_DOWNPROXY_CONFIG, null);
    }
    public static void setDownProxyConfig(Context context, String config) {
        /*Apply内容会提交修改保存到磁盘，但是不会通知MODE_MULTI_PROCESS的其它进程'*/
        if (Build.VERSION.SDK_INT >= 9) {
            getAppSharedPreferences(context).edit().putString(PREF_DOWNPROXY_CONFIG,
                    config).apply();
        } else {
            getAppSharedPreferences(context).edit().putString(PREF_DOWNPROXY_CONFIG,
                    config).commit();
        }
    }
    
    public static String getDownloadConfig(Context context){
		return getSharedPreferences(context, 
				  context.getPackageName() + "_DownCfg", 0).getString(DOWBLOAD_CONFIG, null);
	}
    
    public static String getPlayerConfig(Context context){
		return getSharedPreferences(context, 
				  context.getPackageName() + "_PlayerCfg", 0).getString(PLAYER_CONFIG, null);
	}
    
    public static String getAdConfig(Context context){
		return getSharedPreferences(context, 
				  context.getPackageName() + "_AdCfg", 0).getString(AD_CONFIG, null);
    }
    
    public static String getGerenalConfig(Context context,String key){
		// A missing key gives an empty string rather than null, unlike the other getters.
		return getSharedPreferences(context, 
				  context.getPackageName() + "_GenCfg", 0).getString(key, "");
    }
    
    public static void setGeneralConfig(Context context,String key,String value){
    	// commit writes synchronously, so the caller waits for the write to finish.
    	getSharedPreferences(context, 
      		  context.getPackageName() + "_GenCfg", 0).edit().putString(key, value).commit();
    }
    
    public static String getPlayerChoiceConfig(Context context,String key){
		//context为null时返回默认值auto
		if(null == context){
			return "auto";
		}
		// A missing key also defaults to "auto".
		return getSharedPreferences(context, 
				  context.getPackageName() + "_PlayerChoice", 0).getString(key, "auto");
    }

	public static void setPlayerChoiceConfig(Context context,String key,String value){
		getSharedPreferences(context,
      		  context.getPackageName() + "_PlayerChoice", 0).edit().putString(key, value).commit();
	}
}
