package com.tencent.qqlive.multimedia.tvkplayer.videoad;

import android.content.Context;

import com.tencent.ads.view.AdListener;
import com.tencent.ads.view.AdRequest;
import com.tencent.ads.view.AdView;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;

import java.util.Map;

/** The ad view of a mid-roll played on its own player, reporting to the mid-roll's listener. */
public class MidAdView extends AdView {

    /** App status told to the view for full screen and back. */
    private static final int APP_STATUS_FULLSCREEN = 1;
    private static final int APP_STATUS_NORMAL = 0;

    public MidAdView(Context context, AdListener listener) {
        super(context);
        setAdListener(listener);
    }

    /** Requests the mid-roll (ad type 4) at break zcIndex of the video, in this definition. */
    public void loadAd(int zcIndex, TVKPlayerVideoInfo videoInfo, String definition, TVKUserInfo userInfo) {
        AdItemPacker.setVideoInfo(videoInfo);
        AdRequest request = new AdRequest(videoInfo.getVid(), videoInfo.getCid(), 4);
        request.setZCIndex(zcIndex);
        request.setFmt(definition);
        request.setUin(userInfo.getUin());
        request.setLoginCookie(userInfo.getLoginCookie());
        request.setMid(AdItemPacker.getMid(getContext()));
        request.setOtherInfoMap(videoInfo.getAdRequestParamMap());
        request.setAppInfoMap(videoInfo.getAdParamsMap());
        request.setReportInfoMap(videoInfo.getAdReportInfoMap());
        loadAd(request);
    }

    public int getPlayedDuration() {
        return getAdPlayedDuration();
    }

    public void setFullScreen(boolean fullScreen) {
        informAppStatus(fullScreen ? APP_STATUS_FULLSCREEN : APP_STATUS_NORMAL);
    }

    public void triggerInstantUI(Map<String, Object> param) {
        triggerInstantUIStrategy(param);
    }
}
