/*
 * Sends a count, as form-style parameters, to the URL from StatConfig.getBossReportUrl, with
 * RecordNumCallback handling the reply. Nothing is sent when NetworkMonitor reports no network.
 * Errors while building or posting are only logged.
 */
package com.tencent.odk.player.client.service.core;

import android.content.Context;

import com.tencent.odk.player.StatConfig;
import com.tencent.odk.player.client.repository.DeviceInfo;
import com.tencent.odk.player.client.repository.UserRepository;
import com.tencent.odk.player.client.util.HttpSender;
import com.tencent.odk.player.client.util.Logger;
import com.tencent.odk.player.client.util.Utils2;

public class RecordNumReportTask implements Runnable {
    private Context context;
    private long count = 0;

    public RecordNumReportTask(Context context, long count) {
        this.context = context;
        this.count = count;
    }

    @Override
    public void run() {
        if (!NetworkMonitor.getInstance(context).isNetworkAvailable()) {
            return;
        }
        try {
            String content = buildRequestParams();
            HttpSender.post(StatConfig.getBossReportUrl(), content.getBytes(),
                    new RecordNumCallback(context, content));
        } catch (Throwable e) {
            Logger.error("send record num", e);
        }
    }

    private String buildRequestParams() {
        StringBuilder builder = new StringBuilder();
        // Fields are joined as key=value pairs with "&", and omgid, omgbizid and appid are sent
        // empty. Any "&" in the model name becomes "-" so it cannot start a new parameter.
        builder.append("BossId=").append("YOUR_BOSS_ID").append("&Pwd=")
                .append("YOUR_BOSS_PASSWORD").append("&count=").append(count)
                .append("&appkey=").append(UserRepository.getAppKey(context)).append("&ui=")
                .append(UserRepository.getUserId(context)).append("&omgid=").append("&omgbizid=")
                .append("&ov=").append(DeviceInfo.getSdkInt(context)).append("&md=")
                .append(DeviceInfo.getModel(context).replaceAll("&", "-")).append("&appid=")
                .append("&av=").append(DeviceInfo.getAppVersion(context)).append("&sv=")
                .append("4.2.7").append("&_dc=")
                .append(Math.round(Math.random() * Long.MAX_VALUE));
        // _dc carries a random number per request; the whole string then passes through
        // Utils2.sanitize.
        return Utils2.sanitize(builder.toString());
    }
}
