package com.tencent.qqlive.tvkplayer.api;

/**
 * Preloads videos before they are opened.
 */
public interface ITVKPreloadMgr {
}
