/*
 * Builds an exception report job with the report type fixed at 2. It takes the report data built
 * by the base class and appends the number of stored events.
 */
package com.tencent.odk.player.client.exception;

import android.content.Context;

/**
 * A storage error report (type 2) that carries the number of events stored at that time.
 */
class TimedExceptionJob extends ExceptionReportJob {
    private final long storedCount;

    TimedExceptionJob(Context context, Throwable exception, int errorCode, String threadName,
            String errorPrefix, long storedCount) {
        super(context, exception, errorCode, threadName, errorPrefix, 2);
        this.storedCount = storedCount;
    }

    @Override
    protected StringBuilder buildReportData(Context context, String errorTrace, String errorPrefix,
            String threadName, int errorCode, int reportType) {
        // Appending after the base call keeps the base fields first; with 15 stored events, the
        // data ends in "&store_count=15".
        return super.buildReportData(context, errorTrace, errorPrefix, threadName, errorCode, reportType)
                .append("&store_count=").append(storedCount);
    }
}
