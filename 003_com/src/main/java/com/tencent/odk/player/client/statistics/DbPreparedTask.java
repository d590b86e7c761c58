/*
 * Runs once the event database is ready. When the manager is enabled, it hands the rebuild flag
 * and count to the manager and marks the database as prepared. If the network is up, it then sends
 * what is stored.
 */
package com.tencent.odk.player.client.statistics;

import com.tencent.odk.player.client.exception.ExceptionReportManager;
import com.tencent.odk.player.client.util.Logger;

/**
 * 当统计的数据库文件准备好之后执行发送任务
 */
class DbPreparedTask implements Runnable {

    final boolean rebuild;
    final int dbCount;
    final StatisticsManager manager;

    DbPreparedTask(StatisticsManager manager, boolean reb, int count) {
        this.manager = manager;
        this.rebuild = reb;
        dbCount = count;
    }

    @Override
    public void run() {
        // Does nothing until DelayedLoadTask has finished setting up the manager.
        if (!manager.enabled) {
            return;
        }
        try {
            // dbPrepared is set only if this call returns without throwing; a failure is logged
            // and reported with code 1005.
            manager.handleDbPrepared(rebuild, dbCount);
            // 标记为数据库准备好了
            manager.dbPrepared = true;
            // 发送数据
            if (manager.serviceStatus.isNetworkAvailable()) {
                manager.trySendStored();
            }
        } catch (Exception e) {
            Logger.exception("onDbPreparedOk", e);
            ExceptionReportManager.getInstance(manager.context).reportError(e, 1005,
                    "onDbPreparedOk error : " + e.toString());
        }

    }
}
