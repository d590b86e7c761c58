/*
 * Handles the server reply for a batch of stored events. On success the batch is deleted and its
 * "boss_cmd_vv" entries are counted as sent, or as rejected when the reply carries "e". On failure
 * the batch goes to deleteSentEvents.
 */
package com.tencent.odk.player.client.service.core;

import android.content.Context;

import com.tencent.odk.player.client.statistics.StatisticsManager;
import com.tencent.odk.player.client.storage.EventDao;
import com.tencent.odk.player.client.storage.EventRecord;

import java.util.List;

import org.json.JSONObject;

public class BatchSendJob extends BaseSendJob {
    private List events;

    /**
     * events must not be null, since its size becomes the count passed with error reports.
     */
    public BatchSendJob(Context context, List events) {
        super(context, "bath send", events.size());
        this.events = events;
    }

    @Override
    public void onSendComplete() {
        EventDao.getInstance(context).deleteSentEvents(events);
    }

    @Override
    public void onSendSuccess(JSONObject result) {
        EventDao.getInstance(context).deleteEvents(events);
        // For example, 5 events with 2 described as "boss_cmd_vv" give a count of 2; a count of 0
        // records nothing.
        int bossEventCount = 0;
        for (EventRecord e : (List<EventRecord>) events) {
            if ("boss_cmd_vv".equals(e.getDescription())) {
                bossEventCount++;
            }
        }
        if (bossEventCount != 0) {
            if (result.has("e")) {
                StatisticsManager.onEventRejectByServer(context,
                        "boss_cmd_vv", bossEventCount);
            } else {
                StatisticsManager.onEventRecordSent(context,
                        "boss_cmd_vv", bossEventCount);
            }
        }

    }

}
