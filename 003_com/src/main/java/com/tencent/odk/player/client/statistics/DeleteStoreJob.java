/*
 * Worker job that uploads the first loaded statistics store while no upload is running and
 * statistics are enabled.
 */
package com.tencent.odk.player.client.statistics;

import com.tencent.odk.player.client.exception.ExceptionReportManager;
import com.tencent.odk.player.client.util.Logger;

class DeleteStoreJob implements Runnable {

    final StatisticsManager manager;

    DeleteStoreJob(StatisticsManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {

        // Rechecked here because the flags can change between trySendStored posting this job and
        // the worker running it.
        if (manager.sending)
            return;

        if (!manager.enabled)
            return;
        try {
            if (manager.storeList.size() != 0) {
                // Index 0 is the lowest-sorting name kept by loadStoredFiles.
                // StatisticsInfoJob.run is called inline, so the body is built here and only the
                // HTTP post is queued.
                StatisticsInfoJob task = new StatisticsInfoJob(manager.context,
                        (StatisticsStore) manager.storeList.get(0));
                task.run();
            }
        } catch (Exception exp) {
            Logger.error("deleteStore", exp);
            // Uses code 1005, as do EventJob, EventSendOkJob and StoreSendOkJob.
            ExceptionReportManager.getInstance(manager.context).reportError(exp,
                    1005,
                    "StatisticsManager deleteStore error : " + exp.toString());
        }

    }

}
