/*
 * Holds a context and a listener, and on loadAd hands both, with the request, to the shared
 * AdService preload call. Set the listener before loading, because its current value is passed at
 * call time.
 */
package com.tencent.ads.v2.videoad.preload;

import android.content.Context;

import com.tencent.ads.service.AdService;
import com.tencent.ads.view.AdListener;
import com.tencent.ads.view.AdRequest;

public class PreloadAdView {
	private Context context;
	private AdListener adListener;

	public PreloadAdView(Context context) {
		this.context = context;
	}

	/**
	 * set AdListener.
	 * 
	 * @param adListener
	 */
	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	/**
	 * Loading ads.
	 * 
	 * @param request
	 */
	public void loadAd(AdRequest request) {
		AdService.getInstance().preLoadAd(context, adListener, request);
	}
}
