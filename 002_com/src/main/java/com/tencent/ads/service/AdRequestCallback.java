package com.tencent.ads.service;

import com.tencent.ads.view.ErrorCode;

/**
 * Receives the outcome of an ad request.
 */
public interface AdRequestCallback {
	
	/**
	 * 广告请 求 成 功
	 * 
	 * @param requestInfo
	 */
	public void onResponse(AdResponse requestInfo);
	
	/**
	 * 广告请 求 失败
	 * 
	 * @param errorCode
	 *           错 误 码
	 */
	public void onFailed(ErrorCode errorCode);

}
