package com.tencent.odk.player.client.statistics;

/**
 * A failed store upload ends the sending run; the store stays for the next trySendStored.
 */
class StoreSendFailedJob implements Runnable {

    final StatisticsManager manager;

    StoreSendFailedJob(StatisticsManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.sending = false;
    }
}
