/*
 * Updates the stored copy of an event whose send failed while insertedEvent was still unset, so
 * NormalSendJob could not update it directly. It runs later on the task's handler and reads
 * insertedEvent at that point. A failed update is reported with code 8001.
 */
package com.tencent.odk.player.client.service.core;

import com.tencent.odk.player.client.exception.ExceptionReportManager;
import com.tencent.odk.player.client.util.Logger;

class RecoverEventStatusJob implements Runnable {

    final EventSendTask task;

    RecoverEventStatusJob(EventSendTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        try {
            task.eventDb.updateEvent(task.insertedEvent);
        } catch (Throwable e) {
            Logger.error("RecovertEventStatusJob", e);
            ExceptionReportManager.getInstance(task.context).reportError(e,
                    8001,
                    "RecovertEventStatusJob " + e.toString());

            // Only a state still at FAIL is returned to INIT.
            task.insertState
                    .compareAndSet(EventSendTask.INSERT_STATE_FAIL, EventSendTask.INSERT_STATE_INIT);

        }
    }
}
