/*
 * Returns every event matched by a caller-supplied WHERE clause to the unsent state by setting
 * status 1. The number of rows actually updated is compared with expectedCount, and a mismatch is
 * reported with code 7006. sentCount is lowered by the real count in either case. The update is
 * also timed against the configured timeout.
 */
package com.tencent.odk.player.client.storage;

import com.tencent.odk.player.client.exception.ExceptionReportManager;
import com.tencent.odk.player.client.repository.SystemConfigRepository;
import com.tencent.odk.player.client.service.core.SelnoLin;
import com.tencent.odk.player.client.util.Logger;
import com.tencent.odk.player.client.util.Utils2;

/**
 * 将符合条件的事件恢复为未发送状态
 */
class ResetSendingEventsJob extends DatabaseJob {

    final String whereClause;

    final int expectedCount;


    ResetSendingEventsJob(EventDao store, int jobId, boolean recording, String where, int expectedCount) {
        super(store, jobId, recording);
        this.whereClause = where;
        this.expectedCount = expectedCount;
    }

    @Override
    public long execute() {
        if (!this.store.enabled) {
            return 0;
        }
        store.recoveryValues.put("status", 1);
        long startTime = System.nanoTime();
        // whereClause is passed as-is, with no selection arguments, so it must be a complete SQL
        // condition.
        int resultCount = store.database.update("events", store.recoveryValues, whereClause, null);
        long endTime = System.nanoTime();
        // A mismatch is only reported. Rows that did change stay changed.
        if (resultCount != expectedCount) {
            String err = "recoverySendingEvent failed，" +
                    " need update count is " + expectedCount + " real update size = "
                    + resultCount + " where : " + whereClause;
            Logger.error(err);
            ExceptionReportManager.getInstance(SelnoLin.getAppContext()).reportError(null, 7006, err, store.eventCount.get());
        } else {
            Logger.debug("set " + whereClause + " no send successful ");
        }
        // This uses the rows really updated, not expectedCount. For example, expecting 5 but
        // updating 3 lowers sentCount by 3.
        store.sentCount.getAndAdd(-resultCount);

        // The timing check runs after the count bookkeeping, so a slow update never skips the
        // sentCount change.
        long timeSub = Utils2.scaleDownMicros(endTime - startTime);
        if (timeSub > SystemConfigRepository.getTimeout()) {
            String err = "recoverySendingEvent list excute too long  " + timeSub + " ms";
            ExceptionReportManager.getInstance(SelnoLin.getAppContext()).reportError(null, 7004, err, store.eventCount.get());
        }

        return resultCount;
    }
}
