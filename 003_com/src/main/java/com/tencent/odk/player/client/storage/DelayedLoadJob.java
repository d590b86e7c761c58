/*
 * Opens the event database and prepares the store for use. If the first status check fails, the
 * database is deleted and reopened once. A second failure, or a null database handle, disables the
 * store and reports the loss. On success the store is enabled, the stored row count is loaded and
 * published to statistics and the service, and for a database that was kept the store then runs
 * clearOverDataSync and resetSendingEvents.
 */
package com.tencent.odk.player.client.storage;

import android.content.Context;

import com.tencent.odk.player.client.exception.ExceptionReportManager;
import com.tencent.odk.player.client.service.core.SelnoLin;
import com.tencent.odk.player.client.statistics.StatisticsManager;
import com.tencent.odk.player.client.util.Logger;

/**
 * 打开数据库，不可用时删库重建，并加载本地缓存的记录数
 */
class DelayedLoadJob implements Runnable {

    final EventDao store;

    DelayedLoadJob(EventDao store) {
        this.store = store;
    }

    @Override
    public void run() {
        try {
            store.open(store.appContext);

            if (!store.checkDbStatus(false)) {
                // From here on ready marks that the database was rebuilt. It is logged as
                // dbRebuild, and it skips both the row count and the cleanup below, so a rebuilt
                // store starts with a count of 0.
                store.ready = true;
                store.deleteDb(store.appContext);

                store.open(store.appContext);
                if (!store.checkDbStatus(true)) {
                    //重建之后仍不可用，放弃
                    store.deleteDb(store.appContext);
                    StatisticsManager.onDbPrepared(SelnoLin.getAppContext(), store.ready, 0);
                    ExceptionReportManager.getInstance(store.appContext).reportError(null, 1002, "sqlite db can not use , this will lost all local cache! ");
                    //disable all action
                    store.enabled = false;
                    return;
                }
            }

            // Reached after a successful first check or a successful rebuild. Both paths still
            // need a non-null handle before the store can be enabled.
            if (store.database == null) {
                Logger.warn("sqlitedao init mdatabase is null");
                StatisticsManager.onDbPrepared(SelnoLin.getAppContext(), store.ready, 0);
                ExceptionReportManager.getInstance(store.appContext).reportError(null, 1001, "sqlite dao init database is null");
                store.enabled = false;
                return;
            }
            // DatabaseJob.run and SendStoredEventsTask.run both return early while this flag is
            // false, so queued work only touches the database after this point.
            store.enabled = true;

            long resultCount = 0;
            if (!store.ready) {
                resultCount = store.countEvents();
            }
            Logger.info("init local store has " + resultCount + " records, dbRebuild : " + store.ready);
            // eventCount is the total that SendStoredEventsTask compares with sentCount to decide
            // how much may still be sent.
            store.eventCount.set(resultCount);

            StatisticsManager.onDbPrepared(SelnoLin.getAppContext(), store.ready, (int) resultCount);

            SelnoLin.getInstance((Context) null).sendRecordNum(resultCount);

            // Cleanup runs only for a database that was kept, after the count has already been
            // published.
            if (!store.ready) {
                store.clearOverDataSync();
                store.resetSendingEvents();
            }
        } catch (Throwable e) {
            Logger.exception("DelayedLoadJob", e);
            ExceptionReportManager.getInstance(SelnoLin.getAppContext()).reportError(e, 7003, "DelayedLoadJob  " + e.toString(), store.eventCount.get());
        }
    }

}
