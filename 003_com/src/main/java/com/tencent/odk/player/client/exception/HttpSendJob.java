/*
 * Runs on TaskExecutor and posts one report body to StatConfig's report URL, handing the sender's
 * callback to HttpSender.
 */
package com.tencent.odk.player.client.exception;

import com.tencent.odk.player.StatConfig;
import com.tencent.odk.player.client.util.HttpSender;
import com.tencent.odk.player.client.util.Logger;

class HttpSendJob implements Runnable {

    final ReportSender sender;
    final String payload;

    HttpSendJob(ReportSender sender, String payload) {
        this.sender = sender;
        this.payload = payload;
    }

    @Override
    public void run() {
        try {
            // getBytes() encodes with the platform default charset; any exception is only logged.
            HttpSender.post(StatConfig.getBossReportUrl(), payload.getBytes(), sender.httpCallback);

        } catch (Throwable e) {
            Logger.error("report error http excute", e);
        }
    }

}
