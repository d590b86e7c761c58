package com.tencent.odk.player.client.storage;

/**
 * One row of StatStore's "events" table. toString gives the event's JSON content for upload.
 */
class StoredEvent {
    final long id;
    final String content;
    final int status;
    final int sendCount;

    StoredEvent(long id, String content, int status, int sendCount) {
        this.id = id;
        this.content = content;
        this.status = status;
        this.sendCount = sendCount;
    }

    @Override
    public String toString() {
        return content;
    }
}
