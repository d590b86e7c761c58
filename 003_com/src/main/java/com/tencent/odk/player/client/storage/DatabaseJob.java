/*
 * Base for event-database work that runs as a Runnable. run() does nothing while the store is
 * disabled. Otherwise it calls the subclass's execute() and, when recordResult is set, stores the
 * returned number in the store's pendingEvents under jobId.
 */
package com.tencent.odk.player.client.storage;

import com.tencent.odk.player.client.exception.ExceptionReportManager;
import com.tencent.odk.player.client.service.core.SelnoLin;
import com.tencent.odk.player.client.util.Logger;

/**
 * Abstract class of database jobs.
 */
abstract class DatabaseJob implements Runnable {
    final EventDao store;
    private int jobId = 0;
    private boolean recordResult = false;

    public DatabaseJob(EventDao store, int jobId, boolean recordResult) {
        this.store = store;
        this.jobId = jobId;
        this.recordResult = recordResult;
    }

    @Override
    public void run() {
        try {
            if (!this.store.enabled) {
                return;
            }
            long r = execute();
            if (recordResult) {
                // The jobId key is how a later job finds this result: RecoverSingleEventJob looks
                // it up and uses the stored value as an event_id.
                store.pendingEvents.put(jobId, r);
            }
        } catch (Throwable e) {
            // Any Throwable is logged and reported with code 7003 and the current event count, so
            // a failing job never propagates to the thread that runs it.
            Logger.exception("database operator", e);
            ExceptionReportManager.getInstance(SelnoLin.getAppContext()).reportError(e, 7003, "database operator " + e.toString(), store.eventCount.get());
        }
    }

    public abstract long execute();


}
