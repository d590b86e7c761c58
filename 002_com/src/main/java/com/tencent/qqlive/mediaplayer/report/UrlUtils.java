/*
 * Appends guid and platform query parameters to request urls, and holds shared timeout tables and
 * the user agent string.
 */
package com.tencent.qqlive.mediaplayer.report;

import android.os.Build;
import android.text.TextUtils;

import com.tencent.qqlive.mediaplayer.config.PlayerConfig;
import com.tencent.qqlive.mediaplayer.utils.Logger;
import com.tencent.qqlive.mediaplayer.utils.SystemInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UrlUtils {
	public static final int[] connectTimeouts = {3000, 3000, 6000};
	public static final int[] readTimeouts = {6000, 6000, 9000};

	public static String appendParams(String url) {
		String protocoledUrl = url;
		if (!TextUtils.isEmpty(protocoledUrl)) {
			StringBuilder sb = new StringBuilder(protocoledUrl);
			if (!protocoledUrl.contains("?")) {
				sb.append("?");
			}

			if (!protocoledUrl.contains("guid=")) {
				try {
					sb.append("&guid=").append(URLEncoder.encode(PlayerConfig.getSelfGuid(),"UTF-8"));
				} catch (UnsupportedEncodingException e) {
					Logger.logThrowable("HttpHelper", e);
				}
			}

			if (!protocoledUrl.contains("platform")) {
				sb.append("&platform=").append("10303");
			}
			if (!protocoledUrl.contains("newplatform")) {
				sb.append("&newplatform=").append("10303");
			}
			protocoledUrl = sb.toString();
		}
		return protocoledUrl;
	}

	/**
	 * Built once at class initialisation; userAgent starts as this value and, being public and
	 * non-final, can be replaced.
	 */
	private static String defaultUserAgent = "qqlive4Android/" + SystemInfo.getAppVersionName(PlayerConfig.getContext()) + "  Dalvik (Android " + Build.VERSION.RELEASE + ";" + Build.MODEL + ")";
	public static String userAgent = defaultUserAgent;
}
