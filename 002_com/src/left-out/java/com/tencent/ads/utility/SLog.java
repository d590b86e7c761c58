/*
 * Thin wrappers over android.util.Log that print only while the static enabled flag is true, which
 * AdSetting.enableAdLog sets. Every tag is prefixed with "TENCENT_AD_", and the forms without a
 * tag use that prefix alone. Messages pass through String.valueOf, so a null message prints as
 * "null"; the Throwable overloads pass msg unchanged.
 */
package com.tencent.ads.utility;

import android.util.Log;

public class SLog {

	/**
	 * Off by default, so nothing is logged until a caller turns it on.
	 */
	public static boolean enabled = false;

	public static void d(String msg) {
		if (enabled) {
			Log.d("TENCENT_AD_", String.valueOf(msg));
		}
	}

	public static void d(String tag, String msg) {
		if (enabled) {
			Log.d("TENCENT_AD_" + tag, String.valueOf(msg));
		}
	}

	public static void e(String msg) {
		if (enabled) {
			Log.e("TENCENT_AD_", String.valueOf(msg));
		}
	}

	public static void e(String tag, String msg) {
		if (enabled) {
			Log.e("TENCENT_AD_" + tag, String.valueOf(msg));
		}
	}

	public static void e(String msg, Throwable t) {
		if (enabled) {
			Log.e("TENCENT_AD_", msg, t);
		}
	}

	public static void e(String tag, String msg, Throwable t) {
		if (enabled) {
			Log.e("TENCENT_AD_" + tag, msg, t);
		}
	}

	public static void i(String tag, String msg) {
		if (enabled) {
			Log.i("TENCENT_AD_" + tag, String.valueOf(msg));
		}
	}

	public static void i(String msg) {
		if (enabled) {
			Log.i("TENCENT_AD_", String.valueOf(msg));
		}
	}

	public static void v(String tag, String msg) {
		if (enabled) {
			Log.v("TENCENT_AD_" + tag, String.valueOf(msg));
		}
	}

	public static void v(String msg) {
		if (enabled) {
			Log.v("TENCENT_AD_", String.valueOf(msg));
		}
	}

	public static void w(String tag, String msg) {
		if (enabled) {
			Log.w("TENCENT_AD_" + tag, String.valueOf(msg));
		}
	}

	public static void w(String msg) {
		if (enabled) {
			Log.w("TENCENT_AD_", String.valueOf(msg));
		}
	}

}
