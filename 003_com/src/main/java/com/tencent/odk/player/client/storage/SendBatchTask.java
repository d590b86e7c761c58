package com.tencent.odk.player.client.storage;

import com.tencent.odk.player.StatConfig;
import com.tencent.odk.player.client.service.core.EventSendCallback;
import com.tencent.odk.player.client.util.HttpHelper;

/**
 * 发送
 */
class SendBatchTask implements Runnable {

    final byte[] bytes;
    final EventSendCallback reporter;
    final SendStoredEventsTask parent;

    SendBatchTask(SendStoredEventsTask task, byte[] bytes, EventSendCallback reporter) {
        this.parent =task;
        this.bytes = bytes;
        this.reporter = reporter;
    }

    @Override
    public void run() {
        // Posts one encrypted JSON array off the building loop. The reporter holds exactly this
        // batch's records for the result.
        HttpHelper.post(StatConfig.getStatReportUrl(), bytes, reporter);
    }
}
