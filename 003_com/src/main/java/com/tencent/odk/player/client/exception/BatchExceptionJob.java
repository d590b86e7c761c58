/*
 * Builds an exception report like its parent but always with report type 1, then appends batch
 * fields after the parent's body.
 */
package com.tencent.odk.player.client.exception;

import android.content.Context;

public class BatchExceptionJob extends ExceptionReportJob {

    private int eventCount = 1;

    public BatchExceptionJob(Context context, Throwable exception, int errorCode, String threadName,
            String errorPrefix, int eventCount) {
        // The parent always gets report type 1; the caller's count is kept separately for the
        // batch fields.
        super(context, exception, errorCode, threadName, errorPrefix, 1);
        this.eventCount = eventCount;
    }

    @Override
    protected StringBuilder buildReportData(Context context, String errorTrace, String errorPrefix, String threadName,
            int errorCode, int reportType) {
        StringBuilder builder = super.buildReportData(context, errorTrace, errorPrefix, threadName, errorCode,
                reportType);
        // Any count other than 1 marks a batch, so eventCount 3 yields "&batch=1&event_count=3"
        // and eventCount 1 yields "&batch=0&event_count=1".
        if (eventCount != 1) {
            builder.append("&batch=1");
        } else {
            builder.append("&batch=0");
        }
        builder.append("&event_count=");
        builder.append(eventCount);
        return builder;
    }

}
