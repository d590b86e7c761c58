package com.tencent.qqlive.modules.vb.vmtplayer.export.plugin;

/**
 * How eagerly PluginPool keeps a plugin for reuse; a higher level starts with a higher use count.
 */
public enum VMTPluginReuseLevel {
    DISABLE(0), LOW(1), MIDDLE(10), HIGH(100);

    private final int mInitUsedTimes;

    VMTPluginReuseLevel(int initUsedTimes) {
        mInitUsedTimes = initUsedTimes;
    }

    public int initUsedTimes() {
        return mInitUsedTimes;
    }
}
