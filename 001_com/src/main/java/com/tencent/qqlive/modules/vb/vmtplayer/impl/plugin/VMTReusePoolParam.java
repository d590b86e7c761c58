package com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin;

/**
 * Settings of PluginPool, applied by PluginPool.configure before the pool is first used.
 */
public class VMTReusePoolParam {
    public boolean mIsEnableCache = true;
    public int mCacheCount = 50;
    public boolean mIsClearOnLowMemory = true;
    /** Seconds between automatic trims of LOW plugins; 0 turns it off. */
    public int mAutoTrimInterval = 0;
}
