/*
 * Maps a network, HTTP or JSON throwable to a negative int error code, with -11100 for null or any
 * type not listed.
 */
package com.tencent.qqlive.mediaplayer.report;

import java.io.FileNotFoundException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.NoHttpResponseException;
import org.apache.http.client.CircularRedirectException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpResponseException;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

public class ErrorCodes {
	
	public static int toErrorCode(Throwable e) {
		int errorCode = -11100;
		// The instanceof chain runs in order and the first match wins; HttpResponseException is a
		// ClientProtocolException in Apache HttpClient, so its branch must stay above that one.
		if( e != null) {
			if(e instanceof ConnectTimeoutException ) {
				errorCode = -10003;
			} else if(e instanceof SocketTimeoutException) {
				errorCode = -10004;
			} else if(e instanceof UnknownHostException) {
				errorCode = -10001;
			} else if(e instanceof FileNotFoundException) {
				errorCode = -10009;
			} else if(e instanceof  ConnectException) {
				String message = e.toString();
				// An unreachable network shares -10001 with an unknown host; other refused
				// connections give -10002.
				if (message.contains("Network is unreachable"))
					errorCode = -10001;
				else
					errorCode = -10002;
			} else if(e instanceof HttpResponseException) {
				try {
					int nHttpErr = ((HttpResponseException)e).getStatusCode();
					// Positive statuses give -10000 minus the status, e.g. 404 gives -10404; zero
					// or negative ones give -11000 plus the status, e.g. -5 gives -11005. If
					// getStatusCode throws, -11100 stays.
					errorCode = (nHttpErr > 0 ? -10000 - nHttpErr
							: - 11000 + nHttpErr);
				} catch(Throwable t) {
				}
			} else if(e instanceof CircularRedirectException) {
				errorCode = -10013;
			} else if(e instanceof ClientProtocolException) {
				errorCode = -10012;
			} else if (e instanceof JSONException) {
				errorCode = -11102;
			} else if (e instanceof NoHttpResponseException) {
				errorCode = -10014;
			} else {
				errorCode = -11100;
			}
		}
			
		return errorCode;
	}
}
