/*
 * Adds the given number of server-rejected events to the current day's count in the store. It is
 * skipped while the manager is not enabled, and errors are logged and reported under code 1005.
 */
package com.tencent.odk.player.client.statistics;

import com.tencent.odk.player.client.exception.ExceptionReportManager;
import com.tencent.odk.player.client.util.Logger;

/**
 * 统计：被服务器拒绝的条数
 */
class ServerRejectTask implements Runnable {

    /**
     * How many events the server refused in one report, added as a whole rather than one by one.
     */
    final int count;
    final StatisticsManager manager;

    ServerRejectTask(StatisticsManager manager, int c) {
        this.manager = manager;
        count = c;
    }

    @Override
    public void run() {
        if (!manager.enabled) {
            return;
        }

        try {
            manager.currentStore.addRejectByServerCount(count);
        } catch (Exception e) {
            Logger.exception("onEventRejectByServer", e);
            ExceptionReportManager.getInstance(manager.context).reportError(e, 1005,
                    "onEventRejectByServer error : " + e.toString());
        }
    }
}
