/*
 * Stores configuration strings in Android SharedPreferences, and every access goes through
 * getSharedPreferences so the multi-process flag is added on newer platforms. The downloader-proxy
 * value sits in one app-wide file whose name is cached after the first call. The download, player
 * and ad values each sit in their own file, named from the package plus a fixed suffix. Each
 * getter returns null when its key was never written, and each setter commits synchronously before
 * returning.
 */
package com.tencent.qqlive.mediaplayer.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

public class ConfigStorage {

	/**
	 * On API level 10 and below this is 0, so OR-ing it into a mode changes nothing; from API 11
	 * on it adds MODE_MULTI_PROCESS to every file opened here.
	 */
	private static final int MODE_SPEC = Build.VERSION.SDK_INT <= 10 ? 0 : Context.MODE_MULTI_PROCESS;

	private static final String PREFERENCE = "_preferences";

	/**
	 * Set lazily by getAppSharedPreferences from the first context it is given, then reused on
	 * every later call.
	 */
	private static String sharedPreferencesName;

	public static final String PREF_DOWNPROXY_CONFIG = "DOWNPROXY_CONFIG";
	
	public static final String DOWBLOAD_CONFIG = "DOWBLOAD_CONFIG";
	
	public static final String PLAYER_CONFIG = "PLAYER_CONFIG";
	
	public static final String AD_CONFIG = "AD_CONFIG";

	public static SharedPreferences getSharedPreferences(final Context context, final String name, final int mode) {
		// The caller's mode is combined bitwise with MODE_SPEC, so on API 11 and above
		// MODE_PRIVATE (0) becomes just MODE_MULTI_PROCESS.
		return context.getSharedPreferences(name, mode | MODE_SPEC);
	}

	public static SharedPreferences getAppSharedPreferences(final Context context) {
		if (sharedPreferencesName == null) {
			sharedPreferencesName = context.getPackageName() + PREFERENCE;
		}
		return getSharedPreferences(context, sharedPreferencesName, Context.MODE_PRIVATE);
	}
	
	public static String getDownProxyConfig(final Context context) {
		return getAppSharedPreferences(context).getString(PREF_DOWNPROXY_CONFIG, null);
	}
	
	public static void setDownProxyConfig(final Context context, final String config) {
		// commit writes synchronously, so the value is on disk before this method returns.
		getAppSharedPreferences(context).edit().putString(PREF_DOWNPROXY_CONFIG, config).commit();
	}
	
	public static String getDownloadConfig(final Context context) {
		// A package named com.example.app gives the file com.example.app_DownCfg, which is
		// separate from the app-wide file that holds the proxy value.
		String filename = context.getPackageName() + "_DownCfg";
		return getSharedPreferences(context, filename, Context.MODE_PRIVATE).getString(DOWBLOAD_CONFIG, null);
	}
	
	public static void setDownloadConfig(final Context context, final String config) {
		String filename = context.getPackageName() + "_DownCfg";
		getSharedPreferences(context, filename, Context.MODE_PRIVATE).edit().putString(DOWBLOAD_CONFIG, config).commit();
	}
	
	public static String getPlayerConfig(final Context context) {
		String filename = context.getPackageName() + "_PlayerCfg";
		return getSharedPreferences(context, filename, Context.MODE_PRIVATE).getString(PLAYER_CONFIG, null);
	}
	
	public static void setPlayerConfig(final Context context, final String config) {
		String filename = context.getPackageName() + "_PlayerCfg";
		getSharedPreferences(context, filename, Context.MODE_PRIVATE).edit().putString(PLAYER_CONFIG, config).commit();
	}
	
	public static String getAdConfig(final Context context) {
		String filename = context.getPackageName() + "_AdCfg";
		return getSharedPreferences(context, filename, Context.MODE_PRIVATE).getString(AD_CONFIG, null);
	}
	
	public static void setAdConfig(final Context context, final String config) {
		String filename = context.getPackageName() + "_AdCfg";
		getSharedPreferences(context, filename, Context.MODE_PRIVATE).edit().putString(AD_CONFIG, config).commit();
	}

}
