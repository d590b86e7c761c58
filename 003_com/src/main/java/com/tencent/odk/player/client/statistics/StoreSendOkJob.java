/*
 * Worker job run after a statistics store upload succeeds.
 */
package com.tencent.odk.player.client.statistics;

import com.tencent.odk.player.client.exception.ExceptionReportManager;
import com.tencent.odk.player.client.util.Logger;

class StoreSendOkJob implements Runnable {

    final StatisticsManager manager;
    final StatisticsStore store;

    StoreSendOkJob(StatisticsManager manager, StatisticsStore store) {
        this.manager = manager;

        this.store = store;
    }

    @Override
    public void run() {
        try {
            // sending is cleared after the store leaves the list and disk, and before
            // trySendStored, which returns early while sending is true; the next upload then
            // starts from the new first store.
            manager.storeList.remove(store);
            manager.deleteStoreFile(store);
            manager.sending = false;
            manager.trySendStored();
        } catch (Exception exp) {
            Logger.error("onStoreSendOk", exp);
            ExceptionReportManager.getInstance(manager.context).reportError(exp,
                    1005,
                    "onStoreSendOk error : " + exp.toString());
        }

    }

}
