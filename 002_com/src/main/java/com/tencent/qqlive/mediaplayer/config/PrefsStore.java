/*
 * Reads and writes four stored config strings through SharedPreferences. The down proxy config
 * lives in the package's default preferences file, and the download, player and ad configs each
 * live in their own package-prefixed file. Every file is opened through openPrefs, which ORs in a
 * storage mode chosen once from the SDK level. Getters return null when the key is absent, and
 * setters commit synchronously.
 */
package com.tencent.qqlive.mediaplayer.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

public class PrefsStore {
	private final static int storageMode;
	static {
		// Up to API 10 the mode is MODE_PRIVATE; later levels add MODE_MULTI_PROCESS, so reopening
		// a file reloads writes made by other processes.
		if(Build.VERSION.SDK_INT<=Build.VERSION_CODES.GINGERBREAD_MR1) 
			storageMode = Context.MODE_PRIVATE; 
		else  
			storageMode = Context.MODE_MULTI_PROCESS; 
		
	}
	public static SharedPreferences openPrefs(Context context, String prefName, int mode) {
		// MODE_PRIVATE is 0, so when a caller passes it, as every caller here does, the result is
		// just storageMode.
		return context.getSharedPreferences(prefName, mode | storageMode);
	}
	private static String prefsName;
	public static SharedPreferences getDefaultPrefs(Context context) {
		// The name is cached in a static field on first use, and later calls reuse it whatever
		// Context they pass.
		if(prefsName==null)
			prefsName=context.getPackageName()+"_preferences";
		return openPrefs(context, prefsName, Context.MODE_PRIVATE);
	}
	
	
	public static String getDownProxyConfig(Context context){
		SharedPreferences prefs;
		String proxyConfig=null;
        prefs = getDefaultPrefs(context);
        proxyConfig=prefs.getString("DOWNPROXY_CONFIG", null);
		return proxyConfig;
		
	}
	
	public static void setDownProxyConfig(Context context,String downConfig){
		SharedPreferences prefs;
        prefs = getDefaultPrefs(context);
        SharedPreferences.Editor edit = prefs.edit();

        edit.putString("DOWNPROXY_CONFIG", downConfig);

        // commit writes synchronously, and its boolean result is ignored.
        edit.commit();
	}
	
	public static String getDownloadConfig(Context context){
		SharedPreferences prefs;
		String proxyConfig=null;
        prefs = openPrefs(context,context.getPackageName()+"_DownCfg", Context.MODE_PRIVATE);
        // The key is spelled DOWBLOAD_CONFIG here and in setDownloadConfig; both must keep the
        // same spelling or stored values are lost.
        proxyConfig=prefs.getString("DOWBLOAD_CONFIG", null);
		return proxyConfig;
		
	}
	
	public static void setDownloadConfig(Context context,String downConfig){
		SharedPreferences prefs;
        prefs =openPrefs(context,context.getPackageName()+"_DownCfg", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();

        edit.putString("DOWBLOAD_CONFIG", downConfig);

        edit.commit();
	}
	
	public static String getPlayerConfig(Context context){
		SharedPreferences prefs;
		String playerCfg=null;
        prefs = openPrefs(context,context.getPackageName()+"_PlayerCfg", Context.MODE_PRIVATE);
        playerCfg=prefs.getString("PLAYER_CONFIG", null);
		return playerCfg;
		
	}
	
	public static void setPlayerConfig(Context context,String playerConfig){
		SharedPreferences prefs;
        prefs = openPrefs(context,context.getPackageName()+"_PlayerCfg", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();

        edit.putString("PLAYER_CONFIG", playerConfig);

        edit.commit();
	}

	public static String getAdConfig(Context context) {
		// Each config uses its own file with the package-name prefix, so these writes do not touch
		// the default preferences file.
		SharedPreferences prefs = openPrefs(context,context.getPackageName()+"_AdCfg", Context.MODE_PRIVATE);
		String adCfg=prefs.getString("AD_CONFIG", null);
		return adCfg;
	}

	public static void setAdConfig(Context context, String adConfig) {
		SharedPreferences prefs = openPrefs(context,context.getPackageName()+"_AdCfg", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("AD_CONFIG", adConfig);
        edit.commit();

	}

}
