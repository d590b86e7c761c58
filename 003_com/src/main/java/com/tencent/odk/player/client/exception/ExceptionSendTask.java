/*
 * Callback pair for one live exception send started by ExceptionReportJob.
 */
package com.tencent.odk.player.client.exception;

import com.tencent.odk.player.client.util.Logger;

class ExceptionSendTask extends ReportSender {

    final ExceptionReportJob reportJob;
    final String exceptionMsg;

    ExceptionSendTask(ExceptionReportJob reportJob, String exceptionMsg) {
        this.reportJob = reportJob;
        this.exceptionMsg = exceptionMsg;
    }

    @Override
    public void onSendSuccess() {
        Logger.d("send one exception " + exceptionMsg + " successful ");
        // A working send is used as the moment to flush reports waiting in the store.
        ExceptionReportManager.getInstance(reportJob.context).sendStoredExceptions();
    }

    @Override
    public void onSendFailure() {
        ExceptionReportManager manager = ExceptionReportManager.getInstance(reportJob.context);
        // Removing the md5 under the same lock used in ExceptionReportJob.run lets a later
        // occurrence of this error be sent live again; the body is then kept through the manager.
        synchronized (manager.pending) {
            manager.pending.remove(reportJob.errorMd5);
        }
        ExceptionRecord errorRecord = reportJob.buildRecord(reportJob.reportData);
        ExceptionReportManager.getInstance(reportJob.context).saveException(errorRecord);
    }

}
