/*
 * Runnable that applies a status change to a batch of events through StatStore.updateEventsStatus
 * on whichever thread runs it, and can then empty the caller's list.
 */
package com.tencent.odk.player.client.storage;

import java.util.List;

class SendEventsTask implements Runnable {
    final List<StoredEvent> events;
    final int status;
    final boolean important;
    final boolean clearAfter;

    final StatStore store;

    SendEventsTask(StatStore store, List<StoredEvent> events, int status, boolean important, boolean clearAfter) {
        super();
        this.store = store;
        this.events = events;
        this.status = status;
        this.important = important;
        this.clearAfter = clearAfter;
    }

    @Override
    public void run() {
        store.updateEventsStatus(events, status, important);
        // Clearing comes after the update, because the update reads each event's id from this same
        // list.
        if (clearAfter) {
            events.clear();
        }
    }

}
