package com.tencent.odk.player.client.service.core;

/**
 * Fires 3000 ms after a send started. If no response came yet, the event is stored as sending, so
 * it survives a lost request; the response callback later deletes or releases the row.
 */
class SendTimeoutTask implements Runnable {

    final EventSendTask task;

    SendTimeoutTask(EventSendTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.insertState.compareAndSet(EventSendTask.INSERT_STATE_INIT,
                EventSendTask.INSERT_STATE_FAIL)) {
            task.insertEvent(true);
        }
    }
}
