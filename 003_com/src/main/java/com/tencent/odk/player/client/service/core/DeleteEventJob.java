/*
 * Deletes the stored copy of an event whose send succeeded while insertedEvent was still unset.
 * NormalSendJob posts it to the task's handler, so insertedEvent is read later, when the job runs.
 */
package com.tencent.odk.player.client.service.core;

import com.tencent.odk.player.client.exception.ExceptionReportManager;
import com.tencent.odk.player.client.util.Logger;

class DeleteEventJob implements Runnable {

    final EventSendTask task;

    DeleteEventJob(EventSendTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        try {
            task.eventDb.deleteEvent(task.insertedEvent);
        } catch (Throwable e) {
            Logger.error("DeleteEventJob", e);
            ExceptionReportManager.getInstance(task.context).reportError(e,
                    8001, "DeleteEventJob " + e.toString());
            // Only a state still at FAIL is returned to INIT; a failed delete is reported with
            // code 8001.
            task.insertState
                    .compareAndSet(EventSendTask.INSERT_STATE_FAIL, EventSendTask.INSERT_STATE_INIT);

        }
    }
}
