/*
 * Runs one ad request at a time through a single shared service instance and reports each outcome
 * to the loader's callback. doRequest cancels any earlier request, then gates the new one on the
 * test-user flag, the network and server switches, and a frequency window. A failed gate calls
 * onFailed at once. Otherwise a worker thread runs AdLoader.fetchAd on a second thread with a
 * timeout and maps each outcome to onResponse or an ErrorCode. currentLoad and executor are shared
 * state guarded by the instance lock. preLoadAd adds play-mode and app-config checks and stores
 * the outcome as an AdRecord in UserSession.
 */
package com.tencent.ads.service;

import android.content.Context;

import com.tencent.ads.data.AdRecord;
import com.tencent.ads.utility.AdUtils;
import com.tencent.ads.utility.DeviceInfo;
import com.tencent.ads.utility.SLog;
import com.tencent.ads.view.AdListener;
import com.tencent.ads.view.AdRequest;
import com.tencent.ads.view.ErrorCode;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Proxy class which handle the operation of AdRequest.
 */
public class AdService {
    /**
     * The instance is created eagerly, so getInstance only returns it and every caller shares the
     * same currentLoad and executor.
     */
    private static final AdService INSTANCE = new AdService();

    /**
     * A new executor is made for each request that passes the gates, and cancel shuts it down so
     * that request's worker thread is interrupted.
     */
    private ExecutorService executor;
    /**
     * The load now in flight. It is cleared by cancel, by a failed gate, or by the worker when it
     * ends, provided no newer load has replaced it.
     */
    private AdLoader currentLoad;

    private AdService() {
        super();
    }

    /**
     * Accessor method.
     * 
     * @return a instance of AdService.
     */
    public synchronized static AdService getInstance() {
        return INSTANCE;
    }

    public void cancelRequest() {
        cancel();
    }

    /**
     * Runs under the instance lock. shutdownNow interrupts the previous worker, so a worker
     * blocked in its timed wait leaves through the InterruptedException branch.
     */
    private synchronized void cancel() {
        if (currentLoad != null) {
            currentLoad.cancel();
            currentLoad = null;
        }

        if (executor != null) {
            executor.shutdownNow();
        }
    }

    /**
     * Ad request facade.
     */
    public synchronized void doRequest(AdLoader adLoad) {
        // 取消掉之前的请求，而不论之前的请求是否完成
        cancel();

        // This is set before the gates run; a failed gate clears it again before the callback
        // fires.
        currentLoad = adLoad;

        ErrorCode error = null;

        // 测试帐号请求广告
        if (AdConfig.getInstance().isTestUser()) {
        }
        // 检查网络环境和配置中广告是否有效
        else if (DeviceInfo.isWifiConnected() || AdConfig.getInstance().isAllNetworkAd()) {
            // The request goes on only if the network allows it and this server switch is on;
            // otherwise it fails with 111.
            if (!AdConfig.getInstance().isAdDefaultOn2()) {
                // 服务器配置控制广告
                error = new ErrorCode(111,
                        "ad service has been set to false.");
            }
            else {
                // Only ad types 1 and 3 are subject to the frequency window.
                int type = adLoad.getRequest().getAdType();

                if (type == 1 || type == 3) {
                    long time = AdConfig.getInstance().getAdPlayTime();
                    // This is the number of whole seconds since the stored play time. For example,
                    // a play 30 s ago with a frequency of 60 gives dif 30, which fails with 206. A
                    // dif of 0 or less never blocks.
                    long dif = (System.currentTimeMillis() - time) / 1000;
                    if (dif > 0 && dif < AdConfig.getInstance().getFrequency()) {
                        error = new ErrorCode(206, "Frequency control.");
                    }
                }
            }
        }
        else {
            // Reached when Wi-Fi is off and ads are not allowed on all networks.
            error = new ErrorCode(112, "net status is not wifi.");
        }

        // A failed gate is reported on the caller's thread while the service lock is still held,
        // and no thread is started.
        if (error != null) {
            AdRequestCallback callback = adLoad.getListener();
            currentLoad = null;
            if (callback != null) {
                callback.onFailed(error);
            }
        }
        else {
            executor = Executors.newSingleThreadExecutor();
            try {
                executor.execute(new Runnable() {
                    public void run() {
                        try {
                            // fetchAd runs on a second executor so this worker can bound it with a
                            // timed get and cancel it.
                            ExecutorService threadExecutor = Executors.newSingleThreadExecutor();
                            FutureTask<AdRequestInfo> task = new FutureTask<AdRequestInfo>(new Callable<AdRequestInfo>() {
                                public AdRequestInfo call() {
                                    return adLoad.fetchAd();
                                }
                            });
                            AdRequestCallback listener = adLoad.getListener();
                            ErrorCode error = null;
                            try {
                                threadExecutor.execute(task);
                                // The timeout comes from the app config, falling back to the total
                                // timeout when that returns -99, and is then raised to at least 2
                                // s. For example, -99 with a total timeout of 1 gives 2 seconds.
                                int timeout = AppAdConfig.getInstance().getAdRequestTimeout();// 广告请求超时时间
                                if (timeout == -99) {
                                    timeout = AdConfig.getInstance().getTotalTimeout();
                                }

                                if (timeout < 2) {
                                    timeout = 2; // 最小是2秒
                                }

                                // Blocks this worker for up to the timeout. The listener is only
                                // called from this thread, never from the fetch thread.
                                AdRequestInfo response = task.get(timeout, TimeUnit.SECONDS);
                                if (response != null) {
                                    if (listener != null) {
                                        listener.onResponse(response);
                                    }
                                }
                                else {
                                    // A fetch that returns null without throwing is reported as
                                    // 502.
                                    error = new ErrorCode(502,
                                            "ad request is successful, but no ad was returned due to problems such as xml parsing.");
                                }
                            }
                            catch (InterruptedException e) {
                                // cancel(true) interrupts the fetch thread, so an interrupted or
                                // timed-out wait does not leave the fetch running unattended.
                                task.cancel(true);
                                error = new ErrorCode(504,
                                        "The ad request was unsuccessful due to network connectivity.");
                            }
                            catch (ExecutionException e) {
                                task.cancel(true);
                                // An AdException thrown inside fetchAd arrives wrapped, and its
                                // own ErrorCode is passed on unchanged; any other cause becomes
                                // 505.
                                if (e.getCause() instanceof AdException) {
                                    // 内部异常处理
                                    error = ((AdException) e.getCause()).getErrorCode();
                                }
                                else {
                                    error = new ErrorCode(505, "Something happened wrong internally.");
                                }
                            }
                            catch (TimeoutException e) {
                                task.cancel(true);
                                error = new ErrorCode(205, "ad request is timeout, e.g. 5 seconds.");
                            }
                            catch (Throwable e) {
                                // Any other Throwable is only reported and leaves error null, so
                                // the listener gets no callback in this case.
                                AdReporter.reportException(e, "AdService requestAd");
                            }
                            finally {
                                // The identity check keeps a newer load, already set by a later
                                // doRequest, from being cleared by this older worker.
                                synchronized (AdService.this) {
                                    if (currentLoad == adLoad) {
                                        currentLoad = null;
                                    }
                                }
                                // shutdown lets the fetch thread end once its task is done or
                                // cancelled.
                                threadExecutor.shutdown();
                            }
                            // onFailed is called after the finally block, outside the service
                            // lock.
                            if (error != null && listener != null) {
                                listener.onFailed(error);
                            }
                        }
                        catch (Throwable e) {
                            // do nothing
                        }
                    }
                });
            }
            catch (RejectedExecutionException e) {
                SLog.e(e.getLocalizedMessage());
            }
            catch (Throwable e) {
                SLog.e(e.getLocalizedMessage());
            }

            // The task already submitted still runs, but this executor accepts nothing more;
            // cancel may later interrupt it with shutdownNow.
            executor.shutdown();
        }
    }

    /**
     * 对当前视频的播放模式进行检测
     */
    public ErrorCode checkPlayModeForAd(final AdRequest adRequest) {
        // A null request, play mode 1 and any mode other than 2 to 4 all return null, meaning no
        // block.
        if (adRequest == null) {
            return null;
        }

        final int playMode = adRequest.getPlayMode();
        SLog.d("AdService", "playMode: " + playMode);
        if (playMode == 1) {
            // 普通的全屏播放
            return null;
        }
        else if (playMode == 2) {
            // 缓存视频播放，便利业务需求，即网络环境为WIFI时可以播放广告
            if (AppAdConfig.getInstance().isEnableAdForCacheVideo() && DeviceInfo.isWifiConnected()) {
                // A cached-video play gets an ad only when the app config allows it and Wi-Fi is
                // connected; otherwise it fails with 115.
                return null;
            }
            return new ErrorCode(115, "no ad due to cache video.");
        }
        else if (playMode == 3) {
            // 运营内容播放
            return new ErrorCode(116, "no ad due to operating closed.");
        }
        else if (playMode == 4) {
            // 热门视频播放
            return new ErrorCode(119, "no ad due to hot video.");
        }
        return null;
    }

    /**
     * 对后台配置的播放策略进行校验
     */
    public ErrorCode preCheckAppConfig() {
        // 在开始尝试请求视频之前需要进行广告请求的开关
        // 1. 对后台广告的播放最短间隔进行检测
        // 2. 对后台广告的已播放次数进行检测
        final int minAdInterval = AppAdConfig.getInstance().getMinAdInterval();
        // A value of -99 for either limit switches that check off.
        final int maxAdFrequencyPerDay = AppAdConfig.getInstance().getMaxAdFrequencyPerDay();
        final int playedAmount = AppConfigController.getInstance().getAdPlayedAmount();
        final long playedLastTime = AppConfigController.getInstance().getAdPlayedLastTime();
        // 实际间隔单位是毫秒
        final long actualInterval = (System.currentTimeMillis() - playedLastTime);

        SLog.d("AdService", "PlayedAmount: " + playedAmount + " MinAdInterval: " + minAdInterval + " MaxAdFrequencyPerDay: "
                + maxAdFrequencyPerDay);

        // 最小播放时间间隔
        if (minAdInterval != -99 && actualInterval > 0 && actualInterval < minAdInterval * 1000) {
            // minAdInterval is in seconds and actualInterval in milliseconds, hence the factor
            // 1000. For example, a limit of 30 with a play 10,000 ms ago gives 10000 < 30000,
            // which returns 603. A last play time in the future gives a negative interval and is
            // not blocked.
            return new ErrorCode(603, "Minimum ad play interval not reached.");
        }

        // 一天播放次数
        if (maxAdFrequencyPerDay != -99 && playedAmount >= maxAdFrequencyPerDay) {
            // Checked after the interval, so when both limits are hit the result is 603.
            return new ErrorCode(601, "Maximum ad play frequency per day reached.");
        }
        return null;
    }

    /**
     * 预加载广告
     */
    public void preLoadAd(final Context context, final AdListener adListener, final AdRequest adRequest) {
        // Prepares the shared state, runs the gates, and hands an AdLoader to doRequest. Because
        // doRequest cancels first, starting a preload stops any request still in flight.
        SLog.d("preLoadAd");

        AdUtils.init(context);
        AdSessionTimer.getInstance().start();

        if (adRequest != null) {
            adRequest.getAdMonitor().init();
            // Marks the request as a preload before any gate, so even a blocked preload is
            // recorded with this flag.
            adRequest.setPreload(true);
        }

        if (adListener != null) {
            UserSession.getInstance().setDevice(adListener.getDevice());
        }

        final AdRecord adRecord = new AdRecord();
        adRecord.setAdRequest(adRequest);
        adRecord.setRequestTime(System.currentTimeMillis());

        // The play mode is checked first, and the app config is consulted only when the play mode
        // allows an ad.
        ErrorCode error = checkPlayModeForAd(adRequest);
        // 优先判断播放模式
        if (error == null) {
            error = preCheckAppConfig();
        }

        if (error != null) {
            adRecord.setErrorCode(error);
            // A blocked preload still stores its record with the error, and no network request is
            // made.
            UserSession.getInstance().setInterceptRule(adRecord);
            return;
        }

        final AdLoader adLoad = new AdLoader(adRequest);
        adLoad.setListener(new AdRequestCallback() {

            @Override
            public void onResponse(AdRequestInfo adResponse) {
                // Results that arrive after the loader is cancelled are dropped, so a superseded
                // preload cannot overwrite the stored record.
                if (adLoad.isCanceled()) {
                    return;
                }
                adResponse.setPreload(true);
                adRecord.setAdResponse(adResponse);
                UserSession.getInstance().setInterceptRule(adRecord);
            }

            @Override
            public void onFailed(ErrorCode error) {
                if (adLoad.isCanceled()) {
                    return;
                }
                adRecord.setErrorCode(error);
                UserSession.getInstance().setInterceptRule(adRecord);
            }
        });
        doRequest(adLoad);
    }
}
