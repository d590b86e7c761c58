/*
 * String helpers: a null-or-placeholder test and lookups of string resources through the
 * Application held by AppContext.
 */
package app.util;

import java.text.DecimalFormat;

public class StringUtils {
	/**
	 * 当value为null,空字符串和字符串NULL（忽略大小写）都返回true
	 */
	public static boolean isNullOrEmpty(String value){
		// Example: null, "", "null" and "Null" all give true, while " " gives false.
		return value == null || "".equals(value) || "NULL".equals(value.toUpperCase());
	}
	
	protected static DecimalFormat decimalFormat = new DecimalFormat("#0.0");
	public static String defaultValue = null;
	
	public static String getString(int resId) {
		return AppContext.getApplication().getResources().getString(resId);
	}
	
	public static String formatString(int resourceId, Object... args) {
		return AppContext.getApplication().getResources().getString(resourceId, args);
	}
}
