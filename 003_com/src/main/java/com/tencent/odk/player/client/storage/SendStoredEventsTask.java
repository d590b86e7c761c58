/*
 * Moves stored events to the server in batches. First it works out how many events may be in
 * flight, capped by the configured batch size minus sentCount and by the number of unsent events.
 * It then splits that amount into packages of at most getMaxBatchReportCount. For each package it
 * queries records, marks them as sending, joins their contents into a JSON array, encrypts the
 * array and hands it to SendBatchTask. The loop stops early when the network is down, when no
 * records are returned or when marking fails.
 */
package com.tencent.odk.player.client.storage;

import android.content.Context;

import com.tencent.odk.player.StatConfig;
import com.tencent.odk.player.client.exception.ExceptionReportManager;
import com.tencent.odk.player.client.repository.SystemConfigRepository;
import com.tencent.odk.player.client.service.core.BatchSendJob;
import com.tencent.odk.player.client.service.core.NetworkMonitor;
import com.tencent.odk.player.client.service.core.SelnoLin;
import com.tencent.odk.player.client.util.Logger;
import com.tencent.odk.player.client.util.TaskExecutor;
import com.tencent.odk.player.client.util.Utils2;

import java.util.List;

/**
 * 发送的任务，批量发送的时候，会在for之前一直查询可用数据库，直到没有数据或者 达到了最大允许发送的条数，会采用for来组成json
 */
class SendStoredEventsTask implements Runnable {


    final EventDao store;

    SendStoredEventsTask(EventDao store) {
        this.store = store;
    }

    @Override
    public void run() {

        if (!this.store.enabled) {
            return;
        }

        // There is nothing to do when nothing is stored, when every stored event is already in
        // flight, or when in-flight events already fill a batch.
        if (store.eventCount.get() == 0 || store.eventCount.get() == store.sentCount.get() || store.sentCount.get() >= SystemConfigRepository.getBatchSize()) {
            return;
        }

        try {
            int sendingCount = store.sentCount.get();
            int batchSize = SystemConfigRepository.getBatchSize();
            int unSendedCount = (int) (store.eventCount.get() - sendingCount);
            int canSendCount = 0;
            // Both branches give batchSize minus sendingCount, because sendingCount is 0 in the
            // first one.
            if (store.sentCount.get() == 0) {
                canSendCount = batchSize;
            } else {
                canSendCount = batchSize - sendingCount;
            }
            // Example: batchSize 100, sentCount 30 and eventCount 200 give 170 unsent and 70
            // allowed, so the maximum is 70.
            int maxCanSendEvent = canSendCount < unSendedCount ? canSendCount : unSendedCount;
            int reportPackageCount = StatConfig.getMaxBatchReportCount();
            // This rounds up. With 70 events and packages of 30 the result is 2 with a remainder,
            // so there are 3 batches.
            int batches = maxCanSendEvent / reportPackageCount;
            if (maxCanSendEvent % reportPackageCount != 0) {
                batches++;
            }
            Logger.debug("sendStoredEvent , totalCount : " + store.eventCount.get()
                    + " , isSendingCount :  " + store.sentCount
                    + " maxCanSendEvent : " + maxCanSendEvent);
            StringBuilder buffer = new StringBuilder();
            for (int i = 0; i < batches; i++) {
                // The network is checked before each package. Packages not yet built simply stay
                // unsent for a later run.
                if (!NetworkMonitor.getInstance((Context) null).isNetworkAvailable()) {
                    return;
                }
                // Sizes run 30, 30, then 70 - 2*30 = 10 in the example above.
                List<EventRecord> records = store.queryEvents(Math.min(reportPackageCount, maxCanSendEvent - i * reportPackageCount));
                if (records == null || records.size() == 0) {
                    return;
                }
                // Records must be marked as sending before posting. If none were marked, nothing
                // is sent. A partial mark is reported but the whole package is still sent.
                int count = store.updateSendingEvents(records);
                if (count == 0) {
                    String e = "sendingEvent failed, this time not send store, need update count is  " + records.size();
                    ExceptionReportManager.getInstance(SelnoLin.getAppContext()).reportError(null, 7006, e, store.eventCount.get());
                    return;
                } else if (count != records.size()) {
                    String e = "sendingEvent excute error , need update count is  " + records.size() + " real update size = " + count;
                    ExceptionReportManager.getInstance(SelnoLin.getAppContext()).reportError(null, 7006, e, store.eventCount.get());
                }

                BatchSendJob reporter = new BatchSendJob(SelnoLin.getAppContext(), records);
                buffer.append("[");
                for (EventRecord record : records) {
                    String content = Utils2.insertRejectCode(record.getContent(), record.getSendCount());
                    // The content is cleared once it has been copied into the buffer, so the
                    // record no longer holds its copy while the post is pending.
                    record.setContent(null);//回收
                    buffer.append(content).append(',');
                }
                // Drops the trailing comma. The empty check above ensures there is at least one.
                buffer.deleteCharAt(buffer.length() - 1);
                buffer.append("]");

                byte[] bytes = Utils2.toEncryptedBytes(buffer.toString());
                // The builder is emptied so the next package reuses it.
                buffer.delete(0, buffer.length());

                // The post runs asynchronously, and the loop continues without waiting for its
                // result.
                TaskExecutor.execute(new SendBatchTask(this, bytes, reporter));
            }

        } catch (Throwable e) {
            // Any failure is logged and reported with code 7003. Packages already handed to the
            // executor still go out.
            Logger.exception("sendStoredEvent", e);
            ExceptionReportManager.getInstance(SelnoLin.getAppContext()).reportError(e, 7003, "sendStoredEvent " + e.toString(), store.eventCount.get());
        }
    }


}
