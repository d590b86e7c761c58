/*
 * Runs the store's clearOverDataSync as a database job and returns its result.
 */
package com.tencent.odk.player.client.storage;

class CountSendingJob extends DatabaseJob {

    CountSendingJob(EventDao store,int jobId,boolean recording) {
        super(store,jobId,recording);
    }

    @Override
    public long execute(){
        return store.clearOverDataSync();
    }
}
