/*
 * Adds one to the current day's count of events rejected for their length, once the manager is
 * enabled; failures are logged and reported with code 1005.
 */
package com.tencent.odk.player.client.statistics;

import com.tencent.odk.player.client.exception.ExceptionReportManager;
import com.tencent.odk.player.client.util.Logger;

/**
 * 统计：长度太大导致的拒绝
 */
class LengthRejectTask implements Runnable {

    final StatisticsManager manager;

    LengthRejectTask(StatisticsManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        // currentStore is created by DelayedLoadTask before it sets enabled, so this check holds
        // the count back until that setup is done.
        if (!manager.enabled) {
            return;
        }

        try {
            manager.currentStore.addRejectByLengthCount(1);
        } catch (Exception e) {
            Logger.exception("onEventRejectByLength", e);
            ExceptionReportManager.getInstance(manager.context).reportError(e, 1005,
                    "onEventRejectByLength error : " + e.toString());
        }
    }
}
