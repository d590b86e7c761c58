/*
 * Posts one encrypted batch to the configured stat report URL on an executor thread. It passes
 * along the BatchSendJob that was built for the same records.
 */
package com.tencent.odk.player.client.storage;

import com.tencent.odk.player.StatConfig;
import com.tencent.odk.player.client.service.core.BatchSendJob;
import com.tencent.odk.player.client.util.HttpSender;

/**
 * 发送
 */
class SendBatchTask implements Runnable {

    final byte[] bytes;
    final BatchSendJob reporter;
    final SendStoredEventsTask parent;

    SendBatchTask(SendStoredEventsTask task, byte[] bytes, BatchSendJob reporter) {
        this.parent =task;
        this.bytes = bytes;
        this.reporter = reporter;
    }

    @Override
    public void run() {
        HttpSender.post(StatConfig.getStatReportUrl(), bytes, reporter);
    }
}
