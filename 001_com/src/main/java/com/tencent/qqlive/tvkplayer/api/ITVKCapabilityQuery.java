package com.tencent.qqlive.tvkplayer.api;

/**
 * What this device and player can do: codec levels, suggested formats and optional effects.
 */
public interface ITVKCapabilityQuery {

    boolean isSyncVideoTrackSupport();

    boolean isSupportRenderColorManagement();

    int getHevcLv();

    int getSuggestVideoFormat(int playType);

    boolean isSuppportGaussianBlurVideoOverlayEffect();
}
