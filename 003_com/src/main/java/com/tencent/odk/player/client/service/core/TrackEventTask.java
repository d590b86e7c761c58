/*
 * Builds a custom event on the handler, then either drops it for size or hands it to TaskExecutor
 * as an EventSendTask. The size check compares the byte length of the built string with
 * SystemConfigRepository.getBufferSize(). An oversized event is counted as rejected, logged and
 * reported with code 3001. Any other failure is reported with code 8001.
 */
package com.tencent.odk.player.client.service.core;

import com.tencent.odk.player.StatService;
import com.tencent.odk.player.client.repository.SystemConfigRepository;
import com.tencent.odk.player.client.service.event.EventBuilder;
import com.tencent.odk.player.client.statistics.StatisticsManager;
import com.tencent.odk.player.client.util.Logger;
import com.tencent.odk.player.client.util.TaskExecutor;

import java.util.Properties;

class TrackEventTask implements Runnable {
    final SelnoLin core;

    final String eventName;
    final String[] tags;
    final Properties properties;

    TrackEventTask(SelnoLin core, String eventName, String[] tags, Properties properties) {
        this.core = core;
        this.eventName = eventName;
        this.tags = tags;
        this.properties = properties;
    }

    @Override
    public void run() {
        try {
            String content = new EventBuilder(SelnoLin.appContext, eventName, tags, properties)
                    .build();
            // getBytes uses the platform default charset, so the limit applies to encoded bytes,
            // not characters. With a limit of 1024, a 1500-byte event is dropped, while one of
            // exactly 1024 bytes is sent.
            byte[] bytes = content.getBytes();
            if (bytes != null && bytes.length > SystemConfigRepository.getBufferSize()) {
                StatisticsManager.onEventRejectByLength(SelnoLin.appContext, eventName);
                String msg = "event " + eventName + " is too long , length is " + bytes.length;
                Logger.warn("trackCustomEndEvent " + msg);
                StatService.reportException(SelnoLin.appContext, msg, null,
                        3001);
                return;
            }
            // The send runs on TaskExecutor, and the handler is passed along for the task's
            // follow-up jobs.
            TaskExecutor
                    .execute(new EventSendTask(SelnoLin.appContext, content, core.handler));

        } catch (Throwable throwable) {
            Logger.error("trackCustomEndEvent", throwable);
            StatService.reportException(SelnoLin.appContext,
                    "trackCustomEndEvent " + throwable.toString(), throwable,
                    8001);
        }

    }

}
