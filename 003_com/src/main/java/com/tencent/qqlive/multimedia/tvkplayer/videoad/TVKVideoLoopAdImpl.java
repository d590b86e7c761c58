/*
 * Fetches a loop ad's item list through the ad SDK's AdView and hands it to a LoopAd.AdCallback;
 * it plays nothing itself. loadAd builds an AdRequest from video, user, config and proxy data and
 * starts the SDK load. The SDK answers on the AdListener methods: onReceiveAd packs and reports
 * the items, and onFailed reports the SDK error code. Both outcomes end in release, which sets the
 * state to DONE so that later deliveries are dropped. Call setCallback before loadAd, because
 * results reach only the callback stored when they arrive.
 */
package com.tencent.qqlive.multimedia.tvkplayer.videoad;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TVKVideoLoopAdImpl implements AdListener, LoopAd {
    private LoopAd.AdCallback callback;
    private Context context;
    /**
     * Guards onReceiveAd: results are dropped in NONE, before any load, and in DONE, after
     * release. loadAd sets CGIING.
     */
    private AdState state = AdState.AD_STATE_NONE;
    /**
     * Reset to zero before each sum, so it holds only the latest result's total.
     */
    private long totalDuration = 0L;
    private AdView adView;
    private ITVKVideoViewBase videoView;
    /**
     * Cleared on each load and read only by reportPlayPosition.
     */
    private boolean playing = false;
    private List<AdItem> adItems;
    private TVKUserInfo userInfo;
    
    /**
     * The caller's context must be non-null, but only its application context is kept, for getMid
     * and the network check. The AdView gets the video view's own context when one is found,
     * otherwise the shared application context.
     */
    public TVKVideoLoopAdImpl(Context c, ITVKVideoViewBase v) {
        context = c.getApplicationContext();
        videoView = v;
        Context viewContext = null;
        if (videoView != null) {
            viewContext = IntParser.getViewContext((View) videoView);
        }
        if (null == viewContext) {
            viewContext = TVKCommParams.getApplicationContext();
        }
        adView = new AdView(viewContext);
        adView.setAdListener(this);
    }

    @Override
    public void loadAd(TVKPlayerVideoInfo playVideoInfo, String playDef, TVKUserInfo uInfo){
        // Both userInfo and playVideoInfo are dereferenced directly, so neither may be null.
        userInfo = uInfo;
        playing = false;
        String vid = playVideoInfo.getVid();
        String cid = playVideoInfo.getCid();
        // When the video id equals the collection id, the request carries an empty cid: vid "abc"
        // with cid "abc" sends cid "". The config lookup below still uses the original cid.
        if (null != vid && vid.equals(cid)) {
            cid = "";
        }
        TVKMediaPlayerConfig.AdConfig adConfig = TVKConfigProcess.getAdConfig(playVideoInfo.getCid());
        Logger.info("MediaPlayerMgr[TVKVideoPreAdImpl.java]", "loadLoopeAd, vid: " + vid + " cid: " + cid + ", uin: " + userInfo.getUin() + ", isVip: " + userInfo.isVip() + ", def: " + playDef);
        // Must be set before the SDK answers, or onReceiveAd would see NONE or DONE and drop the
        // result.
        state = AdState.AD_STATE_CGIING;
        AdItemPacker.setVideoInfo(playVideoInfo);
        AdRequest adRequest = new AdRequest(vid, cid, 1);
        adRequest.setUin(userInfo.getUin());

        // With a token present, the cookie becomes
        // "openid=..;access_token=..;oauth_consumer_key=..;pf=..", and a non-empty login cookie is
        // appended after a further ";". Without a token, the login cookie is sent unchanged.
        if (!TextUtils.isEmpty(userInfo.getAccessToken())) {
            StringBuilder sb = new StringBuilder();
            sb.append("openid=" + userInfo.getOpenId() + ";");
            sb.append("access_token=" + userInfo.getAccessToken() + ";");
            sb.append("oauth_consumer_key=" + userInfo.getOauthConsumeKey() + ";");
            sb.append("pf=" + userInfo.getPf());
            if (!TextUtils.isEmpty(userInfo.getLoginCookie())) {
                sb.append(";" +  userInfo.getLoginCookie());
            }
            adRequest.setLoginCookie(sb.toString());
        } else {
            adRequest.setLoginCookie(userInfo.getLoginCookie());
        }
        adRequest.setFmt(playDef);
        adRequest.setMid(AdItemPacker.getMid(context));
        adRequest.setSdtfrom(AppInfo.getSdtfrom());
        adRequest.setPlatform(AppInfo.getPlatform());
        adRequest.setGuid(TVKCommParams.getStaGuid());
        Map<String, String> requestMap = playVideoInfo.getAdRequestParamMap();
        // Entries of TVKCommParams.a are merged into the request map only when TVKCommParams.b is
        // non-empty, a is non-null and the network is up. A map is created first if the video info
        // supplied none.
        if ((!TextUtils.isEmpty(TVKCommParams.b)) && TVKCommParams.a != null && NetworkUtils.isNetworkAvailable(context)) {
            if (requestMap == null) {
                requestMap = new HashMap<String, String>();
            }
            requestMap.putAll(TVKCommParams.a);
        }
        adRequest.setOtherInfoMap(requestMap);
        adRequest.setAppInfoMap(playVideoInfo.getAdParamsMap());
        adRequest.setReportInfoMap(playVideoInfo.getAdReportInfoMap());
        // Both config flags must be on for NORMAL mode; otherwise the request goes out as CONTROL,
        // with no live or cache fields.
        if (adConfig.loop_ad_on && adConfig.use_ad) {
            adRequest.setPlayMode("NORMAL");
            // Play type 1 marks the request live. Types 3 and 4 always mark it cached, adding the
            // recorded duration when the proxy is enabled. Any other type is marked cached only if
            // the proxy reports an offline record for this vid and definition.
            if (1 == playVideoInfo.getPlayType()) {
                adRequest.setLive(1);
            } else {
                if (3 == playVideoInfo.getPlayType() || 4 == playVideoInfo.getPlayType()) {
                    adRequest.setCache(true);
                    if (TVKMediaPlayerConfig.PlayerConfig.use_proxy.getValue().booleanValue() && TVKFactoryManager.getPlayManager() != null) {
                        adRequest.setVideoDura( TVKFactoryManager.getPlayManager().getRecordDuration(vid, playDef));
                    }
                } else {
                    if (TVKMediaPlayerConfig.PlayerConfig.use_proxy.getValue().booleanValue() && TVKFactoryManager.getPlayManager() != null) {
                        if (TVKFactoryManager.getPlayManager().isOfflineRecord(playVideoInfo.getVid(), playDef)) {
                            adRequest.setCache(true);
                            adRequest.setVideoDura( TVKFactoryManager.getPlayManager().getRecordDuration(vid, playDef));
                        }
                    }
                }
            }
        } else {
            adRequest.setPlayMode("CONTROL");
            Logger.info("MediaPlayerMgr[TVKVideoPreAdImpl.java]", "loadpreAd, config closed");
        }
        // Choice in order: no token and no cookie gives 0; otherwise VIP gives 2, a supplement
        // card gives 11, and anything else gives 1.
        if (TextUtils.isEmpty(userInfo.getAccessToken()) && TextUtils.isEmpty(userInfo.getLoginCookie())) {
            adRequest.setPu(0);
        } else if (userInfo.isVip()) {
            adRequest.setPu(2);
        } else {
            if (userInfo.getVipType() == TVKUserInfo.VipType.SUPPLEMENT_CARD) {
                adRequest.setPu(11);
            } else {
                adRequest.setPu(1);
            }
        }

        // Rebuilds the AdView the same way as the constructor. After release has cleared
        // videoView, this falls back to the application context.
        if (adView == null) {
            Context viewContext = null;
            if (videoView != null) {
                viewContext = IntParser.getViewContext((View) videoView);
            }
            if (null == viewContext) {
                viewContext = TVKCommParams.getApplicationContext();
            }
            adView = new AdView(viewContext);
            adView.setAdListener(this);
        }
        adView.setAdListener(this);
        adView.loadAd(adRequest);
    }


    @Override
    public void setCallback(LoopAd.AdCallback c){
        callback = c;
    }


    @Override
    public void onReceiveAd(AdVideoItem[] items, int type) {
        // Serialises result handling against the state field.
        synchronized (this) {

        try {
            // Drops results that arrive before loadAd or after release; an exception during
            // handling is only logged.
            if (adView == null || state == AdState.AD_STATE_DONE || state == AdState.AD_STATE_NONE) {
                Logger.info("MediaPlayerMgr[TVKVideoPreAdImpl.java]", "onReceiveAd state error, state: " + state);
                return;
            }

            Logger.info("MediaPlayerMgr[TVKVideoPreAdImpl.java]", "onReceiveAd, type: " + type + ", itmes: " + (null == items ? "null" : String.valueOf(items.length)) + ", isWarner: " + adView.isWarnerVideo());
            state = AdState.AD_STATE_RECEIVED_ADURL;
            dealReceivedAdItems( items);
        }
        catch (Exception e) {
            Logger.printException("MediaPlayerMgr[TVKVideoPreAdImpl.java]", e);
        }
        }
    }

    /**
     * Ends every path in release. Success calls onAdsReceived, while a null array or a packing
     * failure calls onFailed(999, false).
     */
    private void dealReceivedAdItems(AdVideoItem[] adVideoItems) {
        if (null == adVideoItems) {
            Logger.e("MediaPlayerMgr[TVKVideoPreAdImpl.java]", "dealReceivedAdItem, array is null");

            // cancel current task
            if (null != adView) {
                adView.close();

                adView.informAdSkipped(AdView.SkipCause.OTHER_REASON);
            }

            // 释放资源
            release();

            // 回调用户接口
            if (null != callback) {
                // By this point the state is already DONE, so a repeated delivery is ignored.
                callback.onFailed(999, false);
            }
            return;
        }
        boolean isWarner = false;
        if (adView != null) {
            isWarner = adView.isWarnerVideo();
        }
        Logger.info("MediaPlayerMgr[TVKVideoPreAdImpl.java]", "dealReceivedAdItem, itmes: "+adVideoItems.length+", isWarner: "+ isWarner);
        // For example, items of 15 and 30 give a totalDuration of 45.
        totalDuration = 0L;
        for (int i = 0; i < adVideoItems.length; i++) {
            totalDuration += adVideoItems[i].getDuration();
        }
        try {
            // Packing and the callback share one try block. An exception thrown inside
            // onAdsReceived also reaches the catch, so onFailed(999, false) can follow a
            // successful onAdsReceived.
            adItems = AdItemPacker.buildItemList(adVideoItems);
            // 回调用户接口
            if (null != callback) {
                callback.onAdsReceived(adItems, totalDuration);
            }
            if (null != adView) {
                // Tells the SDK the items were consumed; release then stops further handling.
                adView.informAdFinished();
            }

            // 释放资源
            release();
        } catch (Exception e) {
            Logger.e("MediaPlayerMgr[TVKVideoPreAdImpl.java]", "dealReceivedAdItem, pack Exception");

            // cancel current task
            if (null != adView) {
                // Unlike the null-array path, the AdView is not closed here and the skip cause is
                // PLAY_FAILED.
                adView.informAdSkipped(AdView.SkipCause.PLAY_FAILED);
            }
            // 回调用户接口
            if (null != callback) {
                callback.onFailed(999, false);
            }
            // 释放资源
            release();
        }
    }




    @Override
    public void onFailed(ErrorCode e){
        Logger.e("MediaPlayerMgr[TVKVideoPreAdImpl.java]", "onFailed, errCode: "+e.getCode() + " msg: " + e.getMsg());

        // 释放资源
        release();

        int error_code = e.getCode();
        //错误码200需要重试
        if (callback != null) {
            // Only code 200 asks the caller to retry; any other code, such as 404, passes false.
            callback.onFailed(error_code, error_code == 200);
        }
    }

    /**
     * This empty handler and the seek, return, selector, resume, pause and volume handlers below
     * take no action for a loop ad.
     */
    @Override
    public void onSkipAdClicked() {
    }

    @Override
    public void onSeekAd(int position) {
    }

    @Override
    public void onReturnClicked(){
    }


    @Override
    public void onFullScreenClicked(){
        Logger.info("MediaPlayerMgr[TVKVideoPreAdImpl.java]", "onFullScreenClicked");
    }


    @Override
    public void onReceiveAdSelector(int type){
    }

    @Override
    public void onResumeApplied(){

    }

    @Override
    public void onPauseApplied(){
        
    }

    @Override
    public int reportPlayPosition(){
        // Returns 0 on every path; the error is logged only when the state is DONE or playing is
        // true.
        if (state != AdState.AD_STATE_DONE && !playing) {
            return 0;
        }
        Logger.e("MediaPlayerMgr[TVKVideoPreAdImpl.java]", "reportPlayPosition, state error");
        return 0;
    }

    @Override
    public Object onCustomCommand(String command, final Object param){
        // Returns null when no callback is set; otherwise it returns whatever the callback
        // answers.
        return (null == callback ? null : callback.onCustomCommand(command, param));
    }

    @Override
    public void onVolumnChange(float volume){
        
    }

    /**
     * Clears the play manager's ad download listener, marks the load done and drops the video
     * view. loadAd resets the state to CGIING, so the object can be reused.
     */
    private void release(){
        if (TVKFactoryManager.getPlayManager() != null) {
            TVKFactoryManager.getPlayManager().setAdvDownloadListener(null);
        }
        state = AdState.AD_STATE_DONE;
        videoView = null;
    }

    @Override
    public int getDevice() {
        return NetworkUtils.getDeviceType();
    }

    /**
     * Ticker, landing-view, force-skip and warner-tip events are ignored for loop ads.
     */
    @Override
    public void onGetTickerInfoList(final List<AdTickerInfo> tickerInfoList) {
    }

    @Override
    public void onIvbDestoryed(){
        
    }

    @Override
    public void onLandingViewClosed() {

    }

    @Override
    public void onLandingViewPresented() {

    }

    @Override
    public void onLandingViewWillPresent() {

    }

    @Override
    public void onForceSkipAd(boolean force) {

    }


    @Override
    public void onWarnerTipClick() {

    }


    @Override
    public void triggerInstantUi(Map<String, Object> traceInfo) {
        // Has no effect when no AdView exists.
        if (adView != null) {
            adView.triggerInstantUIStrategy(traceInfo);
        }
    }

    /**
     * This class sets only NONE, CGIING, RECEIVED_ADURL and DONE.
     */
    public enum AdState{
        AD_STATE_NONE,
        AD_STATE_CGIING,
        AD_STATE_ADSELECT_RECEIVED,
        AD_STATE_ADSELECTING,
        AD_STATE_RECEIVED_ADURL,
        AD_STATE_PREPARING,
        AD_STATE_PREPARED,
        AD_STATE_PLAYING,
        AD_STATE_DONE;
    }




}
