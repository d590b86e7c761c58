package com.tencent.odk.player.client.service.core;

/**
 * Told by NetworkMonitor when the network comes back, so stored data can be sent.
 */
public interface CacheFlushCallback {
    void flushCache();
}
