/*
 * Base frame-layout view for rich ad content. It keeps a RichMediaCallback and declares load,
 * script injection, video, landing-page and app-activity hooks that do nothing here, so callers
 * can invoke them safely when the factory returns this base type or a subclass overrides only some
 * of them.
 */
package com.tencent.ads.plugin;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * MraidAdView 基类
 */
public class BaseMraidAdView extends FrameLayout {

    /**
     * May be null when the one-argument constructor is used, until setRichMediaAdView is called.
     */
    protected RichMediaCallback mRichMediaAdView;

    public BaseMraidAdView(Context context) {
        this(context, null);
    }

    public BaseMraidAdView(Context context, RichMediaCallback richMediaAdView) {
        super(context);
        mRichMediaAdView = richMediaAdView;
    }

    public void setRichMediaAdView(RichMediaCallback richMediaAdView) {
        mRichMediaAdView = richMediaAdView;
    }

    public void loadRichAdUrl(String richAdUrl) {
    }

    public void injectJavaScript(String js) {
    }

    public void destroy() {
    }

    public void onVideoDurationChanged(final int duration) {
    }

    public void onVideoClosed() {
    }

    public void onLandingPageClosed() {
    }

    public void onApplicationResignActive(final Enum<ActiveType> activeType) {
    }

    public void onApplicationBecomeActive(final Enum<ActiveType> activeType) {
    }

    /**
     * Tells the activity hooks why the app became inactive or active again.
     */
    public enum ActiveType {
        BACKGROUND, SCREEN_LOCK, SCREEN_LIGTH, LANDING_PAGE;
    }
}
