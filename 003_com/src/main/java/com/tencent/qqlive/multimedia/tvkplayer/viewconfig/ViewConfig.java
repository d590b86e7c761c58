package com.tencent.qqlive.multimedia.tvkplayer.viewconfig;

import com.tencent.qqlive.multimedia.tvkplayer.vr.viewconfig.VrViewConfig;

/**
 * Hands the renderers the current VR view settings. Read on every frame, so a settings change
 * applies from the next frame on.
 */
public interface ViewConfig {
    VrViewConfig getSettings();
}
