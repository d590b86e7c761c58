package com.tencent.odk.player.client.storage;

/**
 * Outcome of StatStore.postEvents.
 */
interface StatCallback {
    void onSuccess();

    void onFailure();
}
