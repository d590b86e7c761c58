/*
 * Holds the player's shared HTTP settings: connect and read timeouts for each of three attempts, a
 * User-Agent string built once when the class loads, and helpers that add retry or guid query
 * parameters or a backup host prefix to URLs. The timeout arrays are public static and the setters
 * change them in place, so every caller sees the new values.
 */
package com.tencent.qqlive.mediaplayer.config;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.tencent.qqlive.mediaplayer.utils.Logger;
import com.tencent.qqlive.mediaplayer.utils.SystemInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class HttpHelper {
	private static final String TAG = "HttpHelper";
	/**
	 * 3次连接的超时
	 */
	public static final int firstConnTimeOut = 3000;
	public static final int secondConnTimeOut = 3000;
	public static final int thirdConnTimeOut = 6000;

	/**
	 * 3次读的超时。读的超时是连接超时+3s
	 */
	public static final int firstReadTimeOut = 6000;
	public static final int secondReadTimeOut = 6000;
	public static final int thirdReadTimeOut = 9000;

	/**
	 * Index 0, 1 and 2 hold the first, second and third attempt's timeout in milliseconds.
	 */
	public static final int connectTimeOut[] = { firstConnTimeOut,
			secondConnTimeOut, thirdConnTimeOut };
	public static final int readTimeOut[] = { firstReadTimeOut,
			secondReadTimeOut, thirdReadTimeOut };

	public static void setConnectTimeOut(int first, int second, int third) {
		// A value outside 1001..49999 ms is ignored and that entry keeps its previous value.
		if (first > 1000 && first < 50000)
			connectTimeOut[0] = first;
		if (second > 1000 && second < 50000)
			connectTimeOut[1] = second;
		if (third > 1000 && third < 50000)
			connectTimeOut[2] = third;
	}

	public static void setReadTimeOut(int first, int second, int third) {
		// Unlike connect timeouts, zero is accepted here, so the range is 0..49999.
		if (first >= 0 && first < 50000)
			readTimeOut[0] = first;
		if (second >= 0 && second < 50000)
			readTimeOut[1] = second;
		if (third >= 0 && third < 50000)
			readTimeOut[2] = third;
	}

	public static String urlAddRetryParam(String url, int retryTimes, int errCode) {
		String model = null;
		if (url != null) {
			StringBuilder strBuilder = new StringBuilder(url);
			if (!url.contains("?")) {
				strBuilder.append("?");
			}
			strBuilder.append("&cgi_retry_times=")
					.append(String.valueOf(retryTimes))
					.append("&cgi_retry4code=")
					.append(String.valueOf(errCode));
			model = strBuilder.toString();
		}
		return model;
	}

	public static String urlAddGeneralKey(String url) {
		String model = url;
		if (!TextUtils.isEmpty(url)) {
			StringBuilder strBuilder = new StringBuilder(url);
			if (!url.contains("?")) {
				strBuilder.append("?");
			}
			// Any "guid=" text anywhere in the url suppresses this; if encoding fails, the guid is
			// omitted but the "?" remains.
			if (!url.contains("guid=")) {
				try {
					strBuilder.append("&guid=").append(
							URLEncoder.encode(PlayerConfig.getSelfGuid(),
									"UTF-8"));
				} catch (UnsupportedEncodingException e) {
					Logger.logThrowable(TAG, e);
				}
			}
			model = strBuilder.toString();
		}
		return model;
	}

	/**
	 * Built once at class initialization, so PlayerConfig's context is read at that moment.
	 */
	private static String defaultUserAgent = new StringBuilder("qqlive4Android/")
			.append(SystemInfo.getAppVersionName(PlayerConfig
					.getContext())).append("  Dalvik (Android ")
			.append(Build.VERSION.RELEASE).append(";")
			.append(Build.MODEL).append(")").toString();
	public static String userAgent = defaultUserAgent;

	private static final String SPECIAL_DOMAIN = "zb.v.qq.com";
	private static final String bakPrefix = "bk";
	private static final String bakSpecialPrefix = "bk.";

	public static String getBkDomain(String baseUrl) {
		String result = baseUrl;
		try {
			Uri uri = Uri.parse(baseUrl);
			String domain = uri.getHost();
			if (domain != null) {
				String replace = bakPrefix;
				if (domain.equals(SPECIAL_DOMAIN)) {
					replace = bakSpecialPrefix;
				}
				int index = baseUrl.indexOf(domain);
				result = baseUrl.substring(0, index) + replace + baseUrl.substring(index);
			}
		} catch (Exception e) {
		}
		return result;
	}
}
