/*
 * Runs ad requests one at a time. doRequest cancels whatever AdLoad is pending and runs the
 * prechecks: test user, network, ads switched on, frequency and ad-free interval. It then fetches
 * on a new thread and reports through the load's listener. requestAd bounds the fetch with a
 * timeout on a single-thread executor and maps each failure kind to an ErrorCode. preLoadAd uses
 * the same path but parks the outcome, response or error, in AdStore; the pending load lives in
 * prevAdLoad, which a finished request clears only if it is still its own.
 */
package com.tencent.ads.service;

import android.content.Context;

import com.tencent.ads.data.LoadAdItem;
import com.tencent.ads.utility.SLog;
import com.tencent.ads.utility.SystemUtil;
import com.tencent.ads.utility.Utils;
import com.tencent.ads.view.AdListener;
import com.tencent.ads.view.AdRequest;
import com.tencent.ads.view.ErrorCode;

import java.util.Date;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class AdService {
	
	private static final String TAG = "AdService";
	
	private static final AdService mAdService = new AdService();
	/**
	 * The load most recently started; volatile so cancelRequest on another thread sees it.
	 */
	private volatile AdLoad prevAdLoad;

	private AdService() {}

	public synchronized static AdService getInstance() {
		return mAdService;
	}

	public void cancelRequest() {
		// Copied to a local so a concurrent clear cannot null it between the check and the cancel.
		AdLoad adLoad = prevAdLoad;
		if (adLoad != null) {
			adLoad.cancel();
		}
		prevAdLoad = null;
	}

	public void doRequest(final AdLoad adLoad) {
		cancelRequest();

		synchronized (this) {
			prevAdLoad = adLoad;
		}
		// A precheck failure is reported synchronously on the caller's thread; a request that
		// passes is answered later from a new thread.
		final ErrorCode errCode = preCheckAd(adLoad);
		if (errCode != null) {
			AdRequestListener adRequestListener = adLoad.getAdRequestListener();
			prevAdLoad = null;
			if (adRequestListener != null) {
				adRequestListener.onFailed(errCode);
			}
			return;
		}

		try {
			new Thread() {
				public void run() {
					try {
						requestAd(adLoad);
					} catch (Throwable e) {
					}
				}
			}.start();
		} catch (Throwable e) {
		}
	}

	/**
	 * A load of the image loader (the pause ad), after the same checks as an AdLoad. Its result
	 * goes to the loader's callback from a new thread.
	 */
	public void doRequest(final AdLoader adLoader) {
		cancelRequest();
		final AdRequestCallback callback = adLoader.getListener();
		// The loader's request is wrapped in an AdLoad only so preCheckAd can read it.
		ErrorCode checkError = preCheckAd(new AdLoad(adLoader.getRequest()));
		if (checkError != null) {
			if (callback != null) {
				callback.onFailed(checkError);
			}
			return;
		}
		new Thread() {
			public void run() {
				AdResponse response = null;
				ErrorCode errCode = null;
				try {
					response = adLoader.fetchAd();
				} catch (AdException e) {
					errCode = e.getErrorCode();
				} catch (Throwable e) {
					errCode = new ErrorCode(ErrorCode.EC505, "");
				}
				// A canceled loader's result is dropped with no callback at all.
				if (callback == null || adLoader.isCanceled()) {
					return;
				}
				if (response != null) {
					callback.onResponse(response);
				} else {
					// A null response with no error recorded is reported as EC502.
					callback.onFailed(errCode != null ? errCode : new ErrorCode(ErrorCode.EC502, ""));
				}
			}
		}.start();
	}

	private ErrorCode preCheckAd(AdLoad adLoad) {
		// Test users skip every check below.
		if (AdConfig.getInstance().isTestUser()) {
			// 如果是测试帐号，则直接放行
			return null;
		}
		if (!SystemUtil.isWifiConnected() && !AdConfig.getInstance().isAllNetworkAd()) {
			return new ErrorCode(ErrorCode.EC112, "");
		}
		if (!AdConfig.getInstance().isOpenAd()) {
			return new ErrorCode(ErrorCode.EC111, "");
		}

        if (adLoad.getAdRequest().getAdType() == 1) {
            // Seconds since the last ad; example: frequency 60 and a last play 30 s ago give 30,
            // inside (0, 60), so EC206; a zero or negative gap passes.
            long adInterval = (System.currentTimeMillis() - AdConfig.getInstance().getLastAdPlayTime()) / 1000;
            if (adInterval > 0 && adInterval < AdConfig.getInstance().getFrequency()) {
                return new ErrorCode(ErrorCode.EC206, "");
            }
        }
		
		if (adLoad.getAdRequest().getAdType() == 1) {
			return checkFreeVideo(adLoad);
		}
		return null;
	}
	
	private ErrorCode checkFreeVideo(AdLoad adLoad) {

		boolean isLive = false;
		if(adLoad.getAdRequest() != null && adLoad.getAdRequest().getLive() == 1) {
			isLive = true;
		}
		
		AdPlayController.AdPlayInfo playInfo = AdPlayController.getInstance().getLastPlayedInfo(adLoad.getVid());
		if(playInfo == null)
		    return null;
		// Example: an interval of 600 and a play 300 s ago put the play after the cutoff, so the
		// video is still ad-free and EC120 is returned.
		int validDuration = isLive ? AdConfig.getInstance().getLiveVidPlayInterval() : AdConfig.getInstance().getVidPlayInterval();
		if(playInfo.getLastPlayedDate().compareTo(new Date(System.currentTimeMillis() - validDuration*1000)) > 0) {
			return new ErrorCode(ErrorCode.EC120, "");
		}
		return null;
	}
	
	public ErrorCode checkPlayModeForAd(AdRequest adRequest) {
		if (adRequest == null) {
			return null;
		}
		int playMode = adRequest.getPlayMode();
		String appPlayStrategy = adRequest.getAppPlayStrategy();
		SLog.d(TAG, "playMode: " + playMode + ", strategy: " + appPlayStrategy);
		// Branch order matters: playMode 3 is refused before the strategy is looked at, and
		// playMode 2 is reached only when the strategy matches none of the named ones.
		if (playMode == 1 && appPlayStrategy.equals("NORMAL")) {
			return null;
		} else if (playMode == 3) {
			return new ErrorCode(ErrorCode.EC116, "");
		} else if (appPlayStrategy.equals("SHORT_VIDEO")) {
			// 如果是短视频，需要更改免广的播放记录
			AdPlayController.getInstance().updateLastPlayedInfo(adRequest.getVid(), null);
			return new ErrorCode(ErrorCode.EC119, "");
		} else if (appPlayStrategy.equals("LONG_VIDEO")) {
			return new ErrorCode(ErrorCode.EC119, "");
		} else if (appPlayStrategy.equals("WHY_ME_DETAIL_VIDEO")) {
			return new ErrorCode(ErrorCode.EC122, "");
		} else if (playMode == 2) {
			return new ErrorCode(ErrorCode.EC115, "");
		}
		return null;
	}
	
	public ErrorCode preCheckAppConfig() {
		int interval = AppAdConfig.getInstance().getMinAdInterval();
		int freq = AppAdConfig.getInstance().getMaxAdFrequencyPerDay();
		
		int playedAmount = AppConfigController.getInstance().getAdPlayedAmount();
		long playedLastTime = AppConfigController.getInstance().getAdPlayedLastTime();

		long adInterval = System.currentTimeMillis() - playedLastTime;
		
		SLog.d(TAG, "PlayedAmount: " + playedAmount + " MinAdInterval: " + interval + " MaxAdFrequencyPerDay: " + freq);
		
		// -99 turns each check off; the interval is in seconds against elapsed milliseconds.
		// Example: interval 30 and a last play 10 s ago give EC603.
		if ((interval != -99) && (adInterval > 0 && adInterval < interval * 1000)) {
			return new ErrorCode(ErrorCode.EC603, "");
		}

		// Example: freq 5 with 5 ads already played gives EC601.
		if ((freq != -99) && (playedAmount >= freq)) {
			return new ErrorCode(ErrorCode.EC601, "");
		}
		
		return null;
	}

	private void requestAd(final AdLoad adLoad) {
		
		// A fresh executor per request, so the timeout below bounds only this fetch; it is shut
		// down in finally.
		ExecutorService executor = Executors.newSingleThreadExecutor();
		FutureTask<AdResponse> future = new FutureTask<AdResponse>(new Callable<AdResponse>() {
			public AdResponse call() {
				return adLoad.doRequest();
			}
		});
		ErrorCode errCode = null;

		AdRequestListener adRequestListener = adLoad.getAdRequestListener();
		AdResponse response = null;
		try {
			executor.execute(future);
			int timeout = getRequestTimeout();
			// A preload always waits a fixed 30 seconds.
			if(adLoad.getAdRequest().isPreload()) {
				timeout = 30;
			}
			response = future.get(timeout, TimeUnit.SECONDS);

			if (response != null) {
				if (adRequestListener != null) {
		            adRequestListener.onResponse(response);
				}
			} else {
				errCode = new ErrorCode(ErrorCode.EC502, "");
			}
		} catch (InterruptedException e) {
			// cancel(true) interrupts the thread still running the fetch.
			future.cancel(true);
			errCode = new ErrorCode(ErrorCode.EC504, "");
		} catch (ExecutionException e) {
		    future.cancel(true);
			// any error is thrown off here:
			if (adRequestListener != null) {
				if (e.getCause() instanceof AdException) {
					// earlier error info
					errCode = ((AdException) e.getCause()).getErrorCode();
				} else {
					// unexpected error info
					errCode = new ErrorCode(ErrorCode.EC505, "");
				}
			}
		} catch (TimeoutException e) { // 超时
			future.cancel(true);
			errCode = new ErrorCode(ErrorCode.EC205, "");
		} catch (Throwable e) {
		    // Any other error is reported but leaves errCode null, so the listener hears nothing.
		    AdReporter.reportException(e, "AdService requestAd");		    
		} finally {
			synchronized (this) {
				// Cleared only if it is still this load, so a newer request started by doRequest
				// stays cancellable.
				if (prevAdLoad == adLoad) {
					prevAdLoad = null;
				}
			}
			executor.shutdown();
		}

		if(errCode != null && adRequestListener != null) {
			adRequestListener.onFailed(errCode);
		}
	}
	
	private int getRequestTimeout() {
		int timeout = AppAdConfig.getInstance().getAdRequestTimeout();
		// -99 means no app setting, so the general total timeout is used; the floor of 2 turns a
		// configured 1 into 2 seconds.
		if (timeout == -99) {
			timeout = AdConfig.getInstance().getTotalTimeout();
		}
		if (timeout < 2) {
			timeout = 2;
		}
		return timeout;
	}
	
	public void preLoadAd(Context context, AdListener listener, final AdRequest adRequest) {
	    
	    SLog.d("preLoadAd");
        Utils.initParams(context);
        PingService.getInstance().start();
        
        if(adRequest != null) {
            adRequest.getAdMonitor().init();
            adRequest.setPreload(true);
        }
        
		if (listener != null) {
			AdStore.getInstance().setDevice(listener.getDevice());
		}
		
		final LoadAdItem loadAdItem = new LoadAdItem();
		loadAdItem.setAdRequest(adRequest);
		loadAdItem.setRequestTime(System.currentTimeMillis());
		// Play mode is checked first, then app limits; the first error is stored as the preload
		// result and no request is sent.
		ErrorCode errCode = checkPlayModeForAd(adRequest);
		if (errCode == null) {
			errCode = preCheckAppConfig();
		}
		if (errCode != null) {
			loadAdItem.setErrorCode(errCode);
			AdStore.getInstance().setPreLoadAd(loadAdItem);
			return;
		}
		
		final AdLoad adLoad = new AdLoad(adRequest);
		adLoad.setRequestListener(new AdRequestListener() {
			public void onResponse(AdResponse response) {
				// A canceled load is ignored, so a superseded preload never overwrites the store.
				if (adLoad.isCanceled())
					return;
				
				response.setPreload(true);				
				loadAdItem.setAdResponse(response);
				AdStore.getInstance().setPreLoadAd(loadAdItem);
			}
			
			public void onFailed(ErrorCode errCode) {
				if (adLoad.isCanceled())
					return;
				
				loadAdItem.setErrorCode(errCode);
				AdStore.getInstance().setPreLoadAd(loadAdItem);
			}
		});
		
		// Going through doRequest also cancels any load still pending.
		doRequest(adLoad);
	}
	
	public void loadOfflineAd(Context context, AdRequest adRequest) {
	}
	
}
