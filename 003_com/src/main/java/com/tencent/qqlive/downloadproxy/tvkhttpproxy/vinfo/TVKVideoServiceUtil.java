/*
 * Holds one shared Volley request queue and submits POST requests to it, either as a plain string
 * request or as a TVKGZIPRequest. Timeouts are read from TVKCGIConfig once, when the singleton is
 * first built, and each call scales them by its times argument and picks the Wi-Fi or non-Wi-Fi
 * value. Both submit methods build the same kind of request, differing only in the request class.
 */
package com.tencent.qqlive.downloadproxy.tvkhttpproxy.vinfo;

import com.tencent.qqlive.downloadproxy.tvkhttpproxy.TVKDownloadProxy;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.api.TVKTencentDownloadProxy;
import com.tencent.qqlive.multimedia.tvkcommon.thirdparties.http.RequestParams;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.tencent.qqlive.multimedia.tvkcommon.thirdparties.http.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.Map;

public class TVKVideoServiceUtil {

	private static TVKVideoServiceUtil videoServiceUtil = null;
	private int mCgiWifiTimeout = 0;
	private int mCgiNonWifiTimeout = 0;
	private int mCgiRetryTime = 0;
	private RequestQueue mRequestQueue = null;

	public synchronized static TVKVideoServiceUtil getInstance() {
		if (null == videoServiceUtil) {
			videoServiceUtil = new TVKVideoServiceUtil();
		}
		return videoServiceUtil;
	}

	private TVKVideoServiceUtil() {
		mCgiWifiTimeout = TVKCGIConfig.getInstance().getCgiTimeoutMS();
		// Non-Wi-Fi requests get 2000 ms more than Wi-Fi: with a 5000 ms config, 5000 and 7000 ms.
		mCgiNonWifiTimeout = mCgiWifiTimeout + 2000;
		// Every retry policy built here is given zero retries.
		mCgiRetryTime = 0;
	}

	public synchronized RequestQueue getRequestQueue() {
		// Creates and starts the queue on first use; later requests share the same queue.
		if (null == mRequestQueue) {
			mRequestQueue = Volley.newRequestQueue(TVKTencentDownloadProxy.getApplicationContext());
		}
		return mRequestQueue;
	}

	/**
	 * times multiplies the base timeout, e.g. times 2 off Wi-Fi with a 5000 ms config gives 14000
	 * ms; requestParam becomes the request's tag in the queue.
	 */
	public void addToRequestQueue(final int times, final String requestParam, final String url,
		final RequestParams params, final Map<String, String> headers,
				Response.Listener<String> listener, Response.ErrorListener errorListener) {
		// 1 is the POST request method
		StringRequest stringRequest = new StringRequest(1, url, listener, errorListener) {
			@Override
			protected Map<String, String> getParams() {
				// Null params or headers fall back to the base class defaults.
				if (null != params) {
					return params.getParams();
				} else {
					return super.getParams();
				}
			}

			@Override
			public Map<String, String> getHeaders() {
				if (null != headers) {
					return headers;
				} else {
					return super.getHeaders();
				}
			}
		};
		if (TVKDownloadProxy.getWifiOn()) {
			stringRequest.setRetryPolicy(new TVKCGIRetryPolicy(times * mCgiWifiTimeout, mCgiRetryTime));
		} else {
			stringRequest.setRetryPolicy(new TVKCGIRetryPolicy(times * mCgiNonWifiTimeout, mCgiRetryTime));
		}
		stringRequest.setTag(requestParam);
		getRequestQueue().add(stringRequest);
	}
	
	/**
	 * Same as addToRequestQueue except that it builds a TVKGZIPRequest, so response handling
	 * follows that class.
	 */
	public void addGZIPRequestToRequestQueue(final int times, final String requestParam, final String url,
		final RequestParams params, final Map<String, String> headers,
				Response.Listener<String> listener, Response.ErrorListener errorListener) {
		TVKGZIPRequest stringRequest = new TVKGZIPRequest(1, url, listener, errorListener) {
			@Override
			protected Map<String, String> getParams() {
				if (null != params) {
					return params.getParams();
				} else {
					return super.getParams();
				}
			}

			@Override
			public Map<String, String> getHeaders() {
				if (null != headers) {
					return headers;
				} else {
					return super.getHeaders();
				}
			}
		};
		if (TVKDownloadProxy.getWifiOn()) {
			stringRequest.setRetryPolicy(new TVKCGIRetryPolicy(times * mCgiWifiTimeout, mCgiRetryTime));
		} else {
			stringRequest.setRetryPolicy(new TVKCGIRetryPolicy(times * mCgiNonWifiTimeout, mCgiRetryTime));
		}
		stringRequest.setTag(requestParam);
		getRequestQueue().add(stringRequest);
	}
}
