package com.tencent.odk.player.client.storage;

/**
 * Deletes the uploaded events on success, or puts them back to waiting (status 1) on failure.
 */
class UploadCallback implements StatCallback {
    final UploadTask task;

    UploadCallback(UploadTask task) {
        this.task = task;
    }

    @Override
    public void onSuccess() {
        task.owner.deleteEventsAsync(task.events, task.immediate, true);
    }

    @Override
    public void onFailure() {
        task.owner.updateEventsStatusAsync(task.events, 1, task.immediate, true);
    }
}
