package com.tencent.ads.mraid;

import android.content.Context;
import android.os.Build;
import android.view.ViewGroup;

import com.tencent.ads.mraid2.ShareStatusListener;
import com.tencent.ads.plugin.BaseMraidAdView;
import com.tencent.ads.plugin.RichMediaCallback;

import org.json.JSONObject;

/**
 * The rich-media ad view that MraidAdViewFactory loads by name: a web view filling the ad area
 * that loads the rich ad page and takes injected script. The page's script (js/mraid.js, served
 * for "mraid.js") calls the "mraid" bridge, whose calls land here and go on to the ad view.
 */
public class MraidAdView extends BaseMraidAdView implements MraidJsBridge.Handler {

    private final MraidJsBridge bridge;
    private final MraidWebView webView;

    public MraidAdView(Context context, RichMediaCallback richMediaAdView, boolean fullscreen) {
        super(context, richMediaAdView);
        bridge = new MraidJsBridge("mraid", this);
        webView = new MraidWebView(context, fullscreen, bridge);
        addView(webView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void loadRichAdUrl(String richAdUrl) {
        webView.loadUrl(richAdUrl);
    }

    @Override
    public void injectJavaScript(String js) {
        webView.injectJavaScript(js);
    }

    @Override
    public void destroy() {
        removeView(webView);
        webView.destroy();
    }

    @Override
    public void onVideoDurationChanged(int duration) {
        bridge.fireVideoDurationChange(duration);
    }

    // The bridge's calls. The rich-media view of the player fills the ad area and has no expanded,
    // resized or closed states of its own, so the MRAID calls for those do nothing.

    public int mraidGetAndroidVersion() {
        return Build.VERSION.SDK_INT;
    }

    public void mraidLoaded() {
        bridge.fireReadyEvent();
        mRichMediaAdView.onRichMediaPageLoaded();
    }

    public void mraidStageReady() {
        mRichMediaAdView.onH5StageReady();
    }

    public void mraidRichMediaArea(float x, float y, float w, float h) {
    }

    public void mraidClose() {
        mRichMediaAdView.removeRichAd();
    }

    public void mraidOpen(String url) {
        mRichMediaAdView.viewMore(url);
    }

    public void mraidUseCustomClose(Boolean useCustomClose) {
    }

    public void mraidExpand(int w, int h, boolean useCustomClose, boolean isModal, String url) {
    }

    public void mraidResize(int w, int h, int offsetX, int offsetY, String customClosePosition, boolean allowOffscreen) {
    }

    public void mraidSetOrientationProperties(boolean allowOrientationChange, String forceOrientation) {
    }

    public void mraidPlayVideo(String url) {
    }

    public void mraidCreateCalendarEvent(String description, String summary, String location, String start, String end) {
    }

    public void mraidStorePicture(String url) {
    }

    public void mraidSkipAd() {
        mRichMediaAdView.onH5SkipAd();
    }

    public void mraidCancelSplashAdCountdown() {
        mRichMediaAdView.cancelSplashAdCountdown();
    }

    public void mraidRichMediaViewPing() {
        mRichMediaAdView.richMediaViewPing();
    }

    /** Answers the page's callback (named by the page) with the ad item's params. */
    public void adGetParams(String callback) {
        injectJavaScript(callback + "(" + JSONObject.quote(mRichMediaAdView.getParams()) + ")");
    }

    public float adGetProgress() {
        return mRichMediaAdView.getVideoPlayedProgress();
    }

    public void adPauseVideo() {
        mRichMediaAdView.pause();
    }

    public void adResumeVideo() {
        mRichMediaAdView.resume();
    }

    public void adViewMore(String url) {
        mRichMediaAdView.viewMore(url);
    }

    public void adRemoveRichAd() {
        mRichMediaAdView.removeRichAd();
    }

    public void adSetObjectViewable(int frame, boolean isViewable) {
        mRichMediaAdView.setObjectViewable(frame, isViewable);
    }

    public void adGetUrlsForVids(String[] vids, String callback) {
        mRichMediaAdView.getUrlsForVids(vids, callback);
    }

    public String getUserKey() {
        return mRichMediaAdView.getUserKey();
    }

    public void shareToWXFriend(String shareTitle, String shareContent, String shareLink, String url, ShareStatusListener callback) {
        mRichMediaAdView.shareToWXFriend(shareTitle, shareContent, shareLink, url, callback);
    }

    public void shareToWXTimeLine(String shareTitle, String shareContent, String shareLink, String url, ShareStatusListener callback) {
        mRichMediaAdView.shareToWXTimeLine(shareTitle, shareContent, shareLink, url, callback);
    }

    public void showSharePanel(String title, String shareContent, String shareLink, String url, boolean isVertical, ShareStatusListener callback) {
        mRichMediaAdView.showSharePanel(title, shareContent, shareLink, url, isVertical, callback);
    }
}
