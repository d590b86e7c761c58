/*
 * Returns one event whose send failed to the unsent state. The event's row id is taken from
 * pendingEvents, where a recording job left it under the job id. The row's status is set to 1, the
 * update is timed, and sentCount is decremented only when exactly one row changed. Every failure
 * path reports an error and returns 0 or the real update count.
 */
package com.tencent.odk.player.client.storage;

import com.tencent.odk.player.client.exception.ExceptionReportManager;
import com.tencent.odk.player.client.repository.SystemConfigRepository;
import com.tencent.odk.player.client.service.core.SelnoLin;
import com.tencent.odk.player.client.util.Logger;
import com.tencent.odk.player.client.util.Utils2;

/**
 * 发送失败数据的恢复,单条数据恢复
 *
 */
class RecoverSingleEventJob extends DatabaseJob {

    final EventRecord record;

    RecoverSingleEventJob(EventDao store, int jobId, boolean recording, EventRecord record) {
        super(store, jobId, recording);
        this.record = record;
    }

    @Override
    public long execute() {
        // Repeats the check from DatabaseJob.run, so a direct call to execute on a disabled store
        // also returns 0.
        if (!store.enabled) {
            return 0;
        }
        // The record's report count serves as the pendingEvents key, and the value stored under
        // that key becomes the event_id in the WHERE clause.
        int id = record.getReportCount();
        int resultCount = 0;
        if (store.pendingEvents.indexOfKey(id) >= 0) {
            final String where = "event_id = " + store.pendingEvents.get(id);
            // The key is removed before the update runs. A second recovery of the same record
            // therefore reports 7005 instead of updating again.
            store.pendingEvents.remove(id);
            // recoveryValues is shared with ResetSendingEventsJob, and both jobs write the same
            // status value 1 into it.
            store.recoveryValues.put("status", 1);
            long startTime = System.nanoTime();
            resultCount = store.database.update("events", store.recoveryValues, where, null);
            long timeSub = Utils2.scaleDownMicros(System.nanoTime() - startTime);
            // Exceeding the configured timeout only reports 7004. The update result is still used.
            if (timeSub > SystemConfigRepository.getTimeout()) {
                String err = "recoverySendingEvent excute too long  " + timeSub + " ms";
                ExceptionReportManager.getInstance(SelnoLin.getAppContext()).reportError(null, 7004, err, store.eventCount.get());
            }
            // Exactly one row must match the event id. On any other count the error is reported
            // and sentCount stays unchanged.
            if (resultCount != 1) {
                String err = "recoverySendingEvent failed, need update count is 1, but real update count = "
                        + resultCount + " , where : " + where;
                Logger.error(err);
                ExceptionReportManager.getInstance(SelnoLin.getAppContext()).reportError(null, 7006, err, store.eventCount.get());
            } else {
                store.sentCount.getAndDecrement();
                Logger.debug("set " + where + " no send successful ");
            }
        } else {
            String err = "recoverySendingEvent but there is no this index  " + id;
            Logger.error(err);
            ExceptionReportManager.getInstance(SelnoLin.getAppContext()).reportError(null, 7005, err, store.eventCount.get());
        }

        return resultCount;
    }
}
