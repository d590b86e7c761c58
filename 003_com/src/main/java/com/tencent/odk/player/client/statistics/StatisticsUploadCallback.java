/*
 * Receives the HTTP result of a statistics upload and reports it to StatisticsManager.
 */
package com.tencent.odk.player.client.statistics;

import com.tencent.odk.player.client.util.HttpResponseListener;
import com.tencent.odk.player.client.util.Logger;

class StatisticsUploadCallback implements HttpResponseListener {

    final StatisticsUploadJob uploadJob;

    StatisticsUploadCallback(StatisticsUploadJob uploadJob) {
        this.uploadJob = uploadJob;
    }

    @Override
    public void onResponse(int code, String response, Throwable e) {
        // Only status 200 counts as sent; any other code, including other 2xx codes, is treated as
        // a failure.
        if (code == 200)// 当成功发送后可删除对应的数据
        {
            Logger.d(uploadJob.payload + "send ok");
            // Passes the uploaded store so StoreSendOkJob removes exactly that one.
            StatisticsManager.getInstance(uploadJob.infoJob.context).onStoreSendOk(uploadJob.infoJob.store);
        } else {
            StatisticsManager.getInstance(uploadJob.infoJob.context).onStoreSendFailed();
        }
    }

}
