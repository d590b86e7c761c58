/*
 * Completes a single EventSendTask upload by settling its database copy according to insertState.
 * A failed send stores the event as undelivered or updates an existing copy. A successful one
 * applies any returned config, records the send or rejection, deletes a copy stored in the
 * meantime, and then triggers sending of stored events.
 */
package com.tencent.odk.player.client.service.core;

import android.text.TextUtils;

import com.tencent.odk.player.StatConfig;
import com.tencent.odk.player.client.repository.SystemConfigRepository;
import com.tencent.odk.player.client.statistics.StatisticsManager;
import com.tencent.odk.player.client.storage.EventDao;
import com.tencent.odk.player.client.storage.StatStore;
import com.tencent.odk.player.client.util.Logger;
import com.tencent.odk.player.client.util.Utils2;

import org.json.JSONObject;

class NormalSendJob extends BaseSendJob {

    final EventSendTask task;

    public NormalSendJob(EventSendTask task) {
        // Reports carry a count of 1, and the context comes from SelnoLin, which must exist before
        // any task is created.
        super(SelnoLin.getAppContext(), "normal send", 1);
        this.task = task;
    }

    @Override
    public void onSendComplete() {
        // A copy is being or has been stored, so mark it SEND_FAIL. While insertedEvent is still
        // null, the update is deferred to RecoverEventStatusJob on the handler.
        if (task.insertState.compareAndSet(EventSendTask.INSERT_STATE_FAIL,
                EventSendTask.INSERT_STATE_SEND_FAIL)) {
            if (task.insertedEvent == null) {
                Logger.debug(
                        "send failed , event already insert but not completed , need recovery after");
                task.handler.post(new RecoverEventStatusJob(task));
            } else {
                task.eventDb.updateEvent(task.insertedEvent);
            }
            return;
        }
        // INIT means nothing was stored yet, so the event is inserted now as undelivered. Only one
        // of the two transitions can succeed, and a state already at SEND_OK or SEND_FAIL leaves
        // the database untouched.
        if (task.insertState.compareAndSet(EventSendTask.INSERT_STATE_INIT,
                EventSendTask.INSERT_STATE_SEND_FAIL)) {
            task.eventDb.insertEvent(task.eventData, false);
        }
    }

    @Override
    public void onSendSuccess(JSONObject result) {
        // 记录配置
        recordReport(result);
        // 监控
        if (result.has("e")) {
            // A reply with "e" counts as a server rejection of the value from
            // Utils2.extractEiValue; otherwise it counts as sent.
            StatisticsManager
                    .onEventRejectByServer(context, Utils2.extractEiValue(task.eventData), 1);
        } else {
            StatisticsManager.onEventSendOk(context, Utils2.extractEiValue(task.eventData), 1);
        }

        // INIT to SEND_OK: nothing was stored, so only the follow-up sends run.
        if (task.insertState.compareAndSet(EventSendTask.INSERT_STATE_INIT,
                EventSendTask.INSERT_STATE_SEND_OK)) {
            Logger.debug("send " + Utils2.insertRejectCode(task.eventData, 0) + " ok");
            EventDao.getInstance(context).syncEventCount();
            StatStore.getInstance(context).triggerSend(StatConfig.getMaxBatchReportCount());
            StatisticsManager.getInstance(context).trySendStored();
            return;
        }
        // FAIL to SEND_OK: the stored copy must go. If insertedEvent is not set yet, the delete is
        // deferred to DeleteEventJob on the handler.
        if (task.insertState.compareAndSet(EventSendTask.INSERT_STATE_FAIL,
                EventSendTask.INSERT_STATE_SEND_OK)) {
            // need remove inserted event
            if (task.insertedEvent != null) {
                Logger.debug("send  " + task.eventData + " ok, event alread insert , need  delete");
                task.eventDb.deleteEvent(task.insertedEvent);
            } else {
                Logger.debug("send  " + task.eventData
                        + " ok, event alread insert , but insert not completed, need  delete after");
                task.handler.post(new DeleteEventJob(task));
            }

        }
        // Also reached when the state was already SEND_OK or SEND_FAIL; the event count is
        // re-synced and stored events are triggered with StatConfig.getMaxBatchReportCount().
        EventDao.getInstance(context).syncEventCount();
        StatStore.getInstance(context).triggerSend(StatConfig.getMaxBatchReportCount());
        StatisticsManager.getInstance(context).trySendStored();
    }

    /**
     * A config is applied only when the reply has a non-empty "md5"; the task's sendTime is passed
     * along with it.
     */
    private void recordReport(JSONObject result) {
        String md5 = result.optString("md5");
        if (!TextUtils.isEmpty(md5)) {
            SystemConfigRepository.applyConfig(context, result, task.sendTime);
        }
    }

}
