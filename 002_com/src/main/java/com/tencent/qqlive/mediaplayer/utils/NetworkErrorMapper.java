/*
 * Maps a network or parsing throwable to a negative error code by testing its type in order, so
 * the first matching class wins; a null or unmatched throwable yields -11100.
 */
package com.tencent.qqlive.mediaplayer.utils;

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

public class NetworkErrorMapper {
	
	public static int toErrorCode(Throwable e) {
		int errcode = -11100;
		if (e != null) {
			if (e instanceof ConnectTimeoutException) {
				errcode = -10003;
			} else if (e instanceof SocketTimeoutException ) {
				errcode = -10004;
			} else if (e instanceof UnknownHostException) {
				errcode = -10001;
			} else if (e instanceof FileNotFoundException) {
				errcode = -10009;
			} else if (e instanceof ConnectException) {
				// 网络不可用unreachable
				String errstr = e.toString();
				// An unreachable network gets the same code as an unknown host; any other refused
				// connection gets -10002.
				if (errstr.contains("Network is unreachable")) {
					errcode = -10001;
				} else {
					errcode = -10002;
				} 

			} else if (e instanceof HttpResponseException) {
				try {
					int status = ((HttpResponseException) e).getStatusCode();
					if (status > 0) {
						// Status 404 gives -10404; a status of zero or below, such as 0, gives
						// -11000 minus its magnitude.
						errcode = - 10000 - status;
					} else {
						errcode = -11000 + status;
					}
				} catch (Throwable t) {

				}
			} else if (e instanceof CircularRedirectException) {
				errcode = -10013;
			} else if (e instanceof ClientProtocolException) {
				errcode = -10012;
			} else if (e instanceof JSONException) {
				errcode = -11102;
			} else if (e instanceof NoHttpResponseException) {
				errcode = -10014;
			}
		}
		return errcode;
	}

}
