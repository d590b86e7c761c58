package com.tencent.ads.view;

/** Landing page (AdPage) life cycle, told to the ad view that opened it. */
public interface AdPageListener {

    void onLandingViewWillPresent();

    void onLandingViewPresented();

    void onLandingViewWillClose();

    void onLandingViewClosed();

    void onCloseButtonClicked();
}
