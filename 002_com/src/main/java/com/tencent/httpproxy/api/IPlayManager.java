/*
 * Declares a playback-manager contract: start online, offline, DLNA or ad playback, then act
 * through int ids to prepare, build MP4 play and capture-image URLs, read error codes, video info
 * and offsets, and stop. Listeners for ad downloads, playback and preparation are registered here,
 * along with the cookie, open API credentials and next-video setup.
 */
package com.tencent.httpproxy.api;

import android.content.Context;

import java.util.Map;

public interface IPlayManager {
    /**
     * Named playType codes; there is no constant for 2.
     */
    public static final int TYPE_AUTO = 0;
    public static final int TYPE_HTTP = 1;
    public static final int TYPE_HLS = 3;

    //设置播放能力
    public void setPlayCapacity(int capcity);

    /**
     * getDlnaUrl takes the same parameters, but only this method declares throws Exception, so
     * callers must handle a checked failure.
     */
    public int startOnlineOrOfflinePlay(int playType, String savedName, String url, String cKey, boolean isVid, boolean bOffline, String platform, Map<String, String> extraFields) throws Exception;

    //获取dlna url
    public int getDlnaUrl(int playType, String savedName, String url, String cKey, boolean isVid,
                          boolean bOffline, String platform, Map<String, String> extraFields);

    //startAdvPlay
    //广告接口, url为广告url
    public String startAdvPlay(String url) throws Exception;

    //stopPlay
    public void stopPlay(int id);

    //prepare
    public void prepareMP4(int id);

    public String buildPlayURLMP4(int id, boolean isVid);

    public String[] buildPlayURLMP4Back(int id);

    public String buildCaptureImageURLMP4(int id, boolean captureImageFlag);

    public int getErrorCode(int id);

    public IGetvinfoResult getVideoInfo(int id);

    public boolean isLocalVideo(int id);

    public long getCurrentOffset(int id);

    public long getTotalOffset(int id);

    public void setAdvDownloadListener(IAdvDownloadListener listener);

    public void setPlayListener(IPlayListener listener);

    public void setPrepareListener(IPrepareListener listener);

    public ITimecostReport getTimecostReport(int id);

    //设置cookie
    public void setCookie(String cookie);

    //设置应用openApi信息
    //appId、access_token、openid、pay_token
    public void setOpenApi(String appId, String access_token, String openId, String pay_token);

    public int getDWType();

    public int setNextVid(android.content.Context context, String savedName, String playIndex, boolean isVip, boolean multiStorage);

    public int setErrorCode(int playId, int nErrorCode);
}
