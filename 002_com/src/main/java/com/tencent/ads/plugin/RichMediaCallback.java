/*
 * Host-side contract that a rich ad view calls into. It covers request parameters, the user key,
 * sharing with a ShareStatusListener, video URL lookup, playback pause and resume, progress,
 * visibility, removal, page-ready and skip events, and stopping the splash countdown.
 */
package com.tencent.ads.plugin;

import com.tencent.ads.mraid2.ShareStatusListener;

public interface RichMediaCallback {

    String getParams();

    void shareToWXFriend(String adId, String userKey, String shareLink, String thumbnailUrl,
            ShareStatusListener shareStatusListener);

    void shareToWXTimeLine(String adId, String userKey, String shareLink, String thumbnailUrl,
            ShareStatusListener shareStatusListener);

    void getUrlsForVids(String[] vids, String playType);

    void viewMore(String url);

    String getUserKey();

    void setObjectViewable(int playingIndex, boolean obj);

    void removeRichAd();

    void pause();

    void resume();

    void richMediaViewPing();

    float getVideoPlayedProgress();

    void onRichMediaPageLoaded();

    void onH5StageReady();

    void onH5SkipAd();

    void cancelSplashAdCountdown();

    void showSharePanel(final String prefixText, final String suffixText, String linkUrl, String imageUrl,
            boolean canUseApi, ShareStatusListener shareListener);
}
