/*
 * Stores long and string values in the app's default SharedPreferences, with each key prefixed by
 * "PLAYER_ODK" and followed by the current process name so each process keeps its own copies. One
 * SharedPreferences instance is created lazily under the class lock and reused, and writes are
 * committed synchronously.
 */
package com.tencent.odk.player.client.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.tencent.odk.player.client.repository.DeviceInfo;

/**
 * 
 * SharedPreferences处理类 It's a key-value pairs file
 */
public class SharedPrefs {
	private static SharedPreferences prefs = null;

	/**
	 * 获取默认的SharedPreferences
	 */
	static synchronized SharedPreferences getPrefs(Context context) {
		// If creation throws, prefs stays null and creation is tried again on the next call.
		if (null == prefs) {
			try {
				prefs = PreferenceManager.getDefaultSharedPreferences(context);
			} catch (Exception e) {
				Logger.error("SharedPreferences", e);
			}
		}
		return prefs;
	}

	/**
	 * 从SharedPreferences文件中读取long值
	 */
	public static long getLong(Context context, String key, long value) {
		// Example: key "count" in process "app:sync" becomes "PLAYER_ODKcountapp:sync"; the put
		// methods build the same key, so reads and writes match only within the same process.
		String newKey = "PLAYER_ODK" + key + DeviceInfo.getProcessName(context);
		return getPrefs(context).getLong(newKey, value);
	}

	/**
	 * 写到SharedPreferences文件
	 */
	public static void putLong(Context context, String key, long value) {
		String newKey = "PLAYER_ODK" + key + DeviceInfo.getProcessName(context);
		final SharedPreferences.Editor editor = getPrefs(context).edit();
		editor.putLong(newKey, value);
		// commit writes to disk before returning, so this call blocks the calling thread.
		editor.commit();
	}

	/**
	 * 从SharedPreferences文件中读取字符串
	 */
	public static String getString(Context context, String key, String value) {
		String newKey = "PLAYER_ODK" + key + DeviceInfo.getProcessName(context);
		return getPrefs(context).getString(newKey, value);
	}

	/**
	 * 写到SharedPreferences文件
	 */
	public static void putString(Context context, String key, String value) {
		String newKey = "PLAYER_ODK" + key + DeviceInfo.getProcessName(context);
		final SharedPreferences.Editor editor = getPrefs(context).edit();
		editor.putString(newKey, value);
		editor.commit();
	}

}
