package com.tencent.ads.view;

/**
 * The host app's hook into the ad views, handed in by the host (AdView.setAdServieHandler,
 * AppAdConfig.setAdServiceHandler).
 */
public interface AdServiceHandler {
}
