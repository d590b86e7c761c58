/*
 * Runs on TaskExecutor and posts one statistics body to StatConfig's report URL.
 */
package com.tencent.odk.player.client.statistics;

import com.tencent.odk.player.StatConfig;
import com.tencent.odk.player.client.util.HttpResponseListener;
import com.tencent.odk.player.client.util.HttpSender;
import com.tencent.odk.player.client.util.Logger;

class StatisticsUploadJob implements Runnable {

    private HttpResponseListener callback;
    final String payload;
    final StatisticsInfoJob infoJob;

    StatisticsUploadJob(StatisticsInfoJob infoJob, String payload) {
        this.infoJob = infoJob;
        this.payload = payload;
        // The callback keeps this job so that, once the response arrives, it can reach infoJob's
        // context and store.
        callback = new StatisticsUploadCallback(this);
    }

    @Override
    public void run() {
        try {
            // Any exception from the post is only logged, with no callback made here.
            HttpSender.post(StatConfig.getBossReportUrl(), payload.getBytes(), callback);
        } catch (Throwable e) {
            Logger.error("ReportStatisticsInfoJob", e);
        }
    }
}
