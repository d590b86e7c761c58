/*
 * Takes one record from the exception store and resends it, keeping the record in pendingRecord so
 * StoredExceptionSendTask can delete it or report the failure afterwards. On success the task asks
 * the manager for the next stored send, so records go out one request at a time.
 */
package com.tencent.odk.player.client.exception;

import com.tencent.odk.player.client.util.Logger;

public class SendStoredExceptionJob implements Runnable {

    private ExceptionDbHelper exceptionStore;

    ExceptionRecord pendingRecord;

    public SendStoredExceptionJob(ExceptionDbHelper store) {
        this.exceptionStore = store;
    }

    @Override
    public void run() {
        try {
            pendingRecord = exceptionStore.getOneStoredException();
            // An empty store ends the chain of stored sends.
            if (pendingRecord == null) {
                return;
            }

            String reportedData = buildRequest(pendingRecord);
            StoredExceptionSendTask task = new StoredExceptionSendTask(this);
            task.send(reportedData);

        } catch (Throwable e) {
            Logger.error("SendStoredExceptionJob", e);
        }
    }

    private String buildRequest(ExceptionRecord record) {
        return ExceptionReportJob.buildHashedRequest(record.getReportData(), record.getTimestamp(), record.getType());
    }
}
