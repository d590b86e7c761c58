package com.tencent.qqlive.tvkplayer.api;

import java.util.Properties;

/**
 * String key-value report parameters handed to the player (updateReportParam).
 */
public class TVKProperties extends Properties {

    public void putAll(TVKProperties properties) {
        if (properties != null) {
            super.putAll(properties);
        }
    }
}
