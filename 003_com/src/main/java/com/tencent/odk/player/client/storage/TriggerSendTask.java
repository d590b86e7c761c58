package com.tencent.odk.player.client.storage;

/**
 * Sends the stored events of both databases on the store's handler.
 */
class TriggerSendTask implements Runnable {
    final StatStore store;

    TriggerSendTask(StatStore store) {
        this.store = store;
    }

    @Override
    public void run() {
        store.sendStoreEvents(-1, false);
        store.sendStoreEvents(-1, true);
    }
}
