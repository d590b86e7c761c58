/*
 * Helpers for the player: number parsing with fallbacks, caller location from the stack trace,
 * version-string parsing whose results are cached for the process lifetime, lookup in
 * "name=value;" strings, a millisecond timestamp and message cleanup.
 */
package com.tencent.qqlive.mediaplayer.utils;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Utils {

	/**
	 * Null or empty input returns def without logging; malformed or out-of-range text such as
	 * "12a" or "99999999999" is logged and also returns def.
	 */
	public static int getIntOrDefault(String strVal, int def) {
		try {
			if (TextUtils.isEmpty(strVal)) {
				return def;
			} else {
				return Integer.parseInt(strVal);
			}
		} catch (NumberFormatException e) {
			Logger.logThrowable("Utils", e);
		}
		return def;
	}

	public static long getLongOrDefault(String strVal, long def) {
		try {
			if (TextUtils.isEmpty(strVal)) {
				return def;
			} else {
				return Long.parseLong(strVal);
			}
		} catch (NumberFormatException e) {
			Logger.logThrowable("Utils", e);
		}
		return def;
	}

	public static double getDoubleOrDefault(String strVal, double def) {
		try {
			if (TextUtils.isEmpty(strVal)) {
				return def;
			} else {
				return Double.parseDouble(strVal);
			}
		} catch (NumberFormatException e) {
			Logger.logThrowable("Utils", e);
		}
		return def;
	}

	// ------------------------------------------------------------------------
	/**
	 * @description 代码所在类的行数
	 */
	public static int getCurrentLineNumber() {
		return Thread.currentThread().getStackTrace()[2].getLineNumber();
	}

	public static String getCurrentFileName() {
		return Thread.currentThread().getStackTrace()[2].getFileName();
	}

	/**
	 * 关于版本信息的操作 start
	 */

	private static String versionSplitter = "\\.";
	// 对外版本号
	private static String cachedVersionName = "";

	/**
	 * @param apkVersion
	 * @return 对外版本号
	 */
	public static String getVersionName(String apkVersion) {
		// The first computed result is returned for every later call, whatever argument is passed.
		// "1.2.3.4567" gives "1.2.3", "1.2.3" comes back unchanged, and null or empty gives
		// "0.0.0", which is then cached too.
		if (!TextUtils.isEmpty(cachedVersionName)) {
			return cachedVersionName;
		}

		String versionName = "0.0.0";
		if (!TextUtils.isEmpty(apkVersion)) {
			String[] splitedApkVersion = apkVersion.split(versionSplitter);
			if ((splitedApkVersion != null) && (splitedApkVersion.length == 4)) {
				versionName = apkVersion.substring(0, apkVersion.lastIndexOf("."));
			} else {
				versionName = apkVersion;
			}
		}

		cachedVersionName = versionName;
		return versionName;
	}

	// build号
	private static int cachedBuildNumber = -1;

	/**
	 * @param apkVersion
	 */
	public static int getBuildNumber(String apkVersion) {
		// -1 marks "not computed"; the result defaults to 0, so a failed parse is cached as 0.
		// "1.2.3.4567" gives 4567; any string without exactly four parts gives 0.
		if (-1 != cachedBuildNumber) {
			return cachedBuildNumber;
		}

		int buildNumber = 0;
		if (!TextUtils.isEmpty(apkVersion)) {
			String[] splitedApkVersion = apkVersion.split(versionSplitter);
			if ((splitedApkVersion != null) && (splitedApkVersion.length == 4)) {
				try {
					buildNumber = Integer.parseInt((splitedApkVersion[3]));
				} catch (NumberFormatException e) {
				} catch (Exception localException) {
				}
			}
		}
		cachedBuildNumber = buildNumber;
		return buildNumber;
	}

	/**
	 * 关于版本信息的操作 end
	 */

	/**
	 * 获取配置的参数信息
	 * @param info
	 * @param name
	 */
	public static String getParamValue(String info, String name) {
		if (TextUtils.isEmpty(info)) {
			return null;
		}
		String value = null;
		// All spaces are stripped first, then names match case-insensitively and the first match
		// wins: "a = 1; B=2" with name "b" yields "2". Entries without exactly one "=", such as
		// "k=" or "a=b=c", are skipped.
		String temp = info.replace(" ", "");
		if (TextUtils.isEmpty(temp)) {
			return null;
		}
		String strs[] = temp.split(";");
		for (int i = 0; i < strs.length; i++) {
			String param[] = strs[i].split("=");
			if (2 == param.length && param[0].equalsIgnoreCase(name)) {
				value = param[1];
				break;
			}
		}
		return value;
	}

	/**
	 * 获取当前时间 yyyy-MM-dd HH:mm:ss SSS
	 */
	public static String getCurrentTime() {
		// A new formatter per call, using the default locale and time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS");
		return sdf.format(new Date());
	}

	/**
	 * 移出数据中的一些特殊字符串
	 * @param msg
	 */
	public static String cleanMessage(String msg) {
		if (TextUtils.isEmpty(msg)) {
			return "";
		} else {
			// ";(" becomes two spaces and every ")" is dropped: "err;(42)" becomes "err  42".
			msg = msg.replace(";(", "  ").replace(")", "");
			return msg;
		}
	}

	public enum DIRECTORY {
		COMMON,
		CONTROLLERBASE,
		RECOMMOND,
		DLNA;
	}

}
