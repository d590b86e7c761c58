package com.tencent.qqlive.multimedia.tvkplayer.vr.viewconfig;

import com.tencent.qqlive.multimedia.tvkmonet.api.TVKPlayerEffect;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * VR view settings. The mode picks monocular (one view, no lens distortion) or binocular (two
 * side-by-side views through the barrel distortion pass); the render params are kept as extras,
 * such as FILE_NAME for a still panorama image.
 */
public class VrViewConfig {
    private volatile int viewCount = 1;
    private volatile boolean distortionEnabled = false;
    private final Map<String, Object> extras = new ConcurrentHashMap<>();

    /**
     * TVKPlayerEffect.VR_MODE_BINOCULAR gives two distorted views; every other mode one plain view.
     */
    public void setMode(int mode) {
        boolean binocular = mode == TVKPlayerEffect.VR_MODE_BINOCULAR;
        viewCount = binocular ? 2 : 1;
        distortionEnabled = binocular;
    }

    /**
     * Entries with a null key or value are skipped; a null map changes nothing.
     */
    public void setParams(Map<String, String> params) {
        if (params == null) {
            return;
        }
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                extras.put(entry.getKey(), entry.getValue());
            }
        }
    }

    public int getViewCount() {
        return viewCount;
    }

    public boolean isDistortionEnabled() {
        return distortionEnabled;
    }

    public Map<String, Object> getExtras() {
        return extras;
    }
}
