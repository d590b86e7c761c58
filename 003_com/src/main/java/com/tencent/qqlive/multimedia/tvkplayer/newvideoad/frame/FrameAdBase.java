/*
 * Wraps one ad SDK AdView and adapts it to FrameAd: a load call turns the ad break, video and user
 * info into an AdRequest, makes sure an AdView exists and loads the request. The AdView answers
 * through the AdListener methods, which attach the view to the container and relay each event to
 * the FrameAd.Listener tagged with adType. The fields are shared by both directions: adView is
 * null after closeAd, release or a forced skip and is rebuilt on the next load, while container
 * decides where a received ad is attached. Subclasses pick adType and handle player states.
 */
package com.tencent.qqlive.multimedia.tvkplayer.newvideoad.frame;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.ads.data.AdTickerInfo;
import com.tencent.ads.data.AdVideoItem;
import com.tencent.ads.view.AdListener;
import com.tencent.ads.view.AdRequest;
import com.tencent.ads.view.AdView;
import com.tencent.ads.view.ErrorCode;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.apiinner.TVKFactoryManager;
import com.tencent.qqlive.multimedia.tvkcommon.baseinfo.AppInfo;
import com.tencent.qqlive.multimedia.tvkcommon.baseinfo.TVKCommParams;
import com.tencent.qqlive.multimedia.tvkcommon.config.TVKConfigProcess;
import com.tencent.qqlive.multimedia.tvkcommon.config.TVKMediaPlayerConfig;
import com.tencent.qqlive.multimedia.tvkcommon.utils.IntParser;
import com.tencent.qqlive.multimedia.tvkcommon.utils.Logger;
import com.tencent.qqlive.multimedia.tvkcommon.utils.NetworkUtils;
import com.tencent.qqlive.multimedia.tvkplayer.api.ITVKVideoViewBase;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;
import com.tencent.qqlive.multimedia.tvkplayer.newvideoad.AdUtils;
import com.tencent.qqlive.multimedia.tvkplayer.newvideoad.ITVKAdMgr.AdType;
import com.tencent.qqlive.multimedia.tvkplayer.newvideoad.data.AdBreakData;
import com.tencent.qqlive.multimedia.tvkplayer.videoad.AdItemPacker;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FrameAdBase implements AdListener, FrameAd
{
    /**
     * Application context, used as the AdView's fallback context and passed to AdItemPacker.getMid
     * and NetworkUtils.isNetworkAvailable; release sets it to null.
     */
    protected Context context;
    /**
     * Where a received ad is attached, and the first source of the AdView's context; when null the
     * ad still loads but is not attached.
     */
    protected ViewGroup container;
    /**
     * The live SDK view; null from closeAd, release or onForceSkipAd until ensureAdView rebuilds
     * it on the next load.
     */
    protected AdView adView;
    /**
     * Tags every listener call; left null unless a subclass constructor sets it, which happens
     * after ensureAdView has run, and it is read only in the AdListener callbacks.
     */
    protected AdType adType;
    /**
     * Every relay checks this for null, so events that arrive before setListener are dropped.
     */
    protected FrameAd.Listener listener;

    public FrameAdBase(Context context, ViewGroup container)
    {
        // Stores the application context rather than the caller's; a null context throws
        // NullPointerException here.
        this.context = context.getApplicationContext();
        this.container = container;
        // Runs last because it reads context and container to pick the AdView's context.
        this.ensureAdView();
    }

    @Override
    public void setListener(Listener listener)
    {
        this.listener = listener;
    }

    @Override
    public void setContainer(ITVKVideoViewBase container)
    {
        // A video view that is not also a ViewGroup clears the container, so later received ads
        // load but are not attached.
        if ((container != null) && (container instanceof ViewGroup))
        {
            this.container = (ViewGroup) container;
        }
        else
        {
            this.container = null;
        }

    }

    @Override
    public void loadPauseAd(TVKPlayerVideoInfo videoInfo, String format, TVKUserInfo userInfo)
    {

        // Nothing is requested when video or user info is null; format may be null and is passed
        // through.
        if ((videoInfo == null) || (null == userInfo))
        {
            Logger.i("MediaPlayerMgr[TVKFrameAdBase.java]", "load frame Ad, param invalid ");
            return;
        }

        Logger.i("MediaPlayerMgr[TVKFrameAdBase.java]", "load pause Ad, vid: " + videoInfo.getVid()
                + " cid: " + videoInfo.getCid() + ", uin: " + userInfo.getUin() + ", isVip: "
                + userInfo.isVip());

        AdUtils.onAdRequest(videoInfo);

        // A fresh break with only requestType set; buildAdRequest skips the break index and time
        // for type 2.
        AdBreakData adBreakData = new AdBreakData();
        // 暂停广告的请求类型
        adBreakData.requestType = 2;

        AdRequest adRequest = buildAdRequest(adBreakData, videoInfo, format, userInfo);

        // Recreates the ad view if closeAd() or release() cleared it.
        this.ensureAdView();
        adView.loadAd(adRequest);

    }

    @Override
    public void loadFrameAd(AdBreakData adBreakData, TVKPlayerVideoInfo videoInfo, String format,
            TVKUserInfo userInfo)
    {
        // Any null argument drops the request without telling the listener.
        if ((null == adBreakData) || (videoInfo == null) || (null == userInfo))
        {
            Logger.i("MediaPlayerMgr[TVKFrameAdBase.java]", "load frame Ad, param invalid ");
            return;
        }

        Logger.i("MediaPlayerMgr[TVKFrameAdBase.java]", "load frame Ad, vid: " + videoInfo.getVid()
                + " cid: " + videoInfo.getCid() + ", uin: " + userInfo.getUin() + ", isVip: "
                + userInfo.isVip() + ", index: " + adBreakData.index + ", requestType: "
                + adBreakData.requestType);

        AdUtils.onAdRequest(videoInfo);

        AdRequest adRequest = buildAdRequest(adBreakData, videoInfo, format, userInfo);

        this.ensureAdView();
        adView.loadAd(adRequest);
    }

    @Override
    public void closeAd()
    {
        Logger.i("MediaPlayerMgr[TVKFrameAdBase.java]", "closeAd");
        // Closing before any view exists, or after release, does nothing. A closed pause ad's view
        // is destroyed, so the next load builds a fresh one.
        if (null != adView)
        {
            adView.close();
            adView = null;
        }
    }

    @Override
    public void release()
    {
        if (adView != null)
        {

            // Detaches this object as listener so the view can no longer call back; the view is
            // dropped without close(), unlike in closeAd.
            adView.setAdListener(null);
            adView = null;
        }

        // After this, ensureAdView falls back from the container's context straight to
        // TVKCommParams.getApplicationContext().
        context = null;
    }

    @Override
    public void triggerInstantUi(Map<String, Object> map)
    {
        // Does nothing while no ad view exists.
        if (adView != null) {
            adView.triggerInstantUIStrategy(map);
        }
    }

    @Override
    public boolean handleTouchEvent(View view, MotionEvent event)
    {
        Logger.i("MediaPlayerMgr[TVKFrameAdBase.java]", "onTouchEvent");

        // Returns false when there is no ad view; otherwise whatever AdView.onTouchEvent returns.
        boolean flag = false;
        if (adView == null)
        {
            Logger.e("MediaPlayerMgr[TVKFrameAdBase.java]", "onTouchEvent, mAdView is null");
        }
        else
        {
            flag = adView.onTouchEvent(view, event);
        }
        return flag;
    }

    @Override
    public boolean handleKeyEvent(KeyEvent event)
    {
        Logger.i("MediaPlayerMgr[TVKFrameAdBase.java]", "onKeyEvent");

        // Same rule as handleTouchEvent: false without an ad view, else the AdView's answer.
        boolean flag = false;
        if (adView == null)
        {
            Logger.e("MediaPlayerMgr[TVKFrameAdBase.java]", "onKeyEvent, mAdView is null");
        }
        else
        {
            flag = adView.onKeyEvent(event);
        }
        return flag;

    }

    @Override
    public boolean isLandingViewPresent()
    {
        // No view means no landing page, so false.
        if (null == adView)
        {
            Logger.w("MediaPlayerMgr[TVKFrameAdBase.java]", "IsAdMidPagePresent adview is null");
            return false;
        }

        return adView.hasLandingView();
    }

    @Override
    public void closeLandingView()
    {
        if (null == adView)
        {
            Logger.w("MediaPlayerMgr[TVKFrameAdBase.java]", "Ad RemoveAdMidPage adview is null");
            return;
        }

        // Closes only a landing page that is actually showing.
        if (adView.hasLandingView())
        {
            adView.closeLandingView();
        }
    }

    @Override
    public void onPlayerStateChange(int state, int arg1, int arg2, String arg3, Object arg4)
    {

    }

    // /////////////////////////////////////////////////////////////////////////
    // inherit from AdListener
    @Override
    public void onReceiveAd(AdVideoItem[] items, int requestType)
    {
        Logger.i("MediaPlayerMgr[TVKFrameAdBase.java]", "onReceiveAd, ivb ad: " + requestType);

        // A response that arrives after closeAd, which nulls adView, is dropped without telling
        // the listener.
        if (adView == null)
        {
            return;
        }

        // Attaches only when a container is set; the listener below is told onAdReady either way.
        if ((container != null) && (container instanceof ViewGroup))
        {
            adView.attachTo(container);
        }

        if (listener == null)
        {
            Logger.e("MediaPlayerMgr[TVKFrameAdBase.java]", "onReceiveAd, mFrameAdListener is null");
            return;
        }

        listener.onAdReady(adType,null);

    }

    @Override
    public void onFailed(ErrorCode code)
    {
        // code must be non-null: it is read for the log before the listener check.
        Logger.e("MediaPlayerMgr[TVKFrameAdBase.java]", "onFailed, errcode: " + code.getCode()
                + " msg: " + code.getMsg());

        if (listener == null)
        {
            Logger.e("MediaPlayerMgr[TVKFrameAdBase.java]", "onFailed, mFrameAdListener is null");
            return;
        }

        // Relays the SDK's code and message unchanged, tagged with adType.
        listener.onAdError(adType,code.getCode(),code.getMsg());
    }

    @Override
    public int reportPlayPosition()
    {
        // With no listener the SDK gets 0; otherwise the listener's long position is narrowed with
        // a plain cast, so a value above Integer.MAX_VALUE would wrap.
        int pos = 0;
        if (listener != null) {
            pos = (int) listener.getPlayPosition(adType);
        }
        return pos;
    }

    @Override
    public void onSkipAdClicked()
    {
        Logger.i("MediaPlayerMgr[TVKFrameAdBase.java]", "onSkipAdClicked, ");

        // Calls isSkippable then onAdEnded on every click; the AdView is neither closed nor
        // cleared here.
        if (listener != null) {
            listener.isSkippable(adType);
            listener.onAdEnded(adType);
        }
    }

    @Override
    public void onForceSkipAd(boolean skipAll)
    {
        // skipAll only reaches the log; a single skip and a skip-all are handled alike.
        Logger.i("MediaPlayerMgr[TVKFrameAdBase.java]", "onForceSkipAd: skipAll: " + skipAll);

        if (null != adView)
        {
            // Reports the forced skip before closing the ad. The listener hears onAdEnded even
            // when no ad view exists.
            adView.informAdSkipped(AdView.SkipCause.FORCE_SKIP);
            adView.close();
            adView = null;

        }
        if (listener != null) {
            listener.onAdEnded(adType);
        }
    }

    @Override
    public void onWarnerTipClick()
    {
    }

    @Override
    public void onLandingViewWillPresent()
    {
        Logger.i("MediaPlayerMgr[TVKFrameAdBase.java]", "onLandingViewWillPresent: ");
        if (listener != null) {
            listener.onLandingViewWillPresent(adType);
        }
    }

    @Override
    public void onLandingViewPresented()
    {
    }

    @Override
    public void onLandingViewClosed()
    {
        Logger.i("MediaPlayerMgr[TVKFrameAdBase.java]", "onLandingViewClosed: ");
        if (listener != null) {
            listener.onLandingViewClosed(adType);
        }
    }

    @Override
    public void onReturnClicked()
    {
    }

    @Override
    public void onFullScreenClicked()
    {
    }

    @Override
    public int getDevice()
    {
        // Reports the device type from NetworkUtils to the SDK.
        return NetworkUtils.getDeviceType();
    }

    @Override
    public void onSeekAd(int destPosition)
    {
    }

    @Override
    public void onPauseApplied()
    {
        Logger.i("MediaPlayerMgr[TVKFrameAdBase.java]", "onPauseApplied: ");
        if (listener != null) {
            listener.onPauseApplied(adType);
        }
    }

    @Override
    public void onResumeApplied()
    {
        Logger.i("MediaPlayerMgr[TVKFrameAdBase.java]", "onResumeApplied: ");
        if (listener != null) {
            listener.onResumeApplied(adType);
        }
    }

    @Override
    public void onGetTickerInfoList(List<AdTickerInfo> adTickerInfos)
    {
    }

    @Override
    public void onIvbDestoryed()
    {
        Logger.i("MediaPlayerMgr[TVKFrameAdBase.java]", "onIvbDestoryed: ");
        // The view reference is kept, so a later closeAd still calls close() on it.
        if (listener != null) {
            listener.onAdEnded(adType);
        }
    }

    @Override
    public void onReceiveAdSelector(int index)
    {
    }

    @Override
    public void onVolumnChange(float volumeLevel)
    {
    }

    @Override
    public Object onCustomCommand(String command, Object arg)
    {
        // Returns null to the SDK when no listener is set; otherwise the listener's answer for
        // this adType.
        if (listener == null) {
            Logger.e("MediaPlayerMgr[TVKFrameAdBase.java]", "onCustomCommand, mFrameAdListener is null");
            return null;
        }

        return listener.onCustomCommand(adType,command,arg);
    }

    /**
     * Builds the request from the break, video and user info plus global settings; it reads
     * videoInfo and userInfo without null checks, which both callers make before calling it.
     */
    private AdRequest buildAdRequest(AdBreakData adBreakData, TVKPlayerVideoInfo videoInfo,
            String format, TVKUserInfo userInfo)
    {
        String cid = videoInfo.getCid();
        // A vid equal to the cid sends an empty cid: vid "abc" with cid "abc" gives cid "" in the
        // request.
        if ((null != videoInfo.getVid()) && (videoInfo.getVid().equals(videoInfo.getCid())))
        {
            cid = "";
        }

        // Looked up with the original cid, even when the request cid was blanked; the result is
        // dereferenced below, so it must not be null.
        TVKMediaPlayerConfig.AdConfig adConfig = TVKConfigProcess.getAdConfig(videoInfo.getCid());

        AdRequest adRequest = new AdRequest(videoInfo.getVid(), cid, adBreakData.requestType);

        // 广告 Key
        if (adBreakData.key != null && adBreakData.key instanceof String) {
            // Only a non-empty String key is set; keys of other types are ignored.
            String key = (String) adBreakData.key;
            if (!TextUtils.isEmpty(key)) {
                adRequest.setKey(key);
            }
        }

        // Pause requests (type 2) carry no break position; others always send the time, and send
        // the index only when it is 0 or more.
        if (adBreakData.requestType != 2)
        {
            if (adBreakData.index >= 0)
            {
                adRequest.setZCIndex(adBreakData.index);
            }
            adRequest.setZCTime(adBreakData.time);
        }

        // 用户信息：
        if (adBreakData.extra != null && !TextUtils.isEmpty(adBreakData.extra.get("liveSpotMsg"))) {
            // Taken from the break's extra map only when the map exists and the entry is
            // non-empty.
            adRequest.setLiveSpotMsg(adBreakData.extra.get("liveSpotMsg"));
        }
        adRequest.setUin(userInfo.getUin());
        adRequest.setFmt(format);
        adRequest.setMid(AdItemPacker.getMid(context));
        adRequest.setSdtfrom(AppInfo.getSdtfrom());
        adRequest.setPlatform(AppInfo.getPlatform());
        adRequest.setGuid(TVKCommParams.getStaGuid());
        // With an access token, the cookie is assembled from openid, access_token,
        // oauth_consumer_key and pf pairs joined by semicolons, with any login cookie appended
        // after one more semicolon. Without a token, the login cookie goes through as it is,
        // possibly null or empty.
        if (!TextUtils.isEmpty(userInfo.getAccessToken()))
        {
            String cookie = "openid=" + userInfo.getOpenId() + ";access_token="
                    + userInfo.getAccessToken() + ";oauth_consumer_key="
                    + userInfo.getOauthConsumeKey() + ";pf=" + userInfo.getPf();

            if (!TextUtils.isEmpty(userInfo.getLoginCookie()))
            {
                cookie = cookie + ";" + userInfo.getLoginCookie();
            }
            adRequest.setLoginCookie(cookie);
        }
        else
        {
            adRequest.setLoginCookie(userInfo.getLoginCookie());
        }

        Map requestdata = videoInfo.getAdRequestParamMap();
        // Global extra parameters are merged only when their tag is non-empty, the map exists and
        // the network is available. They go into the map from getAdRequestParamMap, or into a new
        // one when that is null, and override equal keys.
        if (!TextUtils.isEmpty(TVKCommParams.extraAdRequestTag) && null != TVKCommParams.extraAdRequestParams
                && NetworkUtils.isNetworkAvailable(context))
        {
            if (null == requestdata)
            {
                requestdata = new HashMap();
            }
            requestdata.putAll(TVKCommParams.extraAdRequestParams);
        }

        adRequest.setOtherInfoMap(requestdata); // 设置请求参数
        adRequest.setAppInfoMap(videoInfo.getAdParamsMap()); // 设置app侧设置的广告参数

        adRequest.setReportInfoMap(videoInfo.getAdReportInfoMap()); // 用于广告上报

        // A disabled config still sends a request, in CONTROL play mode; otherwise NORMAL.
        if (!adConfig.use_ad) {
            Logger.i("MediaPlayerMgr[TVKFrameAdBase.java]", "load ivb Ad, config closed");
            adRequest.setPlayMode("CONTROL");
        } else {
            adRequest.setPlayMode("NORMAL");
        }

        // 1 为直播，3、4 为离线缓存播放
        if (1 == videoInfo.getPlayType()) {
            adRequest.setLive(1);
        } else if (3 == videoInfo.getPlayType()
                || 4 == videoInfo.getPlayType()) {
            adRequest.setCache(true);
            // Offline durations need the proxy on and a play manager; without them a cached
            // request carries no duration.
            if (TVKMediaPlayerConfig.PlayerConfig.use_proxy.getValue()
                    && null != TVKFactoryManager.getPlayManager()) {
                adRequest.setVideoDura(TVKFactoryManager.getPlayManager().getRecordDuration(
                        videoInfo.getVid(), format));
            }
        } else {
            // Other play types count as cached only when the play manager reports an offline
            // record for this vid and format.
            if (TVKMediaPlayerConfig.PlayerConfig.use_proxy.getValue()
                    && null != TVKFactoryManager.getPlayManager()) {
                if (TVKFactoryManager.getPlayManager().isOfflineRecord(videoInfo.getVid(), format))
                {
                    adRequest.setCache(true);
                    adRequest.setVideoDura(TVKFactoryManager.getPlayManager().getRecordDuration(
                            videoInfo.getVid(), format));
                }
            }
        }

        // The first matching test wins: no token and no login cookie gives 0 even for a VIP, a VIP
        // with credentials gives 2, a supplement card 11, anyone else 1.
        if (TextUtils.isEmpty(userInfo.getAccessToken())
                && TextUtils.isEmpty(userInfo.getLoginCookie()))
        {
            adRequest.setPu(0);
        }
        else if (userInfo.isVip())
        {
            adRequest.setPu(2);
        }
        else if (userInfo.getVipType() == TVKUserInfo.VipType.SUPPLEMENT_CARD)
        {
            adRequest.setPu(11);
        }
        else
        {
            adRequest.setPu(1);
        }

        return adRequest;
    }

    private void ensureAdView()
    {
        // Built when none is kept: at construction, after closeAd() and after release().
        if (adView == null)
        {
            Context vc = null;
            if (container != null)
            {
                vc = IntParser.getViewContext(container);
            }
            if (null == vc)
            {
                // 优先级顺序：container中获取vc > 构造时传入的context > TVKCommParams中存储vc
                if (this.context != null)
                    vc = this.context;
                else
                    vc = TVKCommParams.getApplicationContext();
            }

            adView = new AdView(vc);
            // Routes the SDK's callbacks into this object; release undoes it.
            adView.setAdListener(this);
        }
    }
}
