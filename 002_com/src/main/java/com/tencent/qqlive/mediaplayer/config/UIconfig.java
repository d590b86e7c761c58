package com.tencent.qqlive.mediaplayer.config;

/** Settings of the views the player shows besides the video; cacheConfig is the recommend view's. */
public class UIconfig {
    public static class CacheConfig {
        public boolean isDisabled = false;
    }

    public static CacheConfig cacheConfig = new CacheConfig();
}
