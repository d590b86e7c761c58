package com.tencent.qqlive.multimedia.tvkplayer.logic;

import java.util.Map;

/**
 * Applies the host's per-play config map to the video-info request: an entry named
 * "vinfo_key_" + name (e.g. vinfo_key_previd) is sent to the CGI as the request parameter name
 * (previd) with the same value. The config entry stays, so the player still sees what was asked.
 */
public class ConfigHelper {
    private static final String VINFO_KEY_PREFIX = "vinfo_key_";

    public static void applyConfig(Map<String, String> configMap, Map<String, String> requestParams) {
        if (configMap == null || requestParams == null) {
            return;
        }
        for (Map.Entry<String, String> entry : configMap.entrySet()) {
            String key = entry.getKey();
            if (key != null && key.startsWith(VINFO_KEY_PREFIX) && key.length() > VINFO_KEY_PREFIX.length()) {
                requestParams.put(key.substring(VINFO_KEY_PREFIX.length()), entry.getValue());
            }
        }
    }
}
