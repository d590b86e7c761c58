/*
 * Adds one to the current day's count of events the database refused to store. It does nothing
 * until the manager is enabled and reports any failure with code 1005.
 */
package com.tencent.odk.player.client.statistics;

import com.tencent.odk.player.client.exception.ExceptionReportManager;
import com.tencent.odk.player.client.util.Logger;

/**
 * 统计：被数据库拒绝存储的条数
 */
class DbRejectTask implements Runnable {

    final StatisticsManager manager;

    DbRejectTask(StatisticsManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {

        if (!manager.enabled) {
            return;
        }

        try {

            // Each run stands for a single refused event, so the step is 1.
            manager.currentStore.addRejectByDbCount(1);

        } catch (Exception e) {
            Logger.exception("onEventRejectByDb", e);
            ExceptionReportManager.getInstance(manager.context).reportError(e, 1005,
                    "onEventRejectByDb error : " + e.toString());
        }
    }
}
