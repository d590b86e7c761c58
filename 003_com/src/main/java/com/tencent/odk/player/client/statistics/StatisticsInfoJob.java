/*
 * Builds a statistics report body from one StatisticsStore and queues its HTTP upload on
 * TaskExecutor. StatisticsUploadCallback reads this job's context and store back, so
 * StatisticsManager learns which store was sent. Totals in the body are derived from the store's
 * counters at build time.
 */
package com.tencent.odk.player.client.statistics;

import android.content.Context;
import android.os.Build;

import com.tencent.odk.player.client.repository.DeviceInfo;
import com.tencent.odk.player.client.repository.UserRepository;
import com.tencent.odk.player.client.util.Logger;
import com.tencent.odk.player.client.util.TaskExecutor;
import com.tencent.odk.player.client.util.Utils2;

public class StatisticsInfoJob implements Runnable {

    Context context;
    StatisticsStore store;

    public StatisticsInfoJob(Context context, StatisticsStore store) {
        this.context = context;
        this.store = store;
    }

    @Override
    public void run() {
        try {
            String msg = buildStatisticsInfo();
            // The body is built on the calling thread; only the post runs on TaskExecutor.
            TaskExecutor.execute(new StatisticsUploadJob(this, msg));

        } catch (Throwable e) {
            Logger.error("ReportStatisticsInfoJob", e);
        }
    }

    private String buildStatisticsInfo() {
        StringBuilder builder = new StringBuilder(200);

        builder.append("BossId=BOSS_ID_4&Pwd=BOSS_PASSWORD_4&appkey=");
        builder.append(UserRepository.getAppKey(context));
        builder.append("&omgid=" + UserRepository.getPlatformId(context));
        builder.append("&omgbizid=");
        builder.append("&android_id=");
        builder.append(UserRepository.readAndroidId(context));
        builder.append("&model=");
        // Model, manufacturer and fingerprint go through Utils2.sanitize here, whereas the
        // exception report replaces '&' with '-'.
        builder.append(Utils2.sanitize(DeviceInfo.getModel(context)));
        builder.append("&mf=");
        builder.append(Utils2.sanitize(DeviceInfo.getManufacturer(context)));
        builder.append("&os_ver=");
        builder.append(Build.VERSION.RELEASE);
        builder.append("&sdk_ver=");
        builder.append("4.2.7");
        builder.append("&app_ver=");
        builder.append(UserRepository.getAppVersion(context));
        builder.append("&rom=");
        builder.append(Utils2.sanitize(Build.FINGERPRINT));

        builder.append("&op_date=");
        // op_date is the date kept in this store, so each store reports its own day.
        builder.append(store.getStatDate());

        int conCount = store.getConEventCount();
        int disConCount = store.getDisConEventCount();
        // The total is connected plus disconnected, e.g. 5 and 2 give vv_total_count=7.
        builder.append("&vv_total_count=");
        builder.append(conCount + disConCount);
        builder.append("&vv_con_count=");
        builder.append(conCount);
        builder.append("&vv_discon_count=");
        builder.append(disConCount);

        int realTimeUploadCount = store.getRealTimeUploadCount();
        builder.append("&realtime_upload_count=");
        builder.append(realTimeUploadCount);
        int batchUploadCount = store.getBatchUploadCount();
        builder.append("&bath_upload_count=");
        builder.append(batchUploadCount);
        builder.append("&vv_upload_count=");
        // Uploads sum real-time and batch counts, e.g. 4 and 3 give vv_upload_count=7.
        builder.append(realTimeUploadCount + batchUploadCount);

        int rejectByLengthCount = store.getRejectByLengthCount();
        int rejectByServerCount = store.getRejectByServerCount();
        int rejectByDbCount = store.getRejectByDbCount();
        // Losses add rejections by length, server and db, e.g. 1, 0 and 2 give
        // vv_lost_total_count=3.
        int lossCount = rejectByLengthCount + rejectByServerCount + rejectByDbCount;
        builder.append("&vv_lost_total_count=");
        builder.append(lossCount);
        builder.append("&local_count=");
        builder.append(store.getDbCount());
        builder.append("&vv_reject_count=");
        // vv_reject_count carries only the length rejections, reported apart from the db and
        // server counts.
        builder.append(rejectByLengthCount);
        builder.append("&vv_lost_by_db_count=");
        builder.append(rejectByDbCount);
        builder.append("&vv_lost_by_server_count=");
        builder.append(rejectByServerCount);
        builder.append("&db_rebuild=");
        builder.append(store.getDbRebuildCount());

        builder.append("&next_init_date=");
        builder.append(store.getNextDate());
        builder.append("&next_init_local_count=");
        builder.append(store.getNextDbCount());
        // A random _dc value makes every body differ.
        builder.append("&_dc=" + Math.random());

        return builder.toString();
    }
}
