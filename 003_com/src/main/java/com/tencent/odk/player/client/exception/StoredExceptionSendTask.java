/*
 * Callbacks for resending one stored exception record, acting on the record held by
 * SendStoredExceptionJob.
 */
package com.tencent.odk.player.client.exception;

import android.content.Context;

import com.tencent.odk.player.client.util.Logger;

class StoredExceptionSendTask extends ReportSender {

    final SendStoredExceptionJob job;

    StoredExceptionSendTask(SendStoredExceptionJob job) {
        this.job = job;
    }

    @Override
    public void onSendSuccess() {
        Logger.d("send one stored exception " + job.pendingRecord + " successful");

        ExceptionReportManager manager = ExceptionReportManager.getInstance((Context) null);
        // Deletes the sent record first, then asks for the next stored send, so the store drains
        // one record per successful request.
        manager.deleteStoredException(job.pendingRecord);
        manager.sendStoredExceptions();
    }

    @Override
    public void onSendFailure() {
        Logger.d("send one stored exception " + job.pendingRecord + " failed");
        ExceptionReportManager manager = ExceptionReportManager.getInstance((Context) null);
        // On failure no further stored send is requested here; the record goes to the manager
        // instead of being deleted.
        manager.onExceptionSendFailed(job.pendingRecord);
    }

}
