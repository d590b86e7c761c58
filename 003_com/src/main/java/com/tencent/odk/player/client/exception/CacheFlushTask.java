package com.tencent.odk.player.client.exception;

import com.tencent.odk.player.client.service.core.CacheFlushCallback;

/**
 * Sends the stored exceptions when the network comes back.
 */
class CacheFlushTask implements CacheFlushCallback {
    final ExceptionReportManager manager;

    CacheFlushTask(ExceptionReportManager manager) {
        this.manager = manager;
    }

    @Override
    public void flushCache() {
        manager.sendStoredExceptions();
    }
}
