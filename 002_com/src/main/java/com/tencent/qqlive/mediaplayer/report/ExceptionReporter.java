/*
 * Sends one exception report through Statistic's default instance with an error code, the url and
 * a trimmed message, swallowing any throwable raised while reporting.
 */
package com.tencent.qqlive.mediaplayer.report;

import android.text.TextUtils;

import com.tencent.qqlive.mediaplayer.config.PlayerConfig;
import com.tencent.qqlive.mediaplayer.utils.NetworkErrorMapper;

import org.apache.http.client.ClientProtocolException;

public class ExceptionReporter {

	public static void reportException(int cmdId, String url, Throwable e, boolean isReportToJni) {
		int errCode = NetworkErrorMapper.toErrorCode(e); 
		String sExceptionInfo = (e == null ? "" : e.toString());
		try {
			PlayerConfig.getContext();
			if (e != null && e instanceof ClientProtocolException) {
				if (e.getCause() != null && e.getCause().toString() != null)
					sExceptionInfo = e.getCause().toString() + sExceptionInfo;
			}

			// An empty message becomes a fixed placeholder, one over 1002 characters is cut to its
			// first 1000, and the flag goes as 1 or 0.
			Statistic.getDefaultInstance().reportException(cmdId, errCode, url,
					TextUtils.isEmpty(sExceptionInfo) ?  "android exception  msg is null" : 
						(sExceptionInfo.length() > 1002 ? sExceptionInfo.substring(0, 1000) : sExceptionInfo)
					, isReportToJni ? 1 : 0);
		} catch (Throwable t) {
		}
	}

}
